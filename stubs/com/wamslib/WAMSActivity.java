/*
 * Stand-in for the WAMS ad service's base activity, which is not served here. Every callback is
 * empty; on resume the activity hands itself to WAMS so that its banner and native ad arrive.
 */
package com.wamslib;

import android.app.Activity;

import com.wamslib.manager.ProviderManager;

public class WAMSActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        WAMS.getInstance().attach(this);
    }

    public void onWAMSReady(boolean isReady) {
    }

    public void onAppStartReady(boolean isReady) {
    }

    public void onAppStartLoaded(int i, ProviderManager providerManager) {
    }

    public void onAppStartAllFailed() {
    }

    public void onWAMSBannerReady(String actionID) {
    }

    public void onWAMSNativeReady(String actionID) {
    }

    public void onInterstitialClose(String actionID) {
    }
}
