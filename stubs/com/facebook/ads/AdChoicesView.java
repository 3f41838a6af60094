/*
 * Stand-in for Facebook Audience Network's ad choices badge, which is not served here: a small
 * plain square.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdChoicesView extends View {

    /**
     * Ignores its arguments.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setBackgroundColor(Color.rgb(0, 121, 107));
        setLayoutParams(new ViewGroup.LayoutParams(40, 40));
    }
}
