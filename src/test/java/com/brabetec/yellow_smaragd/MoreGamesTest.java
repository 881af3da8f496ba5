/*
 * Robolectric tests of the two more-games screens against the backend's games list. Each game
 * appears once, with one ad row in third place. The install button or a row tap opens that game's
 * page in the Play Store app, while ad rows open nothing. The up arrow closes the screen, and the
 * offline image loads the list again once the backend returns.
 */
package com.brabetec.yellow_smaragd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendServer;

public class MoreGamesTest extends AppHost {
    /**
     * Eight rows: seven games with the ad at index 2, the same ad slot RulesTest expects from the
     * adapters.
     */
    private static final List<String> ROWS = asList("Comet Racer", "Pixel Farm", "ad", "Lantern Maze",
            "Bubble Harbor", "Tiny Tank Duel", "Cloud Hopper", "Gem Mine Rush");

    private static String storeUrl(String title) {
        // The package id is the lowercase title without spaces, so Gem Mine Rush gives
        // com.example.gemminerush.
        return "https://play.google.com/store/apps/details?id=com.example." + title.toLowerCase().replace(" ", "");
    }

    private static void assertOpensStore(String title, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals(storeUrl(title), intent.getDataString());
    }

    /** The launcher starts first and sets the process up; the toolbar opens the more games list. */
    private static MoreGamesActivity openMoreGames() {
        MainActivity main = startMain();
        main.findViewById(R.id.action_more_games).performClick();
        // The activity is built from the intent MainActivity actually started, so any extras in it
        // are kept.
        return Robolectric.buildActivity(MoreGamesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void moreGamesListsEachGameOnceAndInstallOpensTheStore() throws Exception {
        MoreGamesActivity activity = openMoreGames();
        ListView list = activity.findViewById(R.id.more_games_list);
        idleUntil(() -> list.getCount() == ROWS.size());
        assertEquals(ROWS, titles(list));

        // Row 7 is the last one, Gem Mine Rush.
        rowAt(list, 7).findViewById(R.id.item_install).performClick();
        assertOpensStore("Gem Mine Rush", shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreGamesOfflineImageChecksAgain() throws Exception {
        BackendServer.stop();
        assertOfflineImageChecksAgain(openMoreGames(), R.id.more_games_list, ROWS.size());
    }

    @Test
    public void moreGames2RowTapOpensThatVeryGame() throws Exception {
        // startMain only sets the process up, and this activity is then built directly with no
        // intent.
        startMain();
        MoreGames2Activity activity = Robolectric.buildActivity(MoreGames2Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.more_games_list);
        idleUntil(() -> list.getCount() == ROWS.size());
        assertEquals(ROWS, titles(list));

        for (int i = 0; i < ROWS.size(); i++) {
            // An ad row must start nothing, so getNextStartedActivity returns null for it.
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (ROWS.get(i).equals("ad")) {
                assertNull(intent);
            } else {
                assertOpensStore(ROWS.get(i), intent);
            }
        }
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
