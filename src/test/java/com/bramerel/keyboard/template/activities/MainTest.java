/*
 * Exercises Main and the screens it opens under Robolectric, with the WAMS, Facebook ad and
 * RecyclerView stubs answering on the main looper. Static helpers set the system's enabled and
 * default keyboard, launch Main through the package's launcher intent, and advance the main
 * looper's clock so posted ad answers and timers run. LanguageSelectionActivityTest reuses
 * keyboards. The tests cover the loading overlay, the rows shown for each keyboard state, the
 * dialogs, back, and ad placement.
 */
package com.bramerel.keyboard.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.bramerel.keyboard.template.BuildConfig;
import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.services.MyIntentService;
import com.wamslib.WAMS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Sets the keyboards as the user's system settings would: ours enabled or not, and default or not. */
    static void keyboards(boolean enabled, boolean isDefault) {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = BuildConfig.APPLICATION_ID;
        // Ours is named after the application id, so it matches getPackageName() in
        // MyIntentService's enabled-list check.
        InputMethodInfo ours = new InputMethodInfo(pkg, pkg + ".Ime", "Ours", null);
        InputMethodInfo other = new InputMethodInfo("com.other", "com.other.Ime", "Other", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When ours is enabled the list holds the other keyboard first and ours second.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, ours) : Arrays.asList(other));
        // The default is stored as the chosen method's id in the secure setting, which is the form
        // Android uses for DEFAULT_INPUT_METHOD.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (isDefault ? ours : other).getId());
    }

    static void idleFor(long millis) {
        // Advances the paused main looper's clock by the given time, running every posted task
        // that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts Main as the launcher does. */
    static ActivityController<Main> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Fails if the manifest's launcher entry is not Main.
        assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
        // The controller is returned before any lifecycle call, so each test picks how far to
        // drive it.
        return Robolectric.buildActivity(Main.class, launcher);
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int visibility(Main main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @After
    public void serveAds() {
        WAMS.serveNothing = false;
    }

    @Test
    public void startShowsLoadingThenStartAdClosesIt() {
        keyboards(false, false);
        // Only create() has run, and none of the WAMS stub's posted answers has run yet.
        Main main = launch().create().get();
        assertEquals(View.VISIBLE, visibility(main, R.id.loading_holder));
        assertEquals(View.VISIBLE, visibility(main, R.id.avi));

        // idle runs every posted task and any that those tasks post in turn, so the start ad both
        // arrives and closes here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(main, R.id.loading_holder));
        assertEquals(View.GONE, visibility(main, R.id.avi));
    }

    @Test
    public void withoutStartAdLoadingFadesAfterSixSeconds() {
        // The stub answers the start ad load with onAppStartAllFailed, so only the timed fade can
        // remove the overlay.
        WAMS.serveNothing = true;
        Main main = launch().setup().get();
        // At 5000 ms the overlay is still shown; at 7000 ms it is gone, which brackets the
        // six-second fade.
        idleFor(5000);
        assertEquals(View.VISIBLE, visibility(main, R.id.loading_holder));
        idleFor(2000);
        assertEquals(View.GONE, visibility(main, R.id.loading_holder));
        assertEquals(View.GONE, visibility(main, R.id.avi));
    }

    @Test
    public void startAdArrivingWhilePausedIsShownBySecondTimerOnResume() {
        ActivityController<Main> controller = launch().create().start().resume();
        // Pausing before idling makes the start ad arrive while Main is paused; its provider
        // manager is kept but the ad is not shown.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        Main main = controller.get();
        assertNotNull(main.mProviderManager);

        // Even ten seconds on, longer than the six-second fade seen without a start ad, the
        // overlay stays while Main is paused.
        idleFor(10000);
        assertEquals(View.VISIBLE, visibility(main, R.id.loading_holder));

        controller.resume();
        // Within a second of resuming, the kept ad is shown and closed and the overlay goes.
        idleFor(1000);
        assertEquals(View.GONE, visibility(main, R.id.loading_holder));
    }

    @Test
    public void rowsFollowKeyboardState() {
        keyboards(false, false);
        ActivityController<Main> controller = launch().setup();
        Main main = controller.get();
        assertEquals(View.VISIBLE, visibility(main, R.id.enable_kb_layout));
        assertEquals(View.GONE, visibility(main, R.id.default_kb_layout));
        assertEquals(View.GONE, visibility(main, R.id.customize_kb_layout));

        keyboards(true, false);
        // Each pause and resume makes Main read the keyboard state again, so only one of the three
        // rows shows per state.
        controller.pause().resume();
        assertEquals(View.GONE, visibility(main, R.id.enable_kb_layout));
        assertEquals(View.VISIBLE, visibility(main, R.id.default_kb_layout));
        assertEquals(View.GONE, visibility(main, R.id.customize_kb_layout));

        keyboards(true, true);
        controller.pause().resume();
        assertEquals(View.GONE, visibility(main, R.id.enable_kb_layout));
        assertEquals(View.GONE, visibility(main, R.id.default_kb_layout));
        assertEquals(View.VISIBLE, visibility(main, R.id.customize_kb_layout));
    }

    @Test
    public void enableStartsServiceOpensSettingsAndAsksEnableKbBackOnce() {
        keyboards(false, false);
        ActivityController<Main> controller = launch().setup();
        controller.get().findViewById(R.id.enable_kb_layout).performClick();

        // Tapping enable starts MyIntentService before opening the system input settings, so the
        // service can bring Main back once ours is enabled.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStartedActivity().getAction());
        assertTrue(Main.EnableKeyboardRequest);

        // EnableKeyboardRequest is static; it stays true only until Main next resumes.
        controller.pause().resume();
        assertFalse(Main.EnableKeyboardRequest);
    }

    @Test
    public void setDefaultRechecksRowsOnSecondFocusChange() {
        keyboards(true, false);
        Main main = launch().setup().get();
        main.findViewById(R.id.default_kb_layout).performClick();
        keyboards(true, true);
        // The keyboards now say ours is default, but losing focus alone does not redraw the rows.
        main.onWindowFocusChanged(false);
        assertEquals(View.VISIBLE, visibility(main, R.id.default_kb_layout));
        // Regaining focus makes Main check again, swapping the default row for the customize row.
        main.onWindowFocusChanged(true);
        assertEquals(View.GONE, visibility(main, R.id.default_kb_layout));
        assertEquals(View.VISIBLE, visibility(main, R.id.customize_kb_layout));
    }

    @Test
    public void customizeOpensSettingsWhoseRowOpensLanguages() {
        keyboards(true, true);
        Main main = launch().setup().get();
        main.findViewById(R.id.customize_kb_layout).performClick();
        Intent settings = nextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The settings screen is built from the very intent Main sent.
        MainSettingsActivity screen = Robolectric.buildActivity(MainSettingsActivity.class, settings).setup().get();
        screen.findViewById(R.id.languages_layout).performClick();
        assertEquals(LanguageSelectionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    private static String dialogText() {
        // Reads the text of the most recently shown dialog; ShadowDialog keeps it across
        // activities until it is reset.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void introOnFirstRunOnlyAndInstructionsText() {
        ActivityController<Main> controller = launch().setup();
        Main main = controller.get();
        // The first-run intro joins the keyboard's name and the notification warning.
        assertEquals(main.getString(R.string.english_ime_name) + main.getString(R.string.notification_warning),
                dialogText());

        main.findViewById(R.id.instructions_layout).performClick();
        String name = main.getString(R.string.english_ime_name);
        // The instructions text puts the keyboard's name between the three tutorial parts, twice
        // in all.
        assertEquals(main.getString(R.string.tutorial_text_1) + name + main.getString(R.string.tutorial_text_2)
                + name + main.getString(R.string.tutorial_text_3), dialogText());

        controller.pause().stop().destroy();
        // Destroying Main stores that the first run is over, and the preferences persist for the
        // rest of this test.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("FIRST_TIME_SP", true));
        // Without the reset, the latest dialog would still be the one from the first launch.
        ShadowDialog.reset();
        launch().setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreKeyboardsOpensChannelLink() {
        Main main = launch().setup().get();
        // This button opens the channel link with ACTION_VIEW rather than the MoreKeyboards
        // activity.
        main.findViewById(R.id.more_keyboards).performClick();
        Intent link = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.link_to_channel), link.getDataString());
    }

    @Test
    public void backFinishesAfterExitAdClosesOrAtOnceWithoutOne() {
        Main main = launch().setup().get();
        main.onBackPressed();
        // As on the language screen, Main finishes only when the stub's posted exit-ad close runs.
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        WAMS.serveNothing = true;
        main = launch().setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsFillBannerAndTrimmedNativeAdOrHideTheHolder() {
        Main main = launch().setup().get();
        // The stub's banner is the single child placed in the ad container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adsdkContent)).getChildCount());
        ViewGroup holder = main.findViewById(R.id.native_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        String title = main.nativeAd.getAdTitle();
        String callToAction = main.nativeAd.getAdCallToAction();
        // Trimmed text keeps a fixed prefix and adds "...": the stub title gives "Placeholder
        // native a..." (20 characters kept) and the call to action gives "Open the placeholder
        // a..." (22 characters kept).
        assertEquals(title.substring(0, 20) + "...",
                ((TextView) holder.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(callToAction.substring(0, 22) + "...",
                ((Button) holder.findViewById(R.id.native_ad_cta)).getText().toString());

        WAMS.serveNothing = true;
        main = launch().setup().get();
        // With no native ad served, the whole holder is hidden instead of showing empty views.
        assertEquals(View.GONE, visibility(main, R.id.native_ad_holder));
    }
}
