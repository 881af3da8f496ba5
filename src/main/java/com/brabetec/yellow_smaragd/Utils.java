/*
 * Helpers for the app's activities and adapters: reading and writing text files under the app's
 * external files directory, checking that a ROM file is present, probing the network, launching
 * the emulator activity, and storing search suggestions as JSON in SharedPreferences. It also
 * holds the arithmetic that maps list rows to data rows when ads are placed among them. The
 * ad-type getters all read Config.AD_TYPE_SWITCH, which getAdsSwitchFromString updates from
 * downloaded JSON, so a switch must be parsed before those getters give the remote choice.
 */
package com.brabetec.yellow_smaragd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.imagine.BaseActivity;
import com.unity3d.services.core.properties.ClientProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {

    /**
     * Reads the named file from the external files directory and returns its text; on an
     * IOException it returns whatever was read so far, which is empty if the file could not be
     * opened.
     */
    public static String readFile(String filename) {
        Context ctx = ClientProperties.getApplicationContext();
        String content = "";
        String realFilePath = ctx.getExternalFilesDir("").getAbsolutePath() + "/" + filename;
        FileReader fr;
        try {
            fr = new FileReader(realFilePath);
            BufferedReader reader = new BufferedReader(fr);
            String line = null;

            // readLine strips line terminators and none are added back, so a multi-line file comes
            // back as one joined line.
            while ((line = reader.readLine()) != null) {
                content += line;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * FileWriter is opened without append, so any existing file is overwritten; exceptions are
     * printed and swallowed, so callers get no sign of failure.
     */
    public static void writeFile(String filename, String content) {
        FileWriter fw;
        Context ctx = ClientProperties.getApplicationContext();
        String realFilePath = ctx.getExternalFilesDir("").getAbsolutePath() + "/" + filename;
        try {
            fw = new FileWriter(realFilePath);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only in the Dir_Games/ROMS folder under the external files directory; WikiAdapter uses
     * the result to pick the play icon.
     */
    static boolean checkRomExist(String filename) {
        Context ctx = ClientProperties.getApplicationContext();
        String realFilePath = ctx.getExternalFilesDir("").getAbsolutePath() + "//Dir_Games/ROMS/"+filename;
        File file = new File(realFilePath);
        return file.exists();
    }

    /**
     * True when any network reported as WIFI or MOBILE is connected; other network types never
     * count.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = connectivity.getAllNetworkInfo();
        boolean wifiAvailable = false ;
        boolean mobileAvailable = false ;
        for (NetworkInfo ni : infos) {
            String typeName = ni.getTypeName() ;
            if (typeName.equalsIgnoreCase("WIFI") && ni.isConnected()) {
                wifiAvailable = true ;
            }
            if (typeName.equalsIgnoreCase("MOBILE") && ni.isConnected()) {
                mobileAvailable = true ;
            }
        }
        return wifiAvailable || mobileAvailable ;
    }

    /**
     * Reports through callback.compareTo, whose return value is ignored: false at once if no WIFI
     * or MOBILE link is connected, otherwise false on connection failure or a 5-second timeout,
     * and true for any HTTP response whatever its status code. OkHttp runs these callbacks on its
     * own background thread, not the UI thread.
     */
    static void isNetWorkAvailableOfGet(final Context context, String url, final Comparable<Boolean> callback) {
        if (!isNetworkAvailable(context)) {
            callback.compareTo(false);
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.compareTo(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so closing the response here releases its connection
                // before the result is reported.
                response.close();
                callback.compareTo(true);
            }
        });
    }

    /**
     * Joins the stream's lines without separators; a read error is printed and the text read so
     * far is returned.
     */
    static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // The stream is closed on every path, so callers must not reuse it.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        return oldFile.renameTo(newFile);
    }

    /**
     * The default game type launches BaseActivity with no extra, so it plays its own default ROM;
     * a GBA type, matched case-insensitively, passes gameName as the "filename" extra. Empty
     * values and every other type only write a log line.
     */
    public static void startGame(Context context, String gameType, String gameName) {

        if (gameType.equals(context.getResources().getString(R.string.default_game_type))) {
            Log.d("GBA-EMU", "start imagine activity, play default ROM ");
            context.startActivity(new Intent(context, BaseActivity.class));
        } else {
            if (gameType.equals("") || gameName.equals("")) {
                Log.d("GBA-EMU", "startGame:failed! ("+gameType+") "+gameName);
            } else {
                if (gameType.equalsIgnoreCase("GBA")) {
                    Log.d("GBA-EMU", "start imagine activity, play "+gameName);
                    Intent intent = new Intent(context, BaseActivity.class);
                    intent.putExtra("filename", gameName);
                    context.startActivity(intent);
                } else {
                    Log.d("GBA-EMU", "current game type is: " + gameType);
                }
            }
        }
    }

    /**
     * Gson returns null for the empty default, so callers get null, not an empty list, until
     * saveSearchSuggestion has run once.
     */
    public static List<String> loadSearchSuggestion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("serach", Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString("suggestion", "");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<List<String>>() {}.getType());
    }

    /**
     * apply() writes to disk asynchronously, but a later loadSearchSuggestion in this process
     * already sees the new value.
     */
    public static void saveSearchSuggestion(Context context, List<String> stringList) {
        SharedPreferences sp = context.getSharedPreferences("serach", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonString = gson.toJson(stringList);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("suggestion", jsonString);
        editor.apply();
    }

    /**
     * A toast has fixed lengths, so it is shown again every 3000 ms from time 0 until duration ms
     * have passed; for duration 10000 it is shown at 0, 3000, 6000 and 9000 ms, then cancelled at
     * 10000.
     */
    static void showMyToast(final Toast toast, final int duration) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer stopTimer = new Timer();
        // Cancelling both timers here ends their background threads as well as the repeating show
        // task.
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, duration);
    }

    // The data index of list position i in a list whose ads stand at slot adIndex of each block of
    // adsInterval rows while the adsCount ads last: the ads shown before it are skipped
    static int getDataPos(int i, int adsInterval, int adIndex, int adsCount) {
        // Example with adsInterval 5, adIndex 2 and adsCount 3: for i = 8, adPos = 1 and pos = 7;
        // slot 3 is at or after the ad slot and a second ad exists, so pos becomes 6, matching
        // rows d0 d1 ad d2 d3 d4 d5 ad d6.
        int adPos = i / adsInterval;
        // Once i lies past the last ad's block, only adsCount ads are subtracted.
        int pos = i - (adPos > adsCount ? adsCount : adPos);
        if (i % adsInterval >= adIndex && adsCount > adPos) {
            pos--;
        }
        return pos;
    }

    public static boolean usingFacebookAds() {
        return Config.AD_TYPE_SWITCH == 1;
    }

    /**
     * Switch value 3 also counts here, so it uses this network for native ads while banners and
     * interstitials use the third type.
     */
    public static boolean usingAdmobAds() {
        return Config.AD_TYPE_SWITCH == 2
                || Config.AD_TYPE_SWITCH == 3;
    }

    public static boolean usingUnityAds() {
        return Config.AD_TYPE_SWITCH == 3;
    }

    /**
     * Maps switch 2 or 3 to type 0 and switch 1 to type 1; any other value also gives 0.
     */
    public static int getNativeAdType() {
        int adType = 0;
        if (usingAdmobAds())
            adType = 0;
        else if (usingFacebookAds() )
            adType = 1;
        return adType;
    }

    /**
     * Maps switch 2 to 0, 1 to 1 and 3 to 2; other values fall back to 0. getInterAdType below
     * uses the same mapping.
     */
    public static int getBannerAdType() {
        int adType = 0;
        if (Config.AD_TYPE_SWITCH == 2)
            adType = 0;
        else if (usingFacebookAds() )
            adType = 1;
        else if (usingUnityAds())
            adType = 2;
        return adType;
    }

    public static int getInterAdType() {
        int adType = 0;
        if (Config.AD_TYPE_SWITCH == 2)
            adType = 0;
        else if (usingFacebookAds() )
            adType = 1;
        else if (usingUnityAds())
            adType = 2;
        return adType;
    }

    /**
     * Only passes the URL held in the ads_switch_url string resource and the listener to
     * DownloadUtil.
     */
    public static void getAdsSwitch(Context context, DownloadUtil.OnDownloadListener listener) {
        DownloadUtil.get().getJsonList(context.getResources().getString(R.string.ads_switch_url),listener);
    }

    /**
     * Returns 4 when the text is not a JSON object or parsing fails, including a missing
     * "ads_switch" key, since the null from get then throws inside the try.
     */
    public static int getAdsSwitchFromString(String data) {

        int ads_switch = 4;

        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(data);
            if (element.isJsonObject()) {
                JsonObject jsonObject = element.getAsJsonObject();
                ads_switch = jsonObject.get("ads_switch").getAsInt();
                // Only 1 to 3 are stored in Config; {"ads_switch":7} returns 7 but leaves the
                // current switch unchanged.
                if (ads_switch > 0 && ads_switch <= 3) {
                    Config.AD_TYPE_SWITCH = ads_switch;
                    Log.d("ADS", "Get Ads switch value: " + ads_switch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ads_switch;
    }

}
