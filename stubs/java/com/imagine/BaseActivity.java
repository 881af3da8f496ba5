/* Stand-in for the emulator activity (a whole program, not rebuilt here): it only tells
 * which ROM it would play. */
package com.imagine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filename = getIntent().getStringExtra("filename");
        TextView text = new TextView(this);
        text.setText("Emulator stand-in: would play " + (filename != null ? filename : "default game"));
        setContentView(text);
    }
}
