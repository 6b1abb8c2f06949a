/*
 * Feeds a grid of styles, where each row shows a title, a photo loaded through Universal Image
 * Loader with a spinner while it loads, and a favourite icon. The icon's tag, 1 or 2, records
 * whether the style is stored in the local database. A tap reads that tag and calls addFav or
 * delFav, which write to the database and only then flip both the icon and the tag. The
 * constructor keeps the caller's list by reference, so a caller can append items and notify the
 * adapter without passing a new list.
 */
package com.evvotra.hairstylespro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.evvotra.hairstylespro.models.StyleModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class StyleAdapter extends BaseAdapter {

    /**
     * The only constructor replaces this empty list with the caller's list.
     */
    ArrayList<StyleModel> myList = new ArrayList<StyleModel>();

    LayoutInflater inflater;
    Context context;
    DBhelper db;
    Functions f;

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class MyViewHolder {
        TextView title;
        ImageView img;
        ImageView fav;
        ProgressBar spinner;
    }

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public StyleAdapter(Context context,ArrayList<StyleModel> myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        f = new Functions(this.context);
        db =  new DBhelper(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public StyleModel getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyViewHolder mViewHolder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is stored as the tag. Otherwise the holder stored earlier is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.style_grid_row, null);
            mViewHolder = new MyViewHolder();

            mViewHolder.title = ((TextView) convertView.findViewById(R.id.title));
            mViewHolder.img = ((ImageView) convertView.findViewById(R.id.img));
            mViewHolder.fav = ((ImageView) convertView.findViewById(R.id.fav));
            mViewHolder.spinner = ((ProgressBar) convertView.findViewById(R.id.progressBar));
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        mViewHolder.title.setText(getItem(position).getTitle());


        // Reset to the not-favourite state first, because a recycled row may still show the
        // previous style's icon. The database check below then switches the icon to fav2 with tag
        // 2 if the style is stored.
        mViewHolder.fav.setImageResource(R.drawable.fav1);
        mViewHolder.fav.setTag(1);

        if (db.existsStyle(getItem(position).getId())) {
            mViewHolder.fav.setImageResource(R.drawable.fav2);
            mViewHolder.fav.setTag(2);
        }

        // A final copy, so the click and image-loading callbacks can reach this row's views.
        final MyViewHolder holder = mViewHolder;

        mViewHolder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag set in getView or by addFav and delFav. Tag 1 means the style is
                // not stored and gets added; any other value deletes it.
                int tag = f.getTag(holder.fav);

                if (tag == 1) {
                    addFav(position, holder.fav, true);
                } else {
                    delFav(position, holder.fav, true);
                }

            }
        });


        // Images are cached on disk but not in memory, decoded as RGB_565 to use two bytes per
        // pixel instead of four, scaled exactly to the view and drawn with 20-pixel rounded
        // corners. These options are rebuilt on every getView call.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.error)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        // The spinner is shown when loading starts and hidden on both failure and completion.
        // Progress updates are ignored.
        imageLoader.displayImage(
                getItem(position).getPhoto(),
                mViewHolder.img, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        holder.spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        holder.spinner.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {
                    }
                });

        return convertView;
    }


    /**
     * Saves the style, then its step photos. A failure while saving steps takes the style out
     * again. The icon and tag change only if both were saved, and the return value says whether
     * they were.
     */
    private Boolean addFav(int position, ImageView iv, Boolean msg) {
        Boolean result = false;


        // If addStyle returns false, nothing is touched and false is returned.
        if (db.addStyle(getItem(position))) {

            try {
                db.addSteps(getItem(position).getId(), getItem(position).getSteps());
            } catch (Throwable e) {
                db.deleteStyle(getItem(position));
                return result;
            }


            iv.setImageResource(R.drawable.fav2);
            iv.setTag(2);


            // The click handler always passes true, so each successful add shows the style title
            // followed by the "added" string.
            if (msg) {
                f.showMessage(getItem(position).getTitle() + " "
                        + context.getResources().getString(R.string.added), 1);
            }
            result = true;
        }
        return result;
    }


    /**
     * Mirrors addFav. Only a successful delete resets the icon to fav1 with tag 1 and shows the
     * title with the "deleted" string, and false is returned when the delete fails.
     */
    private Boolean delFav(int position, ImageView iv, Boolean msg) {
        Boolean result = false;
        if (db.deleteStyle(getItem(position))) {
            iv.setImageResource(R.drawable.fav1);
            iv.setTag(1);
            if (msg) {
                f.showMessage(getItem(position).getTitle() + " "
                        + context.getResources().getString(R.string.deleted), 1);
            }
            result = true;
        }
        return result;
    }


}
