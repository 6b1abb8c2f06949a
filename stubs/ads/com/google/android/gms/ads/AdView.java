// Stand-in for the ads SDK's banner view (stubs/, not the real service): it counts the requests it
// is given, serves no ad and calls no network, so the banner stays as the layout defines it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public int requests;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        requests++;
    }

    /**
     * Drops the listener, which the SDK view stores and calls.
     */
    public void setAdListener(AdListener listener) {
    }
}
