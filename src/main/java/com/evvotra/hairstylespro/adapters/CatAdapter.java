package com.evvotra.hairstylespro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvotra.hairstylespro.models.CatModel;

import java.util.ArrayList;

/**
 * The drawer's category rows, one title each. getItem returns the CatModel that MyActivity opens.
 */
public class CatAdapter extends BaseAdapter {

    ArrayList<CatModel> myList;
    LayoutInflater inflater;

    public CatAdapter(Context context, ArrayList<CatModel> myList) {
        this.myList = myList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public CatModel getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}
