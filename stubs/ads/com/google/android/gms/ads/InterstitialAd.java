// Stand-in for the ads SDK's interstitial (stubs/, not the real service): it counts the requests it
// is given, serves no ad and calls no network, so isLoaded() stays false and show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public int requests;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        requests++;
    }

    /**
     * Drops the listener, which the SDK stores and calls on load events.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
