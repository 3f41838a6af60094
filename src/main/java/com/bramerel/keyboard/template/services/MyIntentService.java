package com.bramerel.keyboard.template.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bramerel.keyboard.template.activities.Main;

/**
 * Runs while the user is in the system input settings. Once this package's keyboard is enabled
 * there, it brings Main back to the front. It gives up after a minute.
 */
public class MyIntentService extends IntentService {

    private static final long CHECK_INTERVAL = 500;
    /**
     * 120 checks 500 ms apart give about one minute.
     */
    private static final int MAX_CHECKS = 120;

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on a worker thread, so the sleeps below do not block the UI.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (int check = 0; check < MAX_CHECKS; check++) {
            for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
                if (imi.getPackageName().equals(getPackageName())) {
                    Intent main = new Intent(this, Main.class);
                    // A service needs NEW_TASK to start an activity; REORDER_TO_FRONT raises an
                    // existing Main instead of stacking another.
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(main);
                    return;
                }
            }
            SystemClock.sleep(CHECK_INTERVAL);
        }
    }
}
