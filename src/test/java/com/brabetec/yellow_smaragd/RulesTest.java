/*
 * Robolectric checks of rules that several classes share. They cover where native ads fall among
 * games in the three list adapters and how many ads each adapter takes. They also cover how the
 * ads switch is parsed, stored and mapped to a network per ad format, which games startGame
 * launches, that failed downloads leave no file, and that search suggestions come back unchanged.
 * The adapters are fed JSON built by gamesJson and empty UnifiedNativeAd objects, with the switch
 * at 2.
 */
package com.brabetec.yellow_smaragd;

import static com.brabetec.yellow_smaragd.MainActivityTest.assertStarted;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brabetec.yellow_smaragd.ads.AdsController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.imagine.BaseActivity;
import com.unity3d.services.core.properties.ClientProperties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class RulesTest extends AppHost {
    private final Context app = RuntimeEnvironment.getApplication();

    private String gamesJson(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // Title and game name are both g plus the index, so titles reads the same text from
            // either row layout. A count of 2 gives two objects, g0 and g1, both with type GBA.
            json.append(i == 0 ? "" : ",").append("{\"title\":\"g").append(i).append("\",\"game_name\":\"g")
                    .append(i).append("\",\"game_type\":\"GBA\"}");
        }
        return json.append("]").toString();
    }

    /** The three list adapters holding the same games and ads. */
    private BaseAdapter[] adapters(int games, int ads) {
        // The application context and switch 2 (AdMob) are set before any adapter is built.
        ClientProperties.setApplicationContext(app);
        Config.AD_TYPE_SWITCH = 2;
        MoreGamesAdapter more = new MoreGamesAdapter(app, null);
        more.setGames(gamesJson(games));
        MoreGames2Adapter more2 = new MoreGames2Adapter(app);
        more2.setGames(gamesJson(games));
        WikiAdapter wiki = new WikiAdapter(app, null, null);
        wiki.addRoms(gamesJson(games));
        // Each adapter gets its own ad objects, the same number for all three.
        for (int i = 0; i < ads; i++) {
            more.addNativeAd(new UnifiedNativeAd());
            more2.addNativeAd(new UnifiedNativeAd());
            wiki.addNativeAd(new UnifiedNativeAd());
        }
        return new BaseAdapter[]{more, more2, wiki};
    }

    private void assertRows(int games, int ads, String rows) {
        for (BaseAdapter adapter : adapters(games, ads)) {
            ListView list = new ListView(app);
            list.setAdapter(adapter);
            // The adapter's class name labels a failing assert, so the three adapters can be told
            // apart.
            assertEquals(adapter.getClass().getSimpleName(), asList(rows.split(" ")), titles(list));
        }
    }

    @Test
    public void adaptersShowEachGameOnceWithAnAdAtSlotTwoWhileAdsLast() {
        assertRows(7, 0, "g0 g1 g2 g3 g4 g5 g6");
        assertRows(7, 1, "g0 g1 ad g2 g3 g4 g5 g6");
        // The second ad lands at row 7, five rows after the first, with four games between them.
        assertRows(12, 2, "g0 g1 ad g2 g3 g4 g5 ad g6 g7 g8 g9 g10 g11");
        // A single game leaves no ad slot, so the ad that is held is not shown.
        assertRows(1, 1, "g0");
    }

    @Test
    public void maxAdsNumIsOnePerFullBlockAndAtLeastOne() {
        for (int[] gamesAndAds : new int[][]{{3, 1}, {12, 2}}) {
            BaseAdapter[] adapters = adapters(gamesAndAds[0], 0);
            // Three games still allow 1 ad, the minimum, and twelve games allow 2.
            assertEquals(gamesAndAds[1], ((MoreGamesAdapter) adapters[0]).getMaxAdsNum());
            assertEquals(gamesAndAds[1], ((MoreGames2Adapter) adapters[1]).getMaxAdsNum());
            assertEquals(gamesAndAds[1], ((WikiAdapter) adapters[2]).getMaxAdsNum());
        }
    }

    @Test
    public void eachNativeAdsLoadReachesItsOwnListener() throws Exception {
        SPUtils.init(app);
        final BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        AdsController controller = new AdsController(app, () -> events.add("available"));
        // The callback is awaited with a timeout because it arrives once the ads switch has been
        // fetched, possibly on another thread.
        assertEquals("available", events.poll(10, TimeUnit.SECONDS));
        assertEquals(2, Config.AD_TYPE_SWITCH); // AdMob natives, from ads_switch.json
        controller.init(app, Robolectric.buildActivity(Activity.class).setup().get(), null, null);
        for (String load : new String[]{"first", "second"}) {
            controller.loadNativeAds(1, ads -> events.add(load + " " + ads.size()));
            // A poll without waiting means each load must be delivered before loadNativeAds
            // returns, and to its own listener rather than the first one.
            assertEquals(load + " 1", events.poll());
        }
    }

    @Test
    public void adNetworkKeepsOneToThreeElseFour() {
        SPUtils.init(app);
        // Nothing stored yet reads as 4, meaning no ads.
        assertEquals(4, SPUtils.getAdNetwork());
        SPUtils.setAdNetwork(3);
        assertEquals(3, SPUtils.getAdNetwork());
        // Values outside 1 to 3 read back as 4, and so does a string stored under the same key.
        SPUtils.setAdNetwork(0);
        assertEquals(4, SPUtils.getAdNetwork());
        SPUtils.setAdNetwork(7);
        assertEquals(4, SPUtils.getAdNetwork());
        app.getSharedPreferences("EmuData", 0).edit().putString("AdNetwork", "2").commit();
        assertEquals(4, SPUtils.getAdNetwork());
    }

    @Test
    public void adsSwitchIsTakenFromAnObjectWithinOneToThree() {
        Config.AD_TYPE_SWITCH = 4;
        assertEquals(3, Utils.getAdsSwitchFromString("{\"ads_switch\": 3}"));
        assertEquals(3, Config.AD_TYPE_SWITCH);
        // An out-of-range value is returned as parsed but leaves Config at its last valid value,
        // 3. A JSON array or broken JSON returns 4.
        assertEquals(7, Utils.getAdsSwitchFromString("{\"ads_switch\": 7}"));
        assertEquals(4, Utils.getAdsSwitchFromString("[1]"));
        assertEquals(4, Utils.getAdsSwitchFromString("{not json"));
        assertEquals(3, Config.AD_TYPE_SWITCH);
    }

    @Test
    public void adTypesFollowTheSwitch() {
        // {native, banner, interstitial}: 0 = AdMob, 1 = Audience Network, 2 = Unity
        int[][] types = {{1, 1, 1}, {0, 0, 0}, {0, 2, 2}, {0, 0, 0}};
        // Switch 3 mixes AdMob natives with Unity banners and interstitials, while switch 4 (no
        // ads) maps every format to AdMob's code 0.
        for (int adSwitch = 1; adSwitch <= 4; adSwitch++) {
            Config.AD_TYPE_SWITCH = adSwitch;
            assertArrayEquals("switch " + adSwitch, types[adSwitch - 1],
                    new int[]{Utils.getNativeAdType(), Utils.getBannerAdType(), Utils.getInterAdType()});
        }
    }

    @Test
    public void startGameStartsGbaRomsIgnoringCaseAndNothingElse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The type match ignores case, so lowercase gba works, and the name travels as the
        // filename extra.
        Utils.startGame(activity, "gba", "star_quest.gba");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(BaseActivity.class, intent);
        assertEquals("star_quest.gba", intent.getStringExtra("filename"));
        // An empty type, an empty name or a non-GBA type each start nothing.
        for (String[] typeAndName : new String[][]{{"", "star_quest.gba"}, {"GBA", ""}, {"NES", "star_quest.gba"}}) {
            Utils.startGame(activity, typeAndName[0], typeAndName[1]);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void downloadFailuresReachTheListenerAndLeaveNoRom() throws Exception {
        ClientProperties.setApplicationContext(app);
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(10);
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String result) {
                results.add("success");
            }

            @Override
            public void onDownloading(int progress) {
                // Cancelling on the first progress report stops the second download partway
                // through, so it must fail as well.
                DownloadUtil.get().cancelDownload();
            }

            @Override
            public void onDownloadFailed() {
                results.add("failed");
            }
        };
        // No file by this name exists on the backend, so the request ends in the failure callback.
        DownloadUtil.get().getJsonList("http://localhost:8765/missing.json", listener);
        assertEquals("failed", results.poll(10, TimeUnit.SECONDS));
        for (String name : new String[]{"missing.gba", "star_quest.gba"}) { // 404, then cancelled
            // The first name gets a 404 before any bytes arrive, and the second is cancelled by
            // the listener while it streams.
            DownloadUtil.get().download("http://localhost:8765/roms/" + name, "/Dir_Games/downloads", "/Dir_Games/ROMS", name, listener);
            assertEquals(name, "failed", results.poll(10, TimeUnit.SECONDS));
            File root = app.getExternalFilesDir("");
            // Neither the destination file nor the staging file may remain after either failure.
            assertFalse(new File(root, "Dir_Games/ROMS/" + name).exists());
            assertFalse(new File(root, "Dir_Games/downloads/" + name).exists());
        }
    }

    @Test
    public void searchSuggestionsComeBack() {
        // The suggestions survive a save and a load through the app context, in their original
        // order.
        Utils.saveSearchSuggestion(app, asList("quest", "castle"));
        assertEquals(asList("quest", "castle"), Utils.loadSearchSuggestion(app));
    }
}
