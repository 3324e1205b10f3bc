// Stand-in for the Google Mobile Ads SDK, which the Maven registry does not serve.
// It never delivers an ad.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
