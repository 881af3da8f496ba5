/*
 * Holds one list entry's texts and URLs through getters and setters; an entry's identity in equals
 * and hashCode is its game name together with its game type.
 */
package com.brabetec.yellow_smaragd;

public class WikiInfo {
    private String title;
    private String sub_text;
    private String icon_url;
    private String game_url;
    private String game_name;
    private String game_type;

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

    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    public String getGameUrl() {
        return game_url;
    }

    public void setGameUrl(String gameUrl) {
        this.game_url = gameUrl;
    }

    public String getGameName() {
        return game_name;
    }

    public void setGameName(String name) {
        this.game_name = name;
    }

    public String getGameType() {
        return game_type;
    }

    public void setGameType(String type) {
        this.game_type = type;
    }

    /**
     * Two entries are equal when both the name and the type match; title, texts and URLs are
     * ignored.
     */
    public boolean equals(Object obj) {
        WikiInfo another = (WikiInfo) obj;
        if (this.game_name.equals(another.game_name) &&
                this.game_type.equals(another.game_type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built from the same two fields as equals, so equal entries hash alike; for example, name "a"
     * and type "b" hash the string "a/b", which the separator keeps apart from name "ab" with type
     * "".
     */
    public int hashCode() {
        return (game_name + "/" + game_type).hashCode(); // equal game name and type, equal hash
    }
}
