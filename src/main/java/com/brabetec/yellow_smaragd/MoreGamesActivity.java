/*
 * Shows a list of games to install. The list is fetched as JSON once a network check passes, and
 * native ads are later mixed into it. onCreate wires the list to a MoreGamesAdapter and calls
 * checkNetwork. A passing check starts the JSON download, whose success listener fills the adapter
 * and then builds an AdsController that loads ads into the same adapter. All view changes go
 * through mHandler, so they run on that Handler's thread whichever thread the callbacks arrive on.
 * The retry image stays visible while the network is unavailable, and mCheckGameListFlag stops a
 * repeat download once a non-empty list has arrived.
 */
package com.brabetec.yellow_smaragd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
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

public class MoreGamesActivity extends AppCompatActivity {
    private ListView mListView;
    private ProgressBar mLoadRomListProgress;
    /**
     * Created with the activity instance, so posted runnables run on the looper of the thread that
     * constructed the activity.
     */
    private Handler mHandler = new Handler();
    private AdsController mAdsController;
    private MoreGamesAdapter mGameAdapter;
    private Context mContext;
    /**
     * True until a download returns a non-empty JSON string; while it is true, every passing
     * network check fetches the list again.
     */
    private boolean mCheckGameListFlag = true;
    private ImageView moreGame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_games);
        System.out.println("devlog 3");
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mContext = this;
        mListView = findViewById(R.id.more_games_list);
        // The install listener is handed to the adapter, which attaches it to every row's install
        // button.
        mGameAdapter = new MoreGamesAdapter(this, onInstallClickListener);
        mListView.setAdapter(mGameAdapter);
        mLoadRomListProgress = findViewById(R.id.loading_romlist);
        Circle progressStyle = new Circle();
        mLoadRomListProgress.setIndeterminateDrawable(progressStyle);

        moreGame = findViewById(R.id.image_more_game);
        // Tapping the image shows the toast and runs the check again; a passing check then hides
        // the image.
        moreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                checkNetwork();
            }
        });

        // checkNetwork runs only after moreGame and the progress bar are assigned, because its
        // callbacks touch both.
        checkNetwork();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Null until a download has succeeded, since the controller is created only in
        // onDownloadSuccess.
        if (mAdsController != null) {
            mAdsController.release();
        }
        super.onDestroy();
    }

    private void checkNetwork() {
        // The spinner is shown while the check runs; the callback hides it on failure, and the
        // download listener hides it when the list arrives or the download fails.
        setLoadGameListVisible(true);
        Utils.isNetWorkAvailableOfGet(mContext, getResources().getString(R.string.check_network_url), new Comparable<Boolean>() {
            @Override
            public int compareTo(@NonNull Boolean isAvailable) {
                if (isAvailable) {
                    // Skipped once a non-empty list has loaded, so a later passing check only
                    // hides the retry image.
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

    private void loadAds() {
        // Asks for one ad per full interval of games and never fewer than one; each loaded ad is
        // then added to the adapter on mHandler's thread.
        int maxAdsNum = mGameAdapter.getMaxAdsNum();
        mAdsController.loadNativeAds(maxAdsNum, new MyNativeAdsListener() {
            @Override
            public void onAdsLoaded(final List<Object> adslist) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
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

    private View.OnClickListener onInstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the game index that the adapter stored on the install button, not the
            // list position, so ad rows before it don't shift the lookup.
            int position = (int) v.getTag();
            MoreGamesInfo game = mGameAdapter.getGame(position);
            if (game != null) {
                System.out.println("devlog 1");
                // Opens the game's URL as a VIEW intent limited to the com.android.vending
                // package; startActivity throws ActivityNotFoundException if no activity there can
                // handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(game.getGameUrl());
                intent.setData(uri);
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        }
    };

    private DownloadUtil.OnDownloadListener mListDownloadListener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloading(int progress) {
        }

        @Override
        public void onDownloadSuccess(final String gamesJson) {
            setLoadGameListVisible(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The JSON is applied on mHandler's thread because setGames calls
                    // notifyDataSetChanged on the list's adapter.
                    mGameAdapter.setGames(gamesJson);
                    System.out.println("devlog 2");
                    if (!gamesJson.equals("")) {
                        mCheckGameListFlag = false;
                    }
                    // The controller is built only once, and not once the screen is left; a later
                    // successful download reuses it and loads no new ads.
                    if (mAdsController == null && !isFinishing()) {
                        mAdsController = new AdsController(MoreGamesActivity.this, new AdsController.InitAvailableListener() {
                            @Override
                            public void available() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // init runs before loadAds, and only after the controller
                                        // reports itself available.
                                        mAdsController.init(MoreGamesActivity.this, MoreGamesActivity.this, null, null);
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
            // A failed download only hides the spinner; mCheckGameListFlag stays true, so the next
            // passing check downloads again.
            setLoadGameListVisible(false);
        }
    };
}
