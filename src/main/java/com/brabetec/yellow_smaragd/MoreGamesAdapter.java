/*
 * Backs the game list by holding games parsed from a JSON array alongside native ad views. It
 * interleaves them so that slot nativeAdIndex of every block of nativeAdsInterval rows shows an ad
 * while ads remain. The activity calls setGames with the downloaded JSON and reads getMaxAdsNum to
 * size its ad request. It then feeds each loaded ad to addNativeAd, which inflates and stores a
 * view for it. getView maps list positions back to game indexes and stores the index on the
 * install button, where the click listener reads it.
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

public class MoreGamesAdapter extends BaseAdapter {

    private Context mContext;
    private List<MoreGamesInfo> mGameList;
    private LayoutInflater inflater;
    private List<View> mAdViews;
    /**
     * Read from a string resource; it must parse to a positive integer, because getItem, getView
     * and getMaxAdsNum divide by it.
     */
    private int nativeAdsInterval;
    private int nativeAdIndex = 2;     // Slot within each interval where a native ad is shown
    private final String TAG = "MoreGamesAdapter";
    private View.OnClickListener mOnInstallClickListener;

    MoreGamesAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mOnInstallClickListener = listener;
        mGameList = new ArrayList<>();
        mAdViews = new ArrayList<>();
        nativeAdsInterval = Integer.parseInt(mContext.getResources().getString(R.string.game_list_ads_int));
    }

    @Override
    public int getCount() {
        // Ads are counted only once at least nativeAdIndex games exist; with a single game, the
        // list shows that game alone.
        return mGameList.size() < nativeAdIndex ? mGameList.size() : mGameList.size() + mAdViews.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the ad for a matching slot when one exists; otherwise it returns the game that
        // getView shows at position i.
        if (i % nativeAdsInterval == nativeAdIndex) {
            if (i / nativeAdsInterval >= mAdViews.size()) {
                return mGameList.get(Utils.getDataPos(i, nativeAdsInterval, nativeAdIndex, mAdViews.size()));
            }
            return mAdViews.get(i / nativeAdsInterval);
        } else {
            return mGameList.get(Utils.getDataPos(i, nativeAdsInterval, nativeAdIndex, mAdViews.size()));
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // Worked example with an interval of 5 and two ads: positions 0 and 1 are games 0 and 1,
        // position 2 is ad 0, positions 3 to 6 are games 2 to 5, position 7 is ad 1, and position
        // 8 is game 6.
        int adPos = position / nativeAdsInterval;
        int slot = position % nativeAdsInterval;
        if (slot == nativeAdIndex && mAdViews.size() > adPos) {
            return mAdViews.get(adPos);
        }

        // Map the list position to a game index by skipping the ad views before it
        int gamePosAdjust = adPos > mAdViews.size() ? mAdViews.size() : adPos;
        int gamePos = position - gamePosAdjust;
        // adPos counts only the ads of earlier blocks, capped at the number of ads held, so rows
        // past the ad slot of a block that holds an ad step back one more for it: position 8 gives
        // 8 - 1 - 1 = 6.
        if (slot >= nativeAdIndex && mAdViews.size() > adPos) {
            gamePos--;
        }
        // With no games, the first ad view is returned instead of a row.
        if (mGameList.size() == 0) {
            return mAdViews.get(0);
        }

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.more_game_item_layout, null, true);
            holder.text_title = view.findViewById(R.id.title);
            holder.item_install = view.findViewById(R.id.item_install);
            holder.item_icon = view.findViewById(R.id.item_icon);
            holder.sub_text = view.findViewById(R.id.sub_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Covers a recycled view whose tag holds no ViewHolder by inflating a fresh row.
        if (holder == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.more_game_item_layout, null, true);
            holder.text_title = view.findViewById(R.id.title);
            holder.item_install = view.findViewById(R.id.item_install);
            holder.item_icon = view.findViewById(R.id.item_icon);
            holder.sub_text = view.findViewById(R.id.sub_text);
            view.setTag(holder);
        }

        MoreGamesInfo game = mGameList.get(gamePos);
        String title = game.getTitle();
        String subText = game.getSubText();
        String iconUrl = game.getIconUrl();

        // The install button's tag is the game index, which the activity's click listener passes
        // to getGame.
        holder.item_install.setTag(gamePos);
        holder.item_install.setImageResource(R.drawable.install);
        holder.text_title.setText(title);
        holder.sub_text.setText(subText);
        // Glide shows default_rom while the icon loads and also when loading fails.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_rom)
                .placeholder(R.drawable.default_rom);
        Glide.with(mContext).load(iconUrl).apply(options).into(holder.item_icon);
        holder.item_install.setOnClickListener(mOnInstallClickListener);

        return view;
    }

    void setGames(String jsonString) {
        // An empty string returns early without notifying the list; otherwise parsed games are
        // appended to those already held.
        if (jsonString.equals("")) {
            return;
        }
        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(jsonString).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement gameJson : jsonArray) {
                MoreGamesInfo game = gson.fromJson(gameJson, MoreGamesInfo.class);
                mGameList.add(game);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    MoreGamesInfo getGame(int position) {
        return mGameList.get(position);
    }

    int getMaxAdsNum() {
        // One ad per full interval of games and never fewer than one: 12 games with an interval of
        // 5 give 2, and 3 games give 1.
        int n = mGameList.size() / nativeAdsInterval;
        return n == 0 ? 1 : n;
    }

    void addNativeAd(Object object) {
        if (object == null) {
            return;
        }
        // The inflater may still be unset here if getView has not yet created a row.
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        // Utils.getNativeAdType picks the cast: 0 expects a UnifiedNativeAd and 1 a NativeAd.
        // Other values add nothing, though the list is still notified.
        int nativeType = Utils.getNativeAdType();
        switch (nativeType) {
            case 0:
                addAdmobNativeAd((UnifiedNativeAd) object);
                break;
            case 1:
                addFacebookNativeAd((NativeAd) object);
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }

    private void addFacebookNativeAd(NativeAd facebookAd) {
        View view = inflater.inflate(R.layout.native_facebook_ads_item_layout, null);
        // Drops any earlier view registration of the ad before it is bound to the new layout.
        facebookAd.unregisterView();
        FacebookAdsController.inflateNativeAd(mContext, facebookAd, view);
        mAdViews.add(view);
    }

    private void addAdmobNativeAd(UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView view = (UnifiedNativeAdView) inflater.inflate(R.layout.native_admob_ads_item_layout, null);
        AdmobAdsController.inflateNativeAd(mContext, nativeAd, view);
        mAdViews.add(view);
    }

    /**
     * Caches a row's subviews in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView text_title;
        private TextView sub_text;
        private ImageView item_install;
        private ImageView item_icon;
    }
}
