/*
 * Hosts the app's two-tab home screen: a ViewPager with a play fragment and a wiki fragment, kept
 * in step with a bottom RadioGroup so that swiping checks a tab and checking a tab moves the pager
 * and sets the title. onCreate sizes the tab icons and sets up the rating prompt, the crash
 * handler, the storage permission, preferences and ads. It then asks for ad consent before
 * building the pager. The action bar menu, inflated later, wires three action views: a more-games
 * entry whose badge counts the entries in a downloaded JSON list, favourites, and a help link.
 * Back presses are held for an exit confirmation dialog.
 */
package com.brabetec.yellow_smaragd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brabetec.yellow_smaragd.ads.AdsController;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private RadioGroup mTabRadioGroup;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private RadioButton radioButtonPlay;
    private RadioButton radioButtonWiki;

    /**
     * Created on the main thread, so runnables posted to it from download callbacks run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    private ImageView moreGameIcon;
    /**
     * Entry count of the downloaded games list; it stays 0 unless a download parses, which keeps
     * the badge from being shown.
     */
    private int moreGameCount;
    private MenuItem moreGameMenuItem;
    /**
     * Created in onCreate, before the menu exists, because both the more-games click handler and
     * the badge update use it.
     */
    private QBadgeView moreGameBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        int tabIconSizeDp = 50;
        // Converts 50 dp to pixels and rounds to the nearest pixel with +0.5f: at density 2.0 this
        // is (int)100.5 = 100 px, at density 1.5 it is (int)75.5 = 75 px.
        int size = (int) (getResources().getDisplayMetrics().density * tabIconSizeDp + 0.5f); // dip to px

        radioButtonPlay = findViewById(R.id.tab_play);
        Drawable playDrawable = getResources().getDrawable(R.drawable.play_select);
        // Compound drawables need explicit bounds; both tab icons get the same square size so they
        // line up.
        playDrawable.setBounds(0, 0, size, size);
        radioButtonPlay.setCompoundDrawables(null, playDrawable, null, null);

        radioButtonWiki = findViewById(R.id.tab_wiki);
        Drawable wikiDrawable = getResources().getDrawable(R.drawable.wiki_select);
        wikiDrawable.setBounds(0, 0, size, size);
        radioButtonWiki.setCompoundDrawables(null, wikiDrawable, null, null);

        // Rate Us Start
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    // The prompt becomes eligible from the third launch, with no wait in days and
                    // a one-day reminder interval; which button the user presses is not acted on.
                    @Override
                    public void onClickButton(int which) {
                    }
                })
                .monitor();
        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
        AppRate.with(this).clearAgreeShowDialog();
        // Rate Us End

        // CrashHandler
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Given the application context rather than the activity, so the handler does not keep a
        // reference to this screen.
        crashHandler.init(getApplicationContext());

        // Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Runtime permission checks exist only from API 23 (M); below that the manifest grant
            // applies at install time. Request code 0 identifies this request in any result
            // callback.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
        }

        // Preferences and the shared ad setup are initialised before consent is requested and
        // before initView creates the fragments.
        SPUtils.init(this);
        AdsController.init(this);
        requestConsentInfoUpdate();

        initView();

        moreGameBadgeView = new QBadgeView(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bar_menu, menu);

        // More Games
        moreGameMenuItem = menu.findItem(R.id.action_more_games);
        // The menu items use custom action views, so clicks are handled on those views rather than
        // through onOptionsItemSelected.
        View moreGameLayout = moreGameMenuItem.getActionView();
        moreGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, MoreGamesActivity.class));
                // Hides the count badge once the user has opened the games list.
                moreGameBadgeView.setVisibility(View.INVISIBLE);

            }
        });

        // The icon must be assigned before getMoreGamesNumber runs, because the badge later binds
        // to it.
        moreGameIcon = moreGameLayout.findViewById(R.id.item_icon);
        getMoreGamesNumber();

        // Favourite
        MenuItem favouriteItem = menu.findItem(R.id.action_favourite);
        View favouriteView = favouriteItem.getActionView();
        favouriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, FavouriteActivity.class);
                startActivity(intent);

            }
        });

        // Help
        MenuItem helpItem = menu.findItem(R.id.action_help);
        View helpView = helpItem.getActionView();
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the help address from resources in whatever app handles ACTION_VIEW for
                // that URI.
                Uri uri = Uri.parse(getResources().getString(R.string.help_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void initView() {
        mViewPager = findViewById(R.id.fragment_vp);
        mTabRadioGroup = findViewById(R.id.tabs_rg);
        // Init fragments
        mFragments = new ArrayList<Fragment>(2);
        final PlayFragment playFragment = PlayFragment.newInstance();
        mFragments.add(playFragment);
        WikiFragment wikiFragment = WikiFragment.newInstance();
        mFragments.add(wikiFragment);

        // Init adapter
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Init listener
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

    }

    /**
     * Pages over a fixed fragment list; a null list gives zero pages.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mList;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      List<Fragment> list) {
            super(fm);
            this.mList = list;
        }

        // Get fragment
        @Override
        public Fragment getItem(int position) {
            return (mList == null) ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return (mList == null) ? 0 : mList.size();
        }
    }

    private PageChangeListener mPageChangeListener = new PageChangeListener();
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {

            // Assumes the RadioGroup's children are exactly the tab buttons in page order;
            // checking one fires mOnCheckedChangeListener, which sets the title.
            RadioButton radioButton = (RadioButton) mTabRadioGroup.getChildAt(position);
            radioButton.setChecked(true);

        }
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button id back to its child index, which is also the page index.
            // For example, checking the second button selects page 1 and sets the title to
            // wiki_name. Any other index moves the pager but leaves the title unchanged.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    mViewPager.setCurrentItem(i);
                    if (i == 0) {
                        setTitle(R.string.app_name);
                    } else if (i == 1) {
                        setTitle(R.string.wiki_name);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity only closes through the dialog's
        // Yes button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitConfirm() {
        // Not cancelable, so touching outside the dialog does not dismiss it; No just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Assigned in requestConsentInfoUpdate before load() is called, so the loaded callback in
     * makeConsentForm finds it and can show it.
     */
    ConsentForm consentForm;

    private void requestConsentInfoUpdate() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getResources().getString(R.string.admob_publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // Only users in the EEA or of unknown location reach this switch. An UNKNOWN
                    // status loads the form, which then shows itself; a known choice is only
                    // logged.
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            Log.e("Log", consentStatus.toString());
                            break;

                        case UNKNOWN:
                            consentForm = makeConsentForm();
                            consentForm.load();
                            break;
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e("Log", errorDescription);
            }
        });
    }

    private ConsentForm makeConsentForm() {
        // If the resource string is not a valid URL, the exception is printed and null is passed
        // to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getResources().getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form offers both the personalized and the non-personalized choice; it shows as soon
        // as loading finishes, and closing it is not acted on here.
        return new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e("Log", errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
    }

    /**
     * Downloads the same games_url that MoreGames2Activity loads as its list, but only to count
     * the entries for the badge.
     */
    private void getMoreGamesNumber() {
        DownloadUtil.get().getJsonList(getResources().getString(R.string.games_url), new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(String json) {
                try {

                    JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
                    // A parse failure, such as a body that is not a JSON array, skips this
                    // assignment and leaves the count unchanged.
                    moreGameCount = jsonArray.size();

                } catch (Exception e) {

                    e.printStackTrace();

                }

                if (moreGameCount > 0) {
                    // Badge changes go through mHandler so they run on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Binds the badge to the top end corner of the more-games icon and
                            // shows the game count, with the text size parsed as a float from a
                            // string resource.
                            float size = Float.parseFloat(getResources().getString(R.string.badeg_text_size));

                            moreGameBadgeView.
                                    bindTarget(moreGameIcon)
                                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                                    .setBadgeTextColor(getResources().getColor(R.color.badge_text_color))
                                    .setBadgeBackgroundColor(getResources().getColor(R.color.badeg_backgroud_color))
                                    .setBadgeTextSize(size, true)
                                    .setBadgeNumber(moreGameCount);
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed() {
            }

            @Override
            public void onDownloading(int progress) {
            }
        });
    }

}
