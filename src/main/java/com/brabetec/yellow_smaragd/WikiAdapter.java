/*
 * Feeds a ListView with game rows built from JSON and mixes in native ad views: every
 * nativeAdsInterval rows, slot nativeAdIndex shows the next ad while ads last. The full row list
 * and a filtered copy for search are kept, with a built-in default game always first after
 * resetList. getCount, getItem and getView map list positions to data indexes around the ad rows.
 * Each row's play and like buttons carry the data index as their tag for the shared click
 * listeners, which can pass it to getWikiInfo.
 */
package com.brabetec.yellow_smaragd;

import android.content.Context;
import android.util.Log;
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

public class WikiAdapter extends BaseAdapter {

    private final String TAG = "WikiAdapter";
    /**
     * Rows currently shown, after any search; every data index used by this adapter refers to this
     * list.
     */
    private List<WikiInfo> mWikiList;
    /**
     * Every row loaded since the last resetList; searchRom filters from here so repeated searches
     * never lose rows.
     */
    private List<WikiInfo> mOrigWikiList;
    /**
     * Inflated ad views in display order; ad k fills list position k * nativeAdsInterval +
     * nativeAdIndex.
     */
    private List<View> mAdViews;
    private LayoutInflater inflater;
    private Context mContext;
    private View.OnClickListener mOnPlayClickListener;
    private View.OnClickListener mOnLikeClickListener;
    private WikiInfo mDefaultGame;
    private int nativeAdsInterval;
    private int nativeAdIndex = 2;

    WikiAdapter(Context context, View.OnClickListener onPlayClickListener,
                View.OnClickListener onLikeClickListener) {
        mContext = context;
        mOnPlayClickListener = onPlayClickListener;
        mOnLikeClickListener = onLikeClickListener;
        mWikiList = new ArrayList<>();
        mOrigWikiList = new ArrayList<>();
        mDefaultGame = new WikiInfo();
        mDefaultGame.setTitle(mContext.getResources().getString(R.string.default_game_title));
        mDefaultGame.setGameType(mContext.getResources().getString(R.string.default_game_type));
        mDefaultGame.setGameName(mContext.getResources().getString(R.string.default_game_name));
        mDefaultGame.setIconUrl(mContext.getResources().getString(R.string.default_icon_url));
        mAdViews = new ArrayList<>();
        // The rom_list_ads_int resource must hold a positive integer: a non-number throws here,
        // and zero would make every division in this class fail.
        nativeAdsInterval = Integer.parseInt(mContext.getResources().getString(R.string.rom_list_ads_int));
    }

    /**
     * Leaves only the default game, which is also the one row a search can find before any ROMs
     * are added.
     */
    void resetList() {
        mWikiList.clear();
        mOrigWikiList.clear();
        mWikiList.add(mDefaultGame);
        mOrigWikiList.add(mDefaultGame);
        notifyDataSetChanged();
    }

