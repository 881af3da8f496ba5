/*
 * Shows a searchable list of game entries fetched as JSON, with a play and a favourite button on
 * each row, plus native and interstitial ads. checkNetwork runs from onCreateView and onResume.
 * While mCheckRomListFlag is set, it downloads the list through mRomListDownloadListener, which
 * fills the adapter on the main thread. The ads controller initialises asynchronously, and
 * whichever of ads init or list arrival finishes second calls loadAds. Play either starts the game
 * after an interstitial (through mCurGame) or downloads the ROM behind a progress dialog.
 */
package com.brabetec.yellow_smaragd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brabetec.yellow_smaragd.ads.AdsController;
import com.brabetec.yellow_smaragd.ads.MyAdsListener;
import com.brabetec.yellow_smaragd.ads.MyNativeAdsListener;
import com.github.ybq.android.spinkit.style.Circle;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.List;

public class WikiFragment  extends Fragment {
    private final static String TAG = "WikiFragment";

    private Context mContext;
    private LinearLayout mLinearLayout;
    private ImageView refreshRomList;
    private ImageView moreGame;

    private ListView mListView;
    private WikiAdapter mWikiAdapter;

    private ProgressBar mLoadRomListProgress;
    private Handler mHandler = new Handler();

    private AdsController mAdsController;
    /**
     * Stays true until a non-empty list has been added; it gates further list downloads in
     * checkNetwork and makes late list results be discarded.
     */
    private boolean mCheckRomListFlag = true;
    /**
     * Set when an interstitial closes and the game starts, so the next onResume tries one more
     * interstitial without starting a game.
     */
    private boolean mShowAdFlag = false;
    private boolean mStartGameFlag = false;
    /**
     * Set on the main thread once the ads controller is initialised; together with
     * mCheckRomListFlag it decides which async path calls loadAds.
     */
    private boolean mAdsInitFlag = false;

    private MaterialSearchBar searchBar;

    /**
     * Read by onAdClosed and showInterstitialAd, so it must be filled before an interstitial is
     * requested.
     */
    private GameInfo mCurGame;

    private class GameInfo {
        String type;
        String name;
    }

