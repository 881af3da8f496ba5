/*
 * Starts the app under Robolectric, its host here, with the backend stand-in of stubs/backend:
 * prints the main screen and saves a screenshot of the window. Run by the README's start command;
 * it is not a test, and the test run leaves it out.
 */
package com.brabetec.yellow_smaragd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {
    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        final ListView list = activity.findViewById(R.id.wiki_list);
        idleUntil(() -> list.getCount() >= 10);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Tabs: " + tab(activity, R.id.tab_play) + " | " + tab(activity, R.id.tab_wiki));
        System.out.println("Wiki list:");
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.title);
            System.out.println("  " + i + ": " + (title != null ? title.getText() + " - "
                    + ((TextView) row.findViewById(R.id.sub_text)).getText()
                    : "[ad] " + ((TextView) row.findViewById(R.id.native_ad_title)).getText()));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String tab(MainActivity activity, int id) {
        RadioButton button = activity.findViewById(id);
        return button.getText() + (button.isChecked() ? " (shown)" : "");
    }
}
