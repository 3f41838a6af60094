/*
 * Drives the keyboard setup screen by checking whether this package's input method is enabled and
 * whether it is the system default. It then shows exactly one of three rows, which lead to the
 * input settings, the input method picker or the keyboard settings screen. At startup a loading
 * overlay waits on a six-second timer unless the WAMS ad library first delivers an app-start
 * interstitial. Pausing swaps that wait for a one-second timer, and other WAMS callbacks fill a
 * banner and a native ad.
 */
package com.bramerel.keyboard.template.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.SharedPreferencesCompat;
import com.bramerel.keyboard.template.helpers.CountDownTimer;
import com.bramerel.keyboard.template.services.MyIntentService;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class Main extends WAMSActivity implements View.OnClickListener {

    /**
     * Set when the user is sent to the input method settings and consumed by the next onResume,
     * which then shows the EnableKbBack interstitial.
     */
    public static boolean EnableKeyboardRequest = false;

    RelativeLayout enableKB;
    RelativeLayout defaultKB;
    RelativeLayout settingsKB;
    RelativeLayout infoKB;
    TextView enableKBtext;
    TextView defaultKBtext;
    TextView settingsKBtext;
    TextView instructionsText;
    RelativeLayout BannerLayout;
    TextView moreKbText;
    RelativeLayout moreKB;
    /**
     * Read from the has_more_apps string: 0 hides the more-keyboards row, 1 opens MoreKeyboards
     * and 2 opens the channel link.
     */
    int moreAppsMode = 0;
    String channelLink = "";
    RelativeLayout nativeAdHolder;
    NativeAd nativeAd;

    private static final int DIALOG_INTRO = 0;
    private static final int DIALOG_INFO = 1;

    private static final int NONE = 0;
    private static final int PICKING = 1;
    private static final int CHOSEN = 2;
    /**
     * Tracks the input method picker: NONE at rest, PICKING once it is shown, CHOSEN after the
     * first focus change; see onWindowFocusChanged.
     */
    private int mState;

    private boolean isEnabledKB; // enabled
    private boolean isDefaultKB; // default

    Typeface tf;

    CountDownTimer mCountDownTimer = null;
    ProviderManager mProviderManager = null;
    CountDownTimer mCountDownTimerSecond = null;
    RelativeLayout loadingHolder;
    AVLoadingIndicatorView avi;
    /**
     * True until the startup overlay is resolved, either by a timer finishing or by the app-start
     * interstitial being shown.
     */
    boolean showAppStart = true;
    /**
     * Set once onPause has paused the main timer, telling onResume there is a paused timer to
     * handle; it is never cleared.
     */
    boolean resumeCounter = false;

    private void initLoading() {

        avi = findViewById(R.id.avi);
        avi.show();
        loadingHolder = findViewById(R.id.loading_holder);

        // Started at once: after six seconds without an app-start ad the spinner hides and the
        // overlay fades out over 500 ms, then is removed from layout.
        mCountDownTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {


            }

            // When finished it will show the activity
            public void onFinish() {
                showAppStart = false;
                avi.hide();
                loadingHolder.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingHolder.setVisibility(View.GONE);
                    }
                });

                Log.e("TICK", "FINISH");
            }
        }.start();

        // Created but not started here; onResume starts it when the app returns from a pause while
        // the start ad is still pending, allowing one more second before falling back.
        mCountDownTimerSecond = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {


            }

            // When finished it will show the activity
            public void onFinish() {
                avi.hide();

                // Shows an app-start ad parked by onAppStartLoaded, whose close hides the overlay
                // through onInterstitialClose; with none parked the overlay is hidden straight
                // away.
                if(mProviderManager !=null)
                    WAMS.getInstance().showInterstitialAtStart(Main.this,Main.this,mProviderManager);
                else
                    loadingHolder.setVisibility(View.GONE);
                showAppStart = false;
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While out of focus, onAppStartLoaded keeps a loaded ad for later instead of showing it.
        this.inFocus = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Views are set up first because showAlertDialog applies the typeface tf that
        // initializeViews loads.
        initializeViews();
        // The intro dialog appears on each creation until onDestroy has written FIRST_TIME_SP as
        // false.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("FIRST_TIME_SP", true))
            showAlertDialog(DIALOG_INTRO);

        initializeVariables();
        checkIfEnabledAndDefaultKB();
        initImageLoader();
        mState = NONE;
        initAds();
        initLoading();
    }

    ImageLoader imageLoader;

    private void initImageLoader() {
        // Configures the shared ImageLoader singleton with disc caching, images stretched to their
        // target size, RGB_565 bitmaps at two bytes per pixel and a memory cache of weak
        // references.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void initializeViews() {
        // Integer.parseInt throws NumberFormatException if the has_more_apps string is not a plain
        // integer.
        moreAppsMode = Integer.parseInt(Main.this.getString(R.string.has_more_apps));
        channelLink = Main.this.getString(R.string.link_to_channel);
        tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
        BannerLayout = findViewById(R.id.adsdkContent);
        nativeAdHolder = findViewById(R.id.native_ad_holder);

        enableKB = findViewById(R.id.enable_kb_layout);
        enableKB.setOnClickListener(this);

        defaultKB = findViewById(R.id.default_kb_layout);
        defaultKB.setOnClickListener(this);

        settingsKB = findViewById(R.id.customize_kb_layout);
        settingsKB.setOnClickListener(this);

        infoKB = findViewById(R.id.instructions_layout);
        infoKB.setOnClickListener(this);

        enableKBtext = findViewById(R.id.enable_kb_text);
        enableKBtext.setTypeface(tf);

        defaultKBtext = findViewById(R.id.default_kb_text);
        defaultKBtext.setTypeface(tf);

        settingsKBtext = findViewById(R.id.customize_kb_text);
        settingsKBtext.setTypeface(tf);

        instructionsText = findViewById(R.id.instructions_text);
        instructionsText.setTypeface(tf);

        moreKbText = findViewById(R.id.more_keyboards_text);
        moreKbText.setTypeface(tf);

        moreKB = findViewById(R.id.more_keyboards);
        moreKB.setOnClickListener(this);

        if (moreAppsMode == 0)
            findViewById(R.id.more_kb_holder).setVisibility(View.GONE);
    }

    private void initializeVariables() {
        isEnabledKB = false; // enabled
        isDefaultKB = false; // default
    }

    /**
     * Builds a titleless dialog on a transparent background whose caption and text depend on type;
     * the tutorial text interleaves the keyboard name between three fragments, and the single
     * button only dismisses it.
     */
    private void showAlertDialog(int type) {
        final Dialog alertDialog = new Dialog(Main.this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_layout);


        final TextView dialogCaption = alertDialog
                .findViewById(R.id.dialog_text_caption);

        dialogCaption.setTypeface(tf);

        final TextView dialogText = alertDialog
                .findViewById(R.id.dialog_text);

        dialogText.setTypeface(tf);

        if (type == DIALOG_INTRO) {
            // first time
            dialogCaption.setText(getString(R.string.notification_caption));
            dialogText.setText(getString(R.string.english_ime_name)
                    + getString(R.string.notification_warning));

        }
        else if (type == DIALOG_INFO) {
            dialogCaption.setText(getString(R.string.tutorial_caption));
            dialogText.setText(getString(R.string.tutorial_text_1)
                    + getString(R.string.english_ime_name)
                    + getString(R.string.tutorial_text_2)
                    + getString(R.string.english_ime_name)
                    + getString(R.string.tutorial_text_3));

        }

        final Button dialogButton = alertDialog
                .findViewById(R.id.dialog_button);

        dialogButton.setTypeface(tf);
        dialogButton.setBackgroundResource(R.drawable.btn_empty);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Exactly one row stays visible: enable when the keyboard is not enabled, default when it is
     * enabled but not the default, settings when it is both.
     */
    private void enableOrDisableOptions() {

        if (isEnabledKB) {
            enableKB.setVisibility(View.GONE);
            if (isDefaultKB) {
                defaultKB.setVisibility(View.GONE);
                settingsKB.setVisibility(View.VISIBLE);
            } else {
                defaultKB.setVisibility(View.VISIBLE);
                settingsKB.setVisibility(View.GONE);
            }
        } else {
            enableKB.setVisibility(View.VISIBLE);
            defaultKB.setVisibility(View.GONE);
            settingsKB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.more_keyboards:
                if (moreAppsMode == 1) {
                    Intent intent = new Intent(this, MoreKeyboards.class);
                    this.startActivity(intent);
                } else if (moreAppsMode == 2) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.link_to_channel)));
                        this.startActivity(i);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.instructions_layout:
                showAlertDialog(DIALOG_INFO);
                break;
            case R.id.enable_kb_layout:
                // Starts MyIntentService before opening the system input method settings; the flag
                // makes onResume show an interstitial on return.
                EnableKeyboardRequest=true;
                Intent intent = new Intent(this, MyIntentService.class);
                startService(intent);

                Intent actionInputIntent = new Intent(
                        Settings.ACTION_INPUT_METHOD_SETTINGS);

                startActivity(actionInputIntent);
                break;
            case R.id.default_kb_layout:
                // show input method picker dialog
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                    // The picker returns before a choice is made, so the check below still sees
                    // the old default; the recheck that counts happens in onWindowFocusChanged
                    // after the picker closes.
                    mState = PICKING;
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
                checkIfEnabledAndDefaultKB();
                break;
            case R.id.customize_kb_layout:
                Intent i = new Intent(this, MainSettingsActivity.class);
                startActivity(i);
                break;

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Opening the picker takes focus away, which moves PICKING to CHOSEN; the next change,
        // when focus returns after the choice, refreshes the rows and resets the state to NONE.
        if (mState == PICKING) {
            mState = CHOSEN;
        } else if (mState == CHOSEN) {
            checkIfEnabledAndDefaultKB();
            mState = NONE;
        }
    }

    /**
     * Recomputes both flags from false. Enabled holds if any enabled input method belongs to this
     * package, and default holds if the enabled method matching the system default setting does;
     * the rows are updated afterwards.
     */
    private void checkIfEnabledAndDefaultKB() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm
                .getEnabledInputMethodList();
        this.isEnabledKB = false;
        this.isDefaultKB = false;
        int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getPackageName().equals(getPackageName())) {
                this.isEnabledKB = true;
            }
            if (imi.getId().equals(
                    Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD))) {

                if (imi.getPackageName().equals(getPackageName())) {
                    isDefaultKB = true;
                } else {
                    isDefaultKB = false;
                }
            }

        }
        enableOrDisableOptions();
    }

    @Override
    public void onBackPressed() {
        // If no exit ad is shown, the library and the activity finish immediately; otherwise
        // onInterstitialClose does so when the Exit ad closes.
        if(!WAMS.getInstance().showInterstitial(Main.this, getString(R.string.Exit),this)) {
            WAMS.getInstance().finish();
            finish();
        }
    }

    boolean inFocus = true;

    @Override
    public void onResume() {
        super.onResume();
        inFocus = true;
        // Returning from a pause while loading replaces what is left of the six-second wait with
        // the one-second timer; once loading is over, a paused timer is simply resumed.
        if (showAppStart && resumeCounter) {
            mCountDownTimer.cancel();
            mCountDownTimerSecond.start();
        } else if(mCountDownTimer !=null && resumeCounter) {
            mCountDownTimer.resume();
        }
        // Rechecks on every return, since the user may have changed input settings in the system
        // screens.
        checkIfEnabledAndDefaultKB();

        if(EnableKeyboardRequest) {
            EnableKeyboardRequest = false;
            WAMS.getInstance().showInterstitial(this,getString(R.string.EnableKbBack),this);
        }
    }

    @Override
    public void onDestroy() {
        // Clears MainSettingsActivity's static rateShown flag and marks the intro as seen, so
        // later creations skip the intro dialog.
        MainSettingsActivity.rateShown = false;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(Main.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FIRST_TIME_SP", false);

        SharedPreferencesCompat.apply(editor);
        super.onDestroy();
    }

    boolean cmsShouldExit = false;


    @Override
    public void onWAMSReady(boolean isReady) {


    }

    @Override
    public void onAppStartReady(boolean isReady) {
        // Requests the app-start interstitial only when the library reports it ready; the outcome
        // arrives in onAppStartLoaded or onAppStartAllFailed.
        if(isReady)
            WAMS.getInstance().loadInterstitialAtStart(this, this);
    }

    @Override
    public void onAppStartLoaded(int i, ProviderManager providerManager) {
        // Shows the ad at once only while the overlay is still up and the activity has focus,
        // cancelling the six-second fallback; otherwise the provider is parked for
        // mCountDownTimerSecond.
        if (showAppStart && inFocus)
        {
            avi.hide();
            WAMS.getInstance().showInterstitialAtStart(this, this, providerManager);
            mCountDownTimer.cancel();
            showAppStart = false;
        } else {
            mProviderManager = providerManager;
        }
    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        View bnv = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (bnv != null)
        {
            BannerLayout.removeAllViews();
            BannerLayout.addView(bnv);
        }
    }

    private void initAds(){
        // Initialises the WAMS library with this activity, which receives the ready, load and
        // close callbacks implemented below.
        WAMS.getInstance().init(this,this,this);
        WAMS.getInstance().setShowLog(true);
    }

    @Override
    public void onInterstitialClose(String actionID) {
        // Closing the start ad reveals the screen; closing the exit ad ends both the library and
        // the activity.
        if(actionID.equalsIgnoreCase(getString(R.string.Start)))
        {
            loadingHolder.setVisibility(View.GONE);
        } else if(actionID.equalsIgnoreCase(getString(R.string.Exit)))
        {
            WAMS.getInstance().finish();
            finish();
        }
    }

    @Override
    public void onWAMSNativeReady(String actionID) {
        // Fills the native ad layout and shows it, or hides the holder when no ad is available.
        nativeAd = WAMS.getInstance().getNativeAd(this,getString(R.string.Native));
        if(nativeAd != null && nativeAdHolder != null) {
            Log.v("NATIVE_TEST","nativeAd != null");
            LayoutInflater inflater =
                    (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.layout_native_ad,null);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            String nativeTitle = nativeAd.getAdTitle();
            // A 30-character title becomes its first 20 characters plus "...", 23 characters in
            // all.
            if(nativeTitle.length()>20)
                nativeTitle = nativeTitle.substring(0,20)+"...";
            nativeAdTitle.setText(nativeTitle);

            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            try {
                nativeAdMedia.setNativeAd(nativeAd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Button nativeAdCTA = adView.findViewById(R.id.native_ad_cta);
            String nativeCTA = nativeAd.getAdCallToAction();
            // A call to action over 25 characters is cut to 22 plus "...", so the result is
            // exactly 25 characters.
            if(nativeCTA.length()>25)
                nativeCTA = nativeCTA.substring(0,22)+"...";
            nativeAdCTA.setText(nativeCTA);


            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(adView.findViewById(R.id.native_ad_cta));
            clickableViews.add(adView.findViewById(R.id.native_ad_media));

            RelativeLayout nativeAdClickView = adView.findViewById(R.id.native_ad_click);
            // Only the call-to-action button and the media view, inside the click container,
            // respond to taps on the ad.
            nativeAd.registerViewForInteraction(nativeAdClickView,clickableViews);

            View choiseView = new AdChoicesView(this,nativeAd,true);
            RelativeLayout chView = adView.findViewById(R.id.native_ad_choise);
            if(choiseView != null)
            {
                chView.removeAllViews();
                chView.addView(choiseView);
            }
            // Clears any earlier ad so a repeated ready callback replaces the view instead of
            // stacking another one.
            nativeAdHolder.removeAllViews();
            nativeAdHolder.setVisibility(View.VISIBLE);
            nativeAdHolder.addView(adView);
        } else {
            nativeAdHolder.setVisibility(View.GONE);
        }
    }
}
