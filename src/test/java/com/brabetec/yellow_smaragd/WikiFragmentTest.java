/*
 * Robolectric tests that drive MainActivity's wiki tab against the local HTTP server in
 * BackendServer, covering list contents and row images, recovery when the server is down or
 * answers 404, case-insensitive search, likes that persist, ROM downloads, starting the emulator
 * activity and the favourites screen. Most tests start the activity with startMain and reach the
 * list through openWiki, which clicks the wiki tab and idles until the list holds as many rows as
 * ROWS. Two tests stop BackendServer, and one puts a different server on its port before starting
 * BackendServer again, so they change the server state that other steps rely on. Rows are
 * addressed by their index in ROWS, so reordering that list changes which game a test clicks.
 */
package com.brabetec.yellow_smaragd;

import static com.brabetec.yellow_smaragd.MainActivityTest.assertStarted;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.imagine.BaseActivity;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

public class WikiFragmentTest extends AppHost {
    /**
     * Expected titles in list order: the default game first, then the ROMs, with the ad row "ad"
     * at index 2. Tests click by these indexes: 1 is Star Quest, 3 is Moonlit Quest and 4 is Mossy
     * Castle.
     */
    private static final List<String> ROWS = asList("Smaragd Demo", "Star Quest", "ad", "Moonlit Quest",
            "Mossy Castle", "River Runner", "Copper Knight", "Desert Drift", "Frost Garden", "Robo Picnic");

