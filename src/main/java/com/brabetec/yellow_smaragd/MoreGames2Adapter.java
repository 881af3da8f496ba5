/*
 * Adapts a list of games parsed from JSON into a ListView and inserts prebuilt native ad views at
 * a fixed slot within each block of nativeAdsInterval rows. Position i shows ad
 * i/nativeAdsInterval when i % nativeAdsInterval equals nativeAdIndex and that ad exists; other
 * positions map to a game through Utils.getDataPos. setGames and addNativeAd append data and
 * refresh the list. getMaxAdsNum tells the caller how many ads to request.
 */
package com.brabetec.yellow_smaragd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brabetec.yellow_smaragd.ads.AdmobAdsController;
import com.brabetec.yellow_smaragd.ads.FacebookAdsController;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class MoreGames2Adapter extends BaseAdapter {

    private final String TAG = "MoreGames2Adapter";

    private Context mContext;
    private List<MoreGamesInfo> mGameList;

    private LayoutInflater inflater;

    /**
     * Each ad view is inflated once and returned itself from getView, never through convertView.
     */
    private List<View> mAdViews;

    /**
     * Rows per block, read from a string resource; it must parse as a positive integer, because
     * positions are divided by it.
     */
    private int nativeAdsInterval;
    /**
     * Offset of the ad row inside each block, so with an interval of 5 the ads sit at positions 2,
     * 7, 12 and so on.
     */
    private int nativeAdIndex = 2;

    MoreGames2Adapter(Context context) {

        mContext = context;
        mGameList = new ArrayList<>();
        mAdViews = new ArrayList<>();

        nativeAdsInterval = Integer.parseInt(mContext.getResources().getString(R.string.game_list_ads_int));
    }


    @Override
    public int getCount() {
        // Ads are left out while there are fewer than nativeAdIndex games; otherwise, for example,
        // 10 games and 2 ads give 12 rows.
        if (mGameList.size() < nativeAdIndex) {
            return mGameList.size();
        }
        return mGameList.size() + mAdViews.size();
    }

    @Override
    public Object getItem(int i) {
        // With interval 5 and two ads, position 7 gives slot 2 and ad index 1. Position 12 gives
        // ad index 2, which does not exist, so a game is returned instead.
        if (i % nativeAdsInterval == nativeAdIndex) {
            if (i / nativeAdsInterval >= mAdViews.size()) {
                return mGameList.get(getGamePos(i));
            }
            return mAdViews.get(i / nativeAdsInterval);
        }
        return mGameList.get(getGamePos(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        int adPos = i / nativeAdsInterval;
        int slot = i % nativeAdsInterval;
        if (slot == nativeAdIndex && mAdViews.size() > adPos) {
            return mAdViews.get(adPos);
        } else {
            int pos = getGamePos(i);

            if (mGameList.size() == 0) {
                 return mAdViews.get(0);
            }

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.more_game2_item_layout, null, true);

                holder.game_name = convertView.findViewById(R.id.game_name);
                holder.game_icon = convertView.findViewById(R.id.game_icon);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled view without a holder tag
            if (holder == null) {
                // This happens when the recycled view was an ad view, which carries no ViewHolder
                // tag; a fresh game row is inflated in its place.
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.more_game2_item_layout, null, true);

                holder.game_name = convertView.findViewById(R.id.game_name);
                holder.game_icon = convertView.findViewById(R.id.game_icon);

                convertView.setTag(holder);
            }

            MoreGamesInfo item = mGameList.get(pos);
            final String name = item.getTitle();
            final String icon = item.getIconUrl();
            holder.game_name.setText(name);

            // The bundled game_item drawable shows while the icon loads and stays if loading
            // fails.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.game_item)
                    .placeholder(R.drawable.game_item);
            Glide.with(mContext).load(icon).apply(options).into(holder.game_icon);

            return convertView;
        }
    }

    // The game index of list position i: the ads shown before it are skipped
    private int getGamePos(int i) {
        return Utils.getDataPos(i, nativeAdsInterval, nativeAdIndex, mAdViews.size());
    }

    private class ViewHolder {
        private TextView game_name;
        private ImageView game_icon;
    }

    /**
     * Appends parsed games to those already held; if parsing fails partway, the games read before
     * the failure are kept.
     */
    void setGames(String json) {
        if (json.equals("")) {
            notifyDataSetChanged();
            return;
        }

        try {
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();

            MoreGamesInfo item;
            Gson gson = new Gson();
            for(JsonElement jsonElement: jsonArray){
                item = gson.fromJson(jsonElement, MoreGamesInfo.class);
                mGameList.add(item);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
        notifyDataSetChanged();
    }

    int getMaxAdsNum() {
        // One ad per full interval of games, and at least one: 12 games with an interval of 5 give
        // 2, and 3 games give 1.
        int count = mGameList.size() / nativeAdsInterval;
        if (count == 0) {
            count = 1;
        }
        return count;
    }

    void addNativeAd(Object ad) {
        if (ad == null) {
            return;
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }

        // The ad object must match the current ad type: 0 expects a UnifiedNativeAd and 1 a
        // Facebook NativeAd. Any other type adds nothing but still refreshes the list.
        int adsType = Utils.getNativeAdType();
        switch (adsType) {
            case 0: // AdMob
                addAdmobNativeAd((UnifiedNativeAd) ad);
                break;
            case 1: // Facebook
                addFacebookNativeAd((NativeAd) ad);
                break;
            default:
                break;
        }

        notifyDataSetChanged();
    }

    private void addFacebookNativeAd(NativeAd nativeAd) {
        View adLayout = inflater.inflate(R.layout.native_facebook_ads_item_layout, null);
        // Detaches the ad from any earlier view before it is bound to the new layout.
        nativeAd.unregisterView();
        FacebookAdsController.inflateNativeAd(mContext, nativeAd, adLayout);
        mAdViews.add(adLayout);
    }

    private void addAdmobNativeAd(UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView adLayout = (UnifiedNativeAdView) inflater.inflate(R.layout.native_admob_ads_item_layout, null);
        AdmobAdsController.inflateNativeAd(mContext, unifiedNativeAd, adLayout);
        mAdViews.add(adLayout);
    }

    MoreGamesInfo getGame(int pos) {
        return mGameList.get(pos);
    }

}
