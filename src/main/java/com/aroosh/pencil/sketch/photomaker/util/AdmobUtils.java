package com.aroosh.pencil.sketch.photomaker.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdmobUtils {

    /**
     * Loads a banner request into the given view.
     */
    public static void showLoadBanner(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
