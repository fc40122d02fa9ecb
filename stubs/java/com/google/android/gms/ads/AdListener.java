// Stand-in for the Google Mobile Ads listener, an ad service not rebuilt here: no ad loads, so
// nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
