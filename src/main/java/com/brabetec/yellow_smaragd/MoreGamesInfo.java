/*
 * Plain data holder for one game entry; Gson fills it from each element of the downloaded JSON
 * array, and the adapter and the install click read it.
 */
package com.brabetec.yellow_smaragd;

public class MoreGamesInfo {
    /**
     * Gson maps JSON keys to these field names, so the snake_case names must match the keys in the
     * JSON.
     */
    private String title;
    private String sub_text;
    private String icon_url;
    private String game_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubText() {
        return sub_text;
    }

    public void setSubText(String subText) {
        this.sub_text = subText;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String urlIcon) {
        this.icon_url = urlIcon;
    }

    public String getGameUrl() {
        return game_url;
    }

    public void setGameUrl(String urlGame) {
        this.game_url = urlGame;
    }

}
