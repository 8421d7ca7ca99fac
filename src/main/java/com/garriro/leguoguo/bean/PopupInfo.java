/*
 * One element of the list that api/popups returns for a page key. Gson fills it by field name, and
 * it offers only getters.
 */
package com.garriro.leguoguo.bean;

public class PopupInfo {

    private String id;
    private String url;
    private String title;
    private String image;
    private int mode;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getMode() {
        return mode;
    }
}
