/*
 * Pages a style's step photos in a ViewPager, with one ImageView per step URL. Each page is
 * created on demand, added to the pager's container, and removed again when the pager discards it.
 * The page count reads the style's live step list on every call.
 */
package com.evvotra.hairstylespro.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.models.StyleModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page per step photo of the style, loaded with the same image loader as StyleAdapter.
 */
public class StyleDetailAdapter extends PagerAdapter {

    Context context;
    StyleModel style;

    /**
     * While a photo loads, the loading drawable shows; an empty URI or a failed load shows the
     * error drawable. Downloaded photos are kept on disk between loads.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.error)
            .showImageOnFail(R.drawable.error)
            .cacheOnDisk(true)
            .build();

    public StyleDetailAdapter(Context context, StyleModel style) {
        this.context = context;
        this.style = style;
    }

    @Override
    public int getCount() {
        // A style with no steps yields zero pages. If the list changes, the pager must be told
        // through notifyDataSetChanged.
        return style.getSteps().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = new ImageView(context);
        ImageLoader.getInstance().displayImage(style.getSteps().get(position), img, options);
        // The view must be in the container before it is returned, and destroyItem undoes exactly
        // this add.
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
