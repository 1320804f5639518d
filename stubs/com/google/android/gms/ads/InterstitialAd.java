// Stand-in for the Google Mobile Ads SDK: no ad ever loads, isLoaded() answers false and show()
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * This stub does nothing here, whereas the real SDK fetches an ad and reports through the
     * listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