    /**
     * The wait below needs all ten rows, ad row included, so this helper only suits runs where the
     * ad row is added.
     */
    private static ListView openWiki(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tab_wiki).performClick();
        ListView list = activity.findViewById(R.id.wiki_list);
        idleUntil(() -> list.getCount() == ROWS.size());
        return list;
    }

    @Test
    public void wikiListsDefaultGameThenEachRomOnceWithAds() throws Exception {
        ListView list = openWiki(startMain());
        idleAWhile(); // both network checks have answered
        assertEquals(ROWS, titles(list));
        View first = rowAt(list, 0);
        // Row 0, the default game, shows joystick2, while row 1, whose ROM has not been
        // downloaded, shows joystick1. After a download the same row switches to joystick2, as
        // playOnAMissingRomDownloadsIt checks.
        assertEquals(R.drawable.joystick2, imageOf(first, R.id.item_play));
        View rom = rowAt(list, 1);
        assertEquals(R.drawable.joystick1, imageOf(rom, R.id.item_play));
        assertEquals("Sail between the stars", ((TextView) rom.findViewById(R.id.sub_text)).getText().toString());
        assertNotNull(((ImageView) rom.findViewById(R.id.item_icon)).getDrawable());
    }

    @Test
    public void offlineImageChecksAgainAndTheListLoadsOnceUp() throws Exception {
        // Stopping the backend before startMain makes the app's first network check fail.
        BackendServer.stop();
        assertOfflineImageChecksAgain(startMain(), R.id.wiki_list, ROWS.size() - 1); // no ads switch, no ads
    }

    @Test
    public void failedListDownloadShowsRefreshThatDownloadsAgain() throws Exception {
        BackendServer.stop();
        // Answers 404 to every path: the network check passes, the list download fails
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BackendServer.PORT), 0);
        empty.start();
        MainActivity activity = startMain();
        View refresh = activity.findViewById(R.id.refresh);
        try {
            // The temporary server is stopped in finally so the port is freed even if the wait
            // fails; otherwise BackendServer.start below could not bind the port and would throw
            // IllegalStateException.
            idleUntil(() -> refresh.getVisibility() == View.VISIBLE);
        } finally {
            empty.stop(0);
        }
        // The real backend is back before refresh is clicked, so the second download finds the
        // list files.
        BackendServer.start();
        refresh.performClick();
        ListView list = activity.findViewById(R.id.wiki_list);
        idleUntil(() -> list.getCount() == ROWS.size() - 1 && refresh.getVisibility() == View.GONE); // no ads switch, no ads
    }

    @Test
    public void searchFiltersTitlesIgnoringCase() throws Exception {
        MainActivity activity = startMain();
        ListView list = openWiki(activity);
        // The search field is reached as child 0 of the search bar, so this line depends on the
        // bar holding its EditText as its first child.
        EditText field = (EditText) ((MaterialSearchBar) activity.findViewById(R.id.searchBar)).getChildAt(0);
        field.setText("QUEST");
        // "QUEST" matches both Quest titles whatever their case, and the "ad" row stays in the
        // filtered list after the matches.
        assertEquals(asList("Star Quest", "Moonlit Quest", "ad"), titles(list));
        field.setText("no such game");
        assertEquals(Collections.emptyList(), titles(list));
        // Empty text brings back all ten rows in their original order.
        field.setText("");
        assertEquals(ROWS, titles(list));

        field.setText("mossy");
        ((WikiAdapter) list.getAdapter()).searchRom("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(asList("Mossy Castle"), titles(list));
    }

    @Test
    public void likeTogglesAndLastsAcrossRestart() throws Exception {
        ListView list = openWiki(startMain());
        // Three clicks on row 3 go selected, unselected, then selected again, so Moonlit Quest
        // ends up liked.
        rowAt(list, 3).findViewById(R.id.item_like).performClick();
        assertEquals(R.drawable.like_sel, imageOf(rowAt(list, 3), R.id.item_like));
        rowAt(list, 3).findViewById(R.id.item_like).performClick();
        assertEquals(R.drawable.like, imageOf(rowAt(list, 3), R.id.item_like));
        rowAt(list, 3).findViewById(R.id.item_like).performClick();

        // With the singleton cleared, the next start must rebuild it, so the liked state of row 3
        // has to come from stored data rather than memory. Row 4 checks that the like did not
        // spread to another row.
        ReflectionHelpers.setStaticField(FavouriteGameManager.class, "sInstance", null); // a new process
        list = openWiki(startMain());
        assertEquals(R.drawable.like_sel, imageOf(rowAt(list, 3), R.id.item_like));
        assertEquals(R.drawable.like, imageOf(rowAt(list, 4), R.id.item_like));
    }

    @Test
    public void playOnAMissingRomDownloadsIt() throws Exception {
        MainActivity activity = startMain();
        ListView list = openWiki(activity);
        rowAt(list, 1).findViewById(R.id.item_play).performClick();
        // The latest dialog is the progress dialog opened by the play click.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        idleUntil(() -> "star_quest.gba download success!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        File rom = new File(activity.getExternalFilesDir(""), "Dir_Games/ROMS/star_quest.gba");
        // The relative path resolves against the working directory, the same root that
        // BackendServer serves from, so the lengths match only if the whole file was written.
        assertEquals(new File("stubs/backend/files/roms/star_quest.gba").length(), rom.length());
        assertEquals(R.drawable.joystick2, imageOf(rowAt(list, 1), R.id.item_play));
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        MainActivity activity = startMain();
        ListView list = openWiki(activity);
        rowAt(list, 3).findViewById(R.id.item_play).performClick(); // Moonlit Quest: 404
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleUntil(() -> !progress.isShowing());
        // A failed download leaves no ROM file behind.
        assertFalse(new File(activity.getExternalFilesDir(""), "Dir_Games/ROMS/moonlit_quest.gba").exists());
    }

    @Test
    public void playOnADownloadedRomShowsTheAdThenStartsIt() throws Exception {
        MainActivity activity = startMain();
        ListView list = openWiki(activity);
        File rom = new File(activity.getExternalFilesDir(""), "Dir_Games/ROMS/mossy_castle.gba");
        // An empty file is enough to make the row count as downloaded. mkdirs returns false when
        // the folder already exists, so this step needs a fresh files directory.
        assertTrue(rom.getParentFile().mkdirs() && rom.createNewFile());
        rowAt(list, 4).findViewById(R.id.item_play).performClick();

        // Fragment index 1 is taken to be the wiki fragment, and its private mStartGameFlag is
        // read by reflection, so renaming that field breaks this test.
        Fragment wiki = activity.getSupportFragmentManager().getFragments().get(1);
        assertFalse((boolean) ReflectionHelpers.getField(wiki, "mStartGameFlag")); // the interstitial closed
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(BaseActivity.class, intent);
        // The ROM's file name is passed in the filename extra.
        assertEquals("mossy_castle.gba", intent.getStringExtra("filename"));
    }

    @Test
    public void favouritesScreenListsRemovesAndPlays() throws Exception {
        MainActivity activity = startMain();
        ListView wiki = openWiki(activity);
        // Likes row 0 (the default game) and row 4 (Mossy Castle); the favourites list shows them
        // in that order.
        rowAt(wiki, 0).findViewById(R.id.item_like).performClick();
        rowAt(wiki, 4).findViewById(R.id.item_like).performClick();
        activity.findViewById(R.id.action_favourite).performClick();
        // The favourites activity is built from the intent that MainActivity started, so it
        // receives the same extras.
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = favourites.findViewById(R.id.favourite_list);
        assertEquals(asList("Smaragd Demo", "Mossy Castle"), titles(list));

        // Unliking on the favourites screen removes the row at once.
        rowAt(list, 1).findViewById(R.id.item_like).performClick();
        assertEquals(asList("Smaragd Demo"), titles(list));
        rowAt(list, 0).findViewById(R.id.item_play).performClick();
        Intent play = shadowOf(favourites).getNextStartedActivity();
        assertStarted(BaseActivity.class, play);
        // Playing the default game starts the activity with no filename extra, unlike a downloaded
        // ROM.
        assertFalse(play.hasExtra("filename"));

        // The home (up) item finishes the activity.
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());
    }
}