    private View.OnClickListener onLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag must hold the row position as an Integer; a null tag would fail on
            // unboxing.
            int position = (int) v.getTag();
            WikiInfo wikiInfo = mWikiAdapter.getWikiInfo(position);
            // Toggles membership, then redraws the rows so the like icon shows the new state.
            if (FavouriteGameManager.getInstance().contains(wikiInfo)) {
                FavouriteGameManager.getInstance().removeFavourite(wikiInfo);

            } else {
                FavouriteGameManager.getInstance().addFavourite(wikiInfo);
            }
            mWikiAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener onPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared first so a click that goes to the download branch leaves no stale game for a
            // later ad close.
            mCurGame.type = "";
            mCurGame.name = "";
            int position = (int) v.getTag();
            WikiInfo wikiInfo = mWikiAdapter.getWikiInfo(position);
            // Playable at once when the ROM file exists or the entry has the default game type;
            // otherwise the dialog restarts from 0 and the ROM is downloaded.
            if (Utils.checkRomExist(wikiInfo.getGameName()) || wikiInfo.getGameType().equals(mContext.getResources().getString(R.string.default_game_type))) {
                mCurGame.type = wikiInfo.getGameType();
                mCurGame.name = wikiInfo.getGameName();
                mStartGameFlag = true;
                // If an interstitial is shown the game starts from onAdClosed, otherwise directly
                // inside showInterstitialAd.
                showInterstitialAd(true);
            } else {
                progressDialog.show();
                progressDialog.setProgress(0);
                downloadRom(wikiInfo.getGameUrl(), wikiInfo.getGameName());
            }
        }
    };

    /* ================================ Rom List download ================================= */
    private DownloadUtil.OnDownloadListener mRomListDownloadListener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(final String roms) {
            // Both helpers post to mHandler, so they can be called from the download callback
            // thread.
            setLoadRomListVisible(false);
            setRefreshButtonVisible(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mCheckRomListFlag) return; // the list has arrived from an earlier check
                    mWikiAdapter.addRoms(roms);
                    // An empty response leaves the flag set, so the next checkNetwork, for example
                    // on resume, downloads again.
                    if (!roms.equals("")) {
                        mCheckRomListFlag = false;
                    }
                    if (mAdsInitFlag) loadAds(); // else the ads controller loads them once it is ready
                }
            });
        }

        @Override
        public void onDownloading(int progress) {
        }

        @Override
        public void onDownloadFailed() {
            // Hides the spinner and shows the refresh button so the user can retry by hand.
            setLoadRomListVisible(false);
            setRefreshButtonVisible(true);
        }
    };

    private ProgressDialog progressDialog;

    public WikiFragment() {
    }

    public static WikiFragment newInstance() {
        WikiFragment fragment = new WikiFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("jordan 3");
        final View view = inflater.inflate(R.layout.fragment_wiki, container, false);
        mLinearLayout = view.findViewById(R.id.wiki_linear_layout);
        refreshRomList = view.findViewById(R.id.refresh);
        mListView = view.findViewById(R.id.wiki_list);
        // mContext is set in onAttach, which runs before onCreateView.
        mWikiAdapter = new WikiAdapter(mContext, onPlayClickListener, onLikeClickListener);
        mListView.setAdapter(mWikiAdapter);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches are ignored; only the Cancel button stops the download, through
        // DownloadUtil.cancelDownload.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Downloading");
        // With a maximum of 100, the values from onDownloading are shown as a percentage as they
        // are.
        progressDialog.setMax(100);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtil.get().cancelDownload();
            }
        });

        refreshRomList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadRomListVisible(true);
                // Hidden directly because click handlers already run on the main thread.
                refreshRomList.setVisibility(View.GONE);
                DownloadUtil.get().getJsonList(getResources().getString(R.string.roms_url), mRomListDownloadListener);
            }
        });
        mLoadRomListProgress = view.findViewById(R.id.loading_romlist);
        Circle circle = new Circle();
        mLoadRomListProgress.setIndeterminateDrawable(circle);

        // The available callback is posted to mHandler so init runs on the main thread; its
        // onAdClosed listener starts mCurGame and arms mShowAdFlag for onResume.
        mAdsController = new AdsController(mContext, new AdsController.InitAvailableListener() {
            @Override
            public void available() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdsController.init(mContext, getActivity(), view, new MyAdsListener() {
                            @Override
                            public void onAdClosed() {
                                mStartGameFlag = false;
                                mShowAdFlag = true;
                                Utils.startGame(mContext, mCurGame.type, mCurGame.name);
                            }
                        });
                        mAdsInitFlag = true;
                        if (!mCheckRomListFlag) loadAds(); // the ROM list arrived first
                    }
                });
            }
        });
        moreGame = view.findViewById(R.id.image_more_game);
        moreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only while the last check found no network; a tap re-runs
                // the check, which hides it again once the network answers.
                Toast.makeText(mContext,"No Internet Connection",Toast.LENGTH_SHORT).show();
                checkNetwork();
            }
        });

        // Empties the adapter before checkNetwork starts filling it.
        mWikiAdapter.resetList();
        checkNetwork();

        mCurGame = new GameInfo();
        searchBar = view.findViewById(R.id.searchBar);

        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {

            }
            @Override
            public void onSearchConfirmed(CharSequence text) {
                // Confirming filters the same way as typing does, and also hides the soft
                // keyboard.
                mWikiAdapter.searchRom(text.toString());
                //hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }

            @Override
            public void onButtonClicked(int buttonCode) {

            }
        });

        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the list on every keystroke.
                mWikiAdapter.searchRom(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a list that failed or came back empty is fetched again once the
        // network returns.
        checkNetwork();
        // After returning from a game launched on ad close, another interstitial is tried, with
        // runGame false so the game is not started again.
        if (mShowAdFlag) {
            showInterstitialAd(false);
        }
    }

    @Override
    public void onDestroy() {
        // The controller is created in onCreateView, so it is null if no view was ever made.
        if (mAdsController != null) {
            mAdsController.release();
        }
        super.onDestroy();
    }

    void downloadRom(String url, final String name) {
        // On success the dialog closes and the rows redraw, so the entry now counts as present for
        // checkRomExist; the user taps play again to start it.
        DownloadUtil.get().download(url, "/Dir_Games/downloads", "/Dir_Games/ROMS", name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showMyToast(Toast.makeText(mContext, name + " download success!", Toast.LENGTH_LONG), 1000);
                        mWikiAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                // Progress goes to the dialog on the 0 to 100 scale set in onCreateView.
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                // On failure the dialog just closes, with no message.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void checkNetwork() {
        // Comparable serves only as a one-argument callback carrying the network result; compareTo
        // returns a fixed 0.
        Utils.isNetWorkAvailableOfGet(mContext, getResources().getString(R.string.check_network_url), new Comparable<Boolean>() {
            @Override
            public int compareTo(Boolean isNetwork) {
                if (isNetwork) {
                    // The list is requested only while no non-empty list has been added, and the
                    // spinner is shown before the request.
                    if (mCheckRomListFlag) {
                        setLoadRomListVisible(true);
                        DownloadUtil.get().getJsonList(getResources().getString(R.string.roms_url), mRomListDownloadListener);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reachable network hides the no-network button; requestLayout then
                            // re-measures the container after the visibility change.
                            moreGame.setVisibility(View.GONE);
                            mLinearLayout.requestLayout();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An unreachable network shows the button so the user can trigger
                            // another check.
                            moreGame.setVisibility(View.VISIBLE);
                            mLinearLayout.requestLayout();
                        }
                    });
                }
                return 0;
            }
        });
    }

    /**
     * Posts to the main handler so callers on any thread can use it.
     */
    private void setLoadRomListVisible(final boolean visible) {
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

    /**
     * Posts to the main handler for the same reason as setLoadRomListVisible.
     */
    private void setRefreshButtonVisible(final boolean visible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    refreshRomList.setVisibility(View.VISIBLE);
                } else {
                    refreshRomList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadAds() {
        // Requests as many native ads as the adapter can place, adds each one, then redraws once.
        int adsNum = mWikiAdapter.getMaxAdsNum();
        mAdsController.loadNativeAds(adsNum, new MyNativeAdsListener() {
            @Override
            public void onAdsLoaded(List<Object> ads) {
                for (final Object ad : ads) {
                    mWikiAdapter.addNativeAd(ad);
                }
                mWikiAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showInterstitialAd(boolean runGame) {
        // When the controller reports that an interstitial was shown, starting the game is left to
        // onAdClosed; otherwise the game starts here only if runGame is set. The flag is cleared
        // either way, so onResume tries at most once.
        if (mAdsController != null && mAdsController.showInterstitialAd()) {

        } else if (runGame){
            Utils.startGame(mContext, mCurGame.type, mCurGame.name);
        }
        mShowAdFlag = false;
    }
}
