/*
 * A plain holder read by MenuAdapter: the title fills the row text and imgResId, a drawable
 * resource id, sets the row icon. An unset id stays 0.
 */
package com.evvotra.hairstylespro.models;

/**
 * A row of the drawer's menu list: its title and icon.
 */
public class MenuListModel {

    String title;
    int imgResId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