    /**
     * Each array element is mapped to WikiInfo by Gson; if parsing fails partway, the rows added
     * before the failure stay and the list is still refreshed. An empty string returns without a
     * refresh.
     */
    void addRoms(String jsonArray) {
        if (jsonArray.equals("")) return;
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(jsonArray);
            JsonArray array = element.getAsJsonArray();
            Log.d(TAG, "add "+array.size()+" roms");
            Gson gson = new Gson();
            for (JsonElement e : array) {
                WikiInfo info = gson.fromJson(e, WikiInfo.class);
                mWikiList.add(info);
                mOrigWikiList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on titles; an empty query matches every row, restoring the
     * full list.
     */
    void searchRom(String query) {
        mWikiList.clear();
        for (WikiInfo item : mOrigWikiList) {
            String title = item.getTitle().toLowerCase();
            if (title.contains(query.toLowerCase())) {
                Log.d(TAG, "search " + query + " from " + title);
                mWikiList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int maxAdsCount = mWikiList.size()/ nativeAdsInterval +1;
        int retCount = 0;
        if (mWikiList.size() < nativeAdIndex) {
            retCount = mWikiList.size();
        } else {
            if (mAdViews.size() > maxAdsCount) {
                retCount = mWikiList.size() + maxAdsCount;
            } else {
                retCount = mWikiList.size() + mAdViews.size();
            }
        }
        return retCount;
    }

    @Override
    public Object getItem(int position) {
        int slot = position % nativeAdsInterval;
        if (slot == nativeAdIndex) {
            int adPos = position/ nativeAdsInterval;
            if (adPos >= mAdViews.size()) {
                return mWikiList.get(Utils.getDataPos(position, nativeAdsInterval, nativeAdIndex, mAdViews.size()));
            } else {
                return mAdViews.get(position/ nativeAdsInterval);
            }
        } else {
            return mWikiList.get(Utils.getDataPos(position, nativeAdsInterval, nativeAdIndex, mAdViews.size()));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int adPos = position/ nativeAdsInterval;
        int slot = position% nativeAdsInterval;

        if (slot == nativeAdIndex && mAdViews.size() > adPos) {
            return mAdViews.get(adPos);
        }

        // Map the list position to a data index by skipping the ad rows shown before it
        if (adPos > mAdViews.size()) adPos = mAdViews.size();

        int posOffset;
        // Example with interval 5, index 2 and one ad: position 8 has adPos 1 and no ad left after
        // it, so it maps to data 7; position 4 sits after ad 0, so one more is taken and it maps
        // to data 3.
        if (slot < nativeAdIndex || mAdViews.size() <= adPos) {
            posOffset = position - adPos;
        } else {
            posOffset = position - adPos - 1;
        }

        if (mWikiList.size() == 0) {
            return mAdViews.get(0);
        }

        Log.d(TAG, "ADTEST position:"+posOffset);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.wiki_item_layout, null, true);
            holder.text_title = convertView.findViewById(R.id.title);
            holder.item_play = convertView.findViewById(R.id.item_play);
            holder.item_icon = convertView.findViewById(R.id.item_icon);
            holder.sub_text = convertView.findViewById(R.id.sub_text);
            holder.item_like = convertView.findViewById(R.id.item_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view without a ViewHolder tag gets a freshly inflated row instead of being
        // bound.
        if (holder == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.wiki_item_layout, null, true);
            holder.text_title = convertView.findViewById(R.id.title);
            holder.item_play = convertView.findViewById(R.id.item_play);
            holder.item_icon = convertView.findViewById(R.id.item_icon);
            holder.sub_text = convertView.findViewById(R.id.sub_text);
            holder.item_like = convertView.findViewById(R.id.item_like);
            convertView.setTag(holder);
        }
        final WikiInfo item = mWikiList.get(posOffset);
        String title = item.getTitle();
        String subText = item.getSubText();
        String iconUrl = item.getIconUrl();
        String gameType = item.getGameType();

        // The default game counts as playable without a downloaded file, since it launches the
        // emulator's own default ROM.
        if (Utils.checkRomExist(item.getGameName()) ||
                gameType.equals(mContext.getResources().getString(R.string.default_game_type))) {
            Log.d(TAG, "rom downloaded");
            holder.item_play.setImageResource(R.drawable.joystick2);
        } else {
            Log.d(TAG, "rom not download");
            holder.item_play.setImageResource(R.drawable.joystick1);
        }
        holder.text_title.setText(title);
        // Both buttons are tagged with the data index, not the list position, so listeners index
        // mWikiList directly.
        holder.item_play.setTag(posOffset);
        holder.sub_text.setText(subText);

        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_rom)
                .placeholder(R.drawable.default_rom);
        Glide.with(mContext)
                .load(iconUrl)
                .apply(options)
                .into(holder.item_icon);

        if (mOnPlayClickListener != null) {
            holder.item_play.setOnClickListener(mOnPlayClickListener);
        }

        holder.item_like.setTag(posOffset);
        if (FavouriteGameManager.getInstance().contains(item)) {
            holder.item_like.setImageResource(R.drawable.like_sel);
        } else {
            holder.item_like.setImageResource(R.drawable.like);
        }
        if (mOnLikeClickListener != null) {
            holder.item_like.setOnClickListener(mOnLikeClickListener);
        }

        return convertView;
    }

    /**
     * Takes a data index like the button tags, not a list position that counts ad rows.
     */
    WikiInfo getWikiInfo(int position) {
        return mWikiList.get(position);
    }

    /**
     * Number of ads the rows can hold, at least 1; 12 rows at an interval of 5 give 2.
     */
    int getMaxAdsNum() {
        int num = mWikiList.size()/ nativeAdsInterval;
        if (num == 0) num = 1;
        return num;
    }

    /**
     * The object is cast to the ad class chosen by Utils.getNativeAdType, so callers must pass the
     * kind of ad loaded for the current switch.
     */
    void addNativeAd(Object obj) {
        if (obj == null) {
            return;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        switch (Utils.getNativeAdType()) {
            case 0:
                addAdmobNativeAd((UnifiedNativeAd) obj);
                break;
            case 1:
                addFacebookNativeAd((NativeAd) obj);
                break;
            default:
                break;
        }
        this.notifyDataSetChanged();
    }

    private void addFacebookNativeAd(NativeAd facebookAd) {
        View adView = inflater.inflate(R.layout.native_facebook_ads_item_layout, null);
        // Clears any view the ad was registered with before it is bound to the newly inflated one.
        facebookAd.unregisterView();
        FacebookAdsController.inflateNativeAd(mContext, facebookAd, adView);
        mAdViews.add(adView);
    }

    private void addAdmobNativeAd(UnifiedNativeAd unifiedNativeAd) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_admob_ads_item_layout, null);
        AdmobAdsController.inflateNativeAd(mContext, unifiedNativeAd, adView);
        mAdViews.add(adView);
    }

    /**
     * Caches one row's child views so a recycled row is rebound without repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView  text_title;
        private ImageView item_play;
        private ImageView item_icon;
        private TextView sub_text;
        private ImageView item_like;
    }
}
