/*
 * A page holding a single play button, which starts the game named by the default_game_type and
 * default_game_name string resources through Utils.startGame.
 */
package com.brabetec.yellow_smaragd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PlayFragment extends Fragment {

    public static PlayFragment newInstance() {
        return new PlayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        view.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startGame(getContext(), getString(R.string.default_game_type), getString(R.string.default_game_name));
            }
        });
        return view;
    }
}
