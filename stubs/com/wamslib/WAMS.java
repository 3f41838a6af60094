/*
 * Stand-in for the WAMS ad service, which is not served here. It serves plain placeholder ads and
 * posts each answer to the listener on the main looper. Tests may set serveNothing to get no ads.
 */
package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.wamslib.manager.ProviderManager;

public class WAMS {

    /** When true, nothing is served: start ads fail, showInterstitial returns false, banners and native ads are null. */
    public static boolean serveNothing = false;

    private static WAMS instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    public void init(Context context, Activity activity, final WAMSActivity listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWAMSReady(true);
                listener.onAppStartReady(true);
            }
        });
    }

    public void setShowLog(boolean showLog) {
    }

    /** Called by each WAMSActivity when it resumes: its banner and native slots are ready. */
    void attach(final WAMSActivity listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWAMSBannerReady("Banner");
                listener.onWAMSNativeReady("Native");
            }
        });
    }

    public void loadInterstitialAtStart(Activity activity, final WAMSActivity listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (serveNothing) {
                    listener.onAppStartAllFailed();
                } else {
                    listener.onAppStartLoaded(0, new ProviderManager());
                }
            }
        });
    }

    public void showInterstitialAtStart(Activity activity, WAMSActivity listener, ProviderManager providerManager) {
        closeLater(listener, "Start");
    }

    /** "Shows" an interstitial for the action and reports its close; false when none is served. */
    public boolean showInterstitial(Activity activity, String actionID, WAMSActivity listener) {
        if (serveNothing) {
            return false;
        }
        closeLater(listener, actionID);
        return true;
    }

    private void closeLater(final WAMSActivity listener, final String actionID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClose(actionID);
            }
        });
    }

    public View addBanner(Activity activity, String actionID) {
        if (serveNothing) {
            return null;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(178, 223, 219));
        banner.setTextColor(Color.BLACK);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        return banner;
    }

    public NativeAd getNativeAd(Activity activity, String actionID) {
        return serveNothing ? null : new NativeAd("Placeholder native advert title", "Open the placeholder advert now");
    }

    public void finish() {
        handler.removeCallbacksAndMessages(null);
    }
}
