// Stand-in for the ads SDK's AdListener (stubs/, not the real service). The stand-ins never call
// it, since they serve no ad and report no failure.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
