/*
 * Shows a list of other games loaded as JSON, with native ads mixed in by MoreGames2Adapter. On
 * start it checks connectivity against a configured URL; when that succeeds it downloads the list
 * and hands it to the adapter. It then creates an AdsController whose availability callback
 * initialises it and loads as many native ads as the adapter can place. When offline, a retry
 * image appears that runs the check again on tap. mCheckGameListFlag stops further downloads once
 * a non-empty list has arrived, and mHandler moves every view change onto the UI thread.
 */
package com.brabetec.yellow_smaragd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brabetec.yellow_smaragd.ads.AdsController;
import com.brabetec.yellow_smaragd.ads.MyNativeAdsListener;
import com.github.ybq.android.spinkit.style.Circle;

import java.util.List;

public class MoreGames2Activity extends AppCompatActivity {

    private String TAG = "MoreGames2Activity";

    private Handler mHandler = new Handler();

    private ListView mListView;
    private MoreGames2Adapter mGameAdapter;
    private ProgressBar mLoadRomListProgress;
    private ImageView moreGame;
    /**
     * Created only after the first list download; it is null before that, which is why onDestroy
     * checks it.
     */
    private AdsController mAdsController;
    /**
     * Stays true until a non-empty list arrives; while it is true, each successful network check
     * starts a download.
     */
    private boolean mCheckGameListFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("jordan 3");
        setContentView(R.layout.activity_more_games2);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // List
        mListView = findViewById(R.id.more_games_list);
        mGameAdapter = new MoreGames2Adapter(this);
        mListView.setAdapter(mGameAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ad rows return a View from getItem, so only game rows open a page; the intent is
                // limited to the com.android.vending package.
                Object item = mGameAdapter.getItem(position);
                if (item instanceof MoreGamesInfo) {
                    MoreGamesInfo game = (MoreGamesInfo) item;
                    if (game != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(game.getGameUrl()));
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                    }
                }
            }
        });

        mLoadRomListProgress = findViewById(R.id.loading_romlist);
        Circle drawable = new Circle();
        mLoadRomListProgress.setIndeterminateDrawable(drawable);

        // Retry image, shown only while the last network check has failed.
        moreGame = findViewById(R.id.image_more_game);
        moreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MoreGames2Activity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                checkNetwork();
            }
        });


        checkNetwork();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action bar Up button is handled here, and it closes this screen.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mAdsController != null) {
            mAdsController.release();
        }
        super.onDestroy();
    }

    private DownloadUtil.OnDownloadListener mListDownloadListener = new DownloadUtil.OnDownloadListener() {

        @Override
        public void onDownloadSuccess(final String json) {
            setLoadGameListVisible(false);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty body still reaches the adapter, which then only refreshes. The flag
                    // stays true, so the next check tries the download again.
                    mGameAdapter.setGames(json);
                    if (!json.equals("")) {
                        mCheckGameListFlag = false;
                    }
                    // Guarded so a later successful download does not create a second controller.
                    if (mAdsController == null) {
                        mAdsController = new AdsController(MoreGames2Activity.this, new AdsController.InitAvailableListener() {
                            @Override
                            public void available() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Ads are initialised and requested only after the
                                        // controller reports it is available, and back on the UI
                                        // thread.
                                        mAdsController.init(MoreGames2Activity.this, MoreGames2Activity.this, null, null);
                                        loadAds();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onDownloadFailed() {
            setLoadGameListVisible(false);
        }

        @Override
        public void onDownloading(int progress) {

        }
    };

    private void loadAds() {
        // The request size matches the adapter's ad count: one per full interval of games, and at
        // least one.
        int count = mGameAdapter.getMaxAdsNum();
        mAdsController.loadNativeAds(count, new MyNativeAdsListener(){
            @Override
            public void onAdsLoaded(final List<Object> adslist) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each ad is appended on the UI thread; addNativeAd refreshes the
                                // list after each one.
                                for (Object ad : adslist) {
                                    mGameAdapter.addNativeAd(ad);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void checkNetwork() {
        // The spinner shows during the connectivity check and stays up if a download follows; a
        // failed check, a finished download and a failed download all hide it.
        setLoadGameListVisible(true);
        // The Comparable acts as a callback whose argument is taken as the reachability result; it
        // always returns 0.
        Utils.isNetWorkAvailableOfGet(this, getResources().getString(R.string.check_network_url), new Comparable<Boolean>() {
            @Override
            public int compareTo(@NonNull Boolean isAvailable) {
                if (isAvailable) {
                    if (mCheckGameListFlag) {
                        setLoadGameListVisible(true);
                        DownloadUtil.get().getJsonList(getResources().getString(R.string.games_url), mListDownloadListener);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreGame.setVisibility(View.GONE);
                        }
                    });
                } else {
                    setLoadGameListVisible(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreGame.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return 0;
            }
        });
    }

    /**
     * Posted through mHandler so callers on any thread can toggle the spinner.
     */
    private void setLoadGameListVisible(final boolean visible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mLoadRomListProgress.setVisibility(View.VISIBLE);
                } else {
                    mLoadRomListProgress.setVisibility(View.GONE);
                }
            }
        });
    }
}
