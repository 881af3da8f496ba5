package com.brabetec.yellow_smaragd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import hotchemi.android.rate.AppRate;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The app's host here: Robolectric with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    @Before
    public void startHost() {
        BackendServer.start();
        // Robolectric's networks have no type name, which Utils.isNetworkAvailable reads
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // A new process: the static state of an earlier test is gone
        Config.AD_TYPE_SWITCH = 4;
        ReflectionHelpers.setStaticField(SPUtils.class, "mSharedPreferences", null);
        ReflectionHelpers.setStaticField(FavouriteGameManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the platform's storage permission request
        return activity;
    }

    /** Runs what other threads post to the main looper until done holds (at most 10 s). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs what other threads post to the main looper for a second. */
    static void idleAWhile() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static View rowAt(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Each row's title or game name, "ad" for an ad row. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = rowAt(list, i);
            TextView title = row.findViewById(R.id.title) != null ? row.findViewById(R.id.title) : row.findViewById(R.id.game_name);
            titles.add(title == null ? "ad" : title.getText().toString());
        }
        return titles;
    }

    /** With the backend down the offline image shows; once it is up, a tap toasts and loads the list. */
    static void assertOfflineImageChecksAgain(Activity activity, int listId, int rows) throws InterruptedException {
        View offline = activity.findViewById(R.id.image_more_game);
        idleUntil(() -> offline.getVisibility() == View.VISIBLE);
        BackendServer.start();
        offline.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(listId);
        idleUntil(() -> list.getCount() == rows && offline.getVisibility() == View.GONE);
    }

    static int imageOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
