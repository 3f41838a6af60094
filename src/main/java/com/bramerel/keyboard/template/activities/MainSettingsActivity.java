package com.bramerel.keyboard.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.keyboard.template.R;

/**
 * Keyboard settings, opened from Main once the keyboard is the default. Its one row opens the
 * language selection.
 */
public class MainSettingsActivity extends Activity {

    /**
     * Reset by Main when it is destroyed.
     */
    public static boolean rateShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);

        // languages_layout must exist in activity_main_settings, or findViewById gives null and
        // onCreate throws.
        findViewById(R.id.languages_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on top of this screen, so back from the language list returns here.
                startActivity(new Intent(MainSettingsActivity.this, LanguageSelectionActivity.class));
            }
        });
    }
}
