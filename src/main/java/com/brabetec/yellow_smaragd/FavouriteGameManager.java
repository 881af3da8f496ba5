package com.brabetec.yellow_smaragd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The games the user liked, kept as Gson JSON in a file of the app's external files folder so
 * that they last across restarts. WikiInfo.equals (same game name and type) tells games apart.
 */
public class FavouriteGameManager {
    private static final String FILE_NAME = "favourite_games.json";
    private static FavouriteGameManager sInstance;
    private List<WikiInfo> mFavouriteList = new ArrayList<>();

    public static synchronized FavouriteGameManager getInstance() {
        if (sInstance == null) {
            sInstance = new FavouriteGameManager();
        }
        return sInstance;
    }

    private FavouriteGameManager() {
        String json = Utils.readFile(FILE_NAME);
        if (!json.equals("")) {
            try {
                List<WikiInfo> list = new Gson().fromJson(json, new TypeToken<List<WikiInfo>>() {}.getType());
                mFavouriteList.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean contains(WikiInfo wikiInfo) {
        return mFavouriteList.contains(wikiInfo);
    }

    public void addFavourite(WikiInfo wikiInfo) {
        if (!contains(wikiInfo)) {
            mFavouriteList.add(wikiInfo);
            save();
        }
    }

    public void removeFavourite(WikiInfo wikiInfo) {
        mFavouriteList.remove(wikiInfo);
        save();
    }

    public List<WikiInfo> getFavouriteList() {
        return mFavouriteList;
    }

    private void save() {
        Utils.writeFile(FILE_NAME, new Gson().toJson(mFavouriteList));
    }
}
