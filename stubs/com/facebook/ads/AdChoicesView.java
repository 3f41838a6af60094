/*
 * Stand-in for Facebook Audience Network's ad choices badge, which is not served here: a small
 * plain square.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setBackgroundColor(Color.rgb(0, 121, 107));
        setMinimumWidth(40);
        setMinimumHeight(40);
    }
}
