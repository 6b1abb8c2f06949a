/*
 * Shows each category in the drawer as one line of the platform's single-text row layout. Only the
 * row text is customised here; the item list and its order come from whoever builds the adapter.
 */
package com.evvotra.hairstylespro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvotra.hairstylespro.models.CatModel;

import java.util.ArrayList;

/**
 * The drawer's category rows, one title each. getItem returns the CatModel that MyActivity opens.
 */
public class CatAdapter extends ArrayAdapter<CatModel> {

    public CatAdapter(Context context, ArrayList<CatModel> myList) {
        // simple_list_item_1's root view is a TextView, which is why getView can cast the recycled
        // row directly.
        super(context, android.R.layout.simple_list_item_1, myList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass fills the row with the item's toString(), which CatModel does not
        // override, so the title is written over it.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
