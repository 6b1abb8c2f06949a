/*
 * Builds the drawer's menu rows from a shared list of MenuListModel items, inflating menu_row and
 * filling its icon and title. Row views are recycled through a holder stored in each view's tag,
 * so findViewById runs only once per inflated view.
 */
package com.evvotra.hairstylespro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.models.MenuListModel;

import java.util.ArrayList;

/**
 * The drawer's menu rows: icon and title. Keeps the list passed in, so rows added to it later show
 * on the next layout.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied; notifyDataSetChanged is still needed after edits
     * for an attached list to redraw at once.
     */
    ArrayList<MenuListModel> myList;
    LayoutInflater inflater;

    /**
     * Caches the two child views of one inflated row so a recycled row skips the lookups.
     */
    private class MyViewHolder {
        ImageView icon;
        TextView title;
    }

    public MenuAdapter(Context context, ArrayList<MenuListModel> myList) {
        this.myList = myList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public MenuListModel getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A null convertView means no row is free for reuse; the holder must be tagged here, or
        // the else branch would read a null tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_row, parent, false);
            mViewHolder = new MyViewHolder();
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        // Both fields are set on every call, because a recycled row still shows the previous
        // item's icon and title.
        mViewHolder.icon.setImageResource(getItem(position).getImgResId());
        mViewHolder.title.setText(getItem(position).getTitle());
        return convertView;
    }
}
