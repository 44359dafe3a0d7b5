// Stand-in for the Google Mobile Ads interstitial, which no registry here serves. No network:
// loadAd marks the ad loaded, and show() logs that it was shown and clears that.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "interstitial shown");
        loaded = false;
    }
}
