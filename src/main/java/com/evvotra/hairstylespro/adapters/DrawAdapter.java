/*
 * An ArrayAdapter of DrawListModel rows using the platform's one-line row layout. With no getView
 * override, each row would show its item's toString().
 */
package com.evvotra.hairstylespro.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evvotra.hairstylespro.models.DrawListModel;

import java.util.ArrayList;

/**
 * The drawer list's adapter until the categories arrive and CatAdapter takes its place.
 */
public class DrawAdapter extends ArrayAdapter<DrawListModel> {

    public DrawAdapter(Context context, ArrayList<DrawListModel> myList) {
        super(context, android.R.layout.simple_list_item_1, myList);
    }
}
