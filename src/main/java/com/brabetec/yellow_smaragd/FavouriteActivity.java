/*
 * Lists the saved favourite games, with one button per row to play the game and one to remove it.
 * Each removal builds a new adapter from FavouriteGameManager's list, so the screen always matches
 * what is stored.
 */
package com.brabetec.yellow_smaragd;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

public class FavouriteActivity extends AppCompatActivity {
    private ListView mListView;
    private WikiAdapter mWikiAdapter;

    private View.OnClickListener onLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the row position in the current mWikiAdapter.
            int position = (int) v.getTag();
            FavouriteGameManager.getInstance().removeFavourite(mWikiAdapter.getWikiInfo(position));
            // A fresh adapter replaces the old one, so the positions in the new rows' tags match
            // the shortened list.
            loadFavourites();
        }
    };

    private View.OnClickListener onPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            WikiInfo wikiInfo = mWikiAdapter.getWikiInfo(position);
            Utils.startGame(FavouriteActivity.this, wikiInfo.getGameType(), wikiInfo.getGameName());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mListView = findViewById(R.id.favourite_list);
        loadFavourites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadFavourites() {
        mWikiAdapter = new WikiAdapter(this, onPlayClickListener, onLikeClickListener);
        // addRoms takes JSON text, so the in-memory list is first serialised with Gson.
        mWikiAdapter.addRoms(new Gson().toJson(FavouriteGameManager.getInstance().getFavouriteList()));
        mListView.setAdapter(mWikiAdapter);
    }
}
