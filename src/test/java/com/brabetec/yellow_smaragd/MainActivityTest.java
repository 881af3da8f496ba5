/*
 * Robolectric tests of the launcher screen, each started through AppHost.startMain with the
 * backend running unless a test stops it. They check that the tabs, pager and title stay in step
 * and that the toolbar opens the right screens. They also cover the more-games badge count, the
 * exit dialog, the rate prompt on the third launch and the default game. The ads switch must be
 * stored and read back at the next start, and a crash must be logged and handed to the previous
 * handler.
 */
package com.brabetec.yellow_smaragd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.imagine.BaseActivity;
import com.unity3d.services.core.properties.ClientProperties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import q.rorbin.badgeview.QBadgeView;

public class MainActivityTest extends AppHost {

    @Test
    public void startShowsPlayTabAndSetsUpServices() {
        BackendServer.stop(); // no ads switch arrives: the stored network stays
        // The stored network 1 must reach Config.AD_TYPE_SWITCH at startup even though the field
        // is reset to 4 just before.
        RuntimeEnvironment.getApplication().getSharedPreferences("EmuData", 0).edit().putInt("AdNetwork", 1).commit();
        Config.AD_TYPE_SWITCH = 4;
        MainActivity activity = startMain();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.fragment_vp)).getCurrentItem());
        RadioButton play = activity.findViewById(R.id.tab_play);
        assertTrue(play.isChecked());
        // 50 dp in pixels, rounded: a density of 1.5 gives 75.5, which truncates to 75.
        int size = (int) (activity.getResources().getDisplayMetrics().density * 50 + 0.5f);
        for (int id : new int[]{R.id.tab_play, R.id.tab_wiki}) {
            // Index 1 of getCompoundDrawables is the drawable above the text.
            Drawable icon = ((RadioButton) activity.findViewById(id)).getCompoundDrawables()[1];
            assertEquals(size, icon.getBounds().width());
            assertEquals(size, icon.getBounds().height());
        }
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(1, Config.AD_TYPE_SWITCH);
        assertSame(activity.getApplicationContext(), ClientProperties.getApplicationContext());
        assertNotNull(activity.consentForm);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsSwitchPageAndTitle() {
        MainActivity activity = startMain();
        ViewPager pager = activity.findViewById(R.id.fragment_vp);
        activity.findViewById(R.id.tab_wiki).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.wiki_name), activity.getTitle().toString());

        // Moving the pager directly, not by tapping a tab, must still check the matching tab and
        // restore the title, so the two stay in step both ways.
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_play)).isChecked());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void toolbarOpensMoreGamesFavouritesAndHelp() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.action_more_games).performClick();
        assertStarted(MoreGamesActivity.class, shadowOf(activity).getNextStartedActivity());
        // The badge field is private and is read by reflection. Opening more games must hide it.
        QBadgeView badge = ReflectionHelpers.getField(activity, "moreGameBadgeView");
        assertEquals(View.INVISIBLE, badge.getVisibility());

        activity.findViewById(R.id.action_favourite).performClick();
        assertStarted(FavouriteActivity.class, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.action_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(activity.getString(R.string.help_url), help.getDataString());
    }

    @Test
    public void badgeCountsTheMoreGames() throws Exception {
        MainActivity activity = startMain();
        QBadgeView badge = ReflectionHelpers.getField(activity, "moreGameBadgeView");
        idleUntil(() -> badge.getBadgeNumber() > 0);
        // Seven matches the games that MoreGamesTest sees from the same backend list, so the badge
        // counts games and skips the ad row.
        assertEquals(7, badge.getBadgeNumber());
        assertSame(activity.findViewById(R.id.action_more_games), badge.getParent());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = startMain();
        pressBack(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        // Idling the main looper lets the button's click handling run before the finishing state
        // is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        pressBack(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsOnThirdLaunch() {
        // Each startMain counts as one launch within the test, because AppHost resets the AppRate
        // singleton only before each test. There is no prompt after two launches, and one shows on
        // the third.
        startMain();
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startMain();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void playButtonStartsTheDefaultGame() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.play_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(BaseActivity.class, intent);
        // A GBA ROM gets a filename extra through startGame, but the default game starts with
        // none.
        assertFalse(intent.hasExtra("filename"));
    }

    @Test
    public void adsSwitchIsStoredAndReadBackAtNextStart() throws Exception {
        startMain();
        // Waiting on the stored network, not on Config, proves that the downloaded value 2 was
        // saved as well as applied.
        idleUntil(() -> SPUtils.getAdNetwork() == 2);
        assertEquals(2, Config.AD_TYPE_SWITCH);

        // With the field reset and the backend down, only the stored value can bring back 2 at the
        // next start.
        Config.AD_TYPE_SWITCH = 4;
        BackendServer.stop();
        startMain();
        assertEquals(2, Config.AD_TYPE_SWITCH);
    }

    @Test
    public void crashLeavesItsTraceAndReachesThePreviousHandler() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Set before startMain so that CrashHandler.init records this lambda as the handler it
        // forwards crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        MainActivity activity = startMain();
        RuntimeException crash = new RuntimeException("crash under test");
        // Calling the handler directly logs and forwards the crash without killing the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(Collections.singletonList(crash), handedOn);
        File[] logs = activity.getExternalFilesDir("").listFiles((dir, name) -> name.startsWith("crash"));
        // Exactly one log is expected, so the folder must hold no earlier crash file.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("crash under test"));
    }

    private static void pressBack(MainActivity activity) {
        // onKeyDown must consume the back key and return true for the exit dialog to appear.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    static void assertStarted(Class<?> activity, Intent intent) {
        // Compares only the target class name and ignores extras and flags.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
