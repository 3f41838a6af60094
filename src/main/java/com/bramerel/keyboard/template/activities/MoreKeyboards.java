package com.bramerel.keyboard.template.activities;

import android.app.Activity;

/**
 * The in-app list of more keyboards, opened when has_more_apps is 1. This build shows none.
 */
public class MoreKeyboards extends Activity {
}
