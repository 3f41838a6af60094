/*
 * Stand-in for Facebook Audience Network's media view, which is not served here: a plain coloured
 * area once it holds an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(Color.rgb(255, 160, 0));
    }
}
