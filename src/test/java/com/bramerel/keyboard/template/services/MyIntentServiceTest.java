/*
 * Runs MyIntentService's loop directly on the test thread, with our keyboard enabled or not. It
 * checks that, when ours is enabled, the service starts Main at once and brings it to the front.
 * When ours is not enabled, it checks that the service waits out its 120 half-second checks
 * without starting anything.
 */
package com.bramerel.keyboard.template.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bramerel.keyboard.template.BuildConfig;
import com.bramerel.keyboard.template.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyIntentServiceTest {

    private static void enableOurKeyboard(boolean enabled) {
        String pkg = BuildConfig.APPLICATION_ID;
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // An empty enabled list means the loop never finds our package.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(new InputMethodInfo(pkg, pkg + ".Ime", "Ours", null))
                : Collections.<InputMethodInfo>emptyList());
    }

    @Test
    public void bringsMainBackOnceOurKeyboardIsEnabled() {
        enableOurKeyboard(true);
        // Calling onHandleIntent directly runs the loop on the test thread, not the IntentService
        // worker, so its result is ready on the next line.
        Robolectric.buildService(MyIntentService.class).create().get().onHandleIntent(new Intent());

        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // REORDER_TO_FRONT brings an existing Main forward rather than stacking a new one.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void givesUpAfterAMinuteWhileNotEnabled() {
        enableOurKeyboard(false);
        long start = SystemClock.elapsedRealtime();
        Robolectric.buildService(MyIntentService.class).create().get().onHandleIntent(new Intent());

        // Robolectric's SystemClock.sleep advances the fake clock instead of blocking, so 120
        // sleeps of 500 ms add up to exactly 60000 ms at once.
        assertEquals(60000, SystemClock.elapsedRealtime() - start);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
