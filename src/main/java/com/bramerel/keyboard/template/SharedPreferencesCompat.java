package com.bramerel.keyboard.template;

import android.content.SharedPreferences;

/**
 * Returns at once; reads from the same preferences already see the changes.
 */
public final class SharedPreferencesCompat {

    /**
     * Writes the editor's changes in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
