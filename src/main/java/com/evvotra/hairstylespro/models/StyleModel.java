/*
 * A mutable holder of one style. StyleDetailAdapter pages through its step URLs, one page per
 * entry.
 */
package com.evvotra.hairstylespro.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One style: its server id, title, photo URL and the URLs of its step photos. Travels in the
 * "style" extra, so it is Serializable.
 */
public class StyleModel implements Serializable {

    int id;
    String title;
    String photo;
    /**
     * Starts empty, so getSteps is non-null unless setSteps is given null.
     */
    ArrayList<String> steps = new ArrayList<String>();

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<String> getSteps() {
        // Returns the live list rather than a copy, so callers that add to it change the model and
        // the detail pager's page count.
        return steps;
    }

    public void setSteps(ArrayList<String> steps) {
        this.steps = steps;
    }
}
