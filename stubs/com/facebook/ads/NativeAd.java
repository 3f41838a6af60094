/*
 * Stand-in for Facebook Audience Network's native ad, which is not served here: a title and a call
 * to action.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd {

    private final String adTitle;
    private final String adCallToAction;

    public NativeAd(String adTitle, String adCallToAction) {
        this.adTitle = adTitle;
        this.adCallToAction = adCallToAction;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    /**
     * Registers no clicks, unlike the library.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
