/*
 * Holds a category's numeric id and title. Serializable so it can travel inside a Bundle;
 * CatAdapter shows only the title.
 */
package com.evvotra.hairstylespro.models;

import java.io.Serializable;

/**
 * A category from the server, put under "cat" in a page's arguments.
 */
public class CatModel implements Serializable {

    int id;
    String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
