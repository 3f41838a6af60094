/*
 * Drives LanguageSelectionActivity under Robolectric with our keyboard enabled and default and
 * with English and French saved as the choice. It checks that rows start ticked from the saved
 * choice, that ticks update the shared map and count, and what save writes. It also checks how
 * back and resume close the screen.
 */
package com.bramerel.keyboard.template.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bramerel.keyboard.template.R;
import com.wamslib.WAMS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void ourKeyboardIsDefault() {
        MainTest.keyboards(true, true);
        // The saved choice is comma-terminated codes, the same form the save test expects back.
        prefs.edit().putString("selected_languages", "en,fr,").commit();
    }

    @After
    public void serveAds() {
        // serveNothing is static, so it is reset after each test or it would leak into the next
        // one.
        WAMS.serveNothing = false;
    }

    private static LanguageSelectionActivity open() {
        return Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
    }

    private static CheckBox row(LanguageSelectionActivity screen, int position) {
        ViewGroup recycler = screen.findViewById(R.id.languages_recycler_view);
        // In the RecyclerView stub the rows sit in a single column, which is its child at index 0,
        // with every row laid out at once.
        return (CheckBox) ((ViewGroup) recycler.getChildAt(0)).getChildAt(position);
    }

    @Test
    public void listsEveryLanguageTickedFromSavedChoice() {
        LanguageSelectionActivity screen = open();
        String[] languages = screen.getResources().getStringArray(R.array.languages_list_array);
        ViewGroup recycler = screen.findViewById(R.id.languages_recycler_view);
        assertEquals(languages.length, ((ViewGroup) recycler.getChildAt(0)).getChildCount());
        for (int i = 0; i < languages.length; i++) {
            assertEquals(languages[i], row(screen, i).getText().toString());
            // Only the rows whose codes were saved, en and fr, start ticked.
            assertEquals(languages[i].endsWith("(en)") || languages[i].endsWith("(fr)"), row(screen, i).isChecked());
        }
        assertEquals(2, LanguageSelectionActivity.numberOfSelectedLanguages);
    }

    @Test
    public void tickingUpdatesCountAndSaveStoresCodesInListOrder() {
        LanguageSelectionActivity screen = open();
        // The count goes 2 to 1 as fr is unticked, then 2, then 3 as rows 3 and 2 are ticked.
        row(screen, 1).performClick();
        row(screen, 3).performClick();
        row(screen, 2).performClick();
        assertFalse(LanguageSelectionActivity.checkedLanguagesArray.get("fr"));
        assertTrue(LanguageSelectionActivity.checkedLanguagesArray.get("es"));
        assertEquals(3, LanguageSelectionActivity.numberOfSelectedLanguages);

        screen.findViewById(R.id.save_languages).performClick();
        // Row 3 was ticked before row 2, yet de comes before es, because the saved value follows
        // list order and not the order of ticking.
        assertEquals("en,de,es,", prefs.getString("selected_languages", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savingNothingTickedRemovesTheChoice() {
        LanguageSelectionActivity screen = open();
        row(screen, 0).performClick();
        row(screen, 1).performClick();
        screen.findViewById(R.id.save_languages).performClick();
        // Unticking both saved rows leaves nothing ticked, and saving then removes the key rather
        // than storing an empty value.
        assertFalse(prefs.contains("selected_languages"));

        screen = open();
        assertFalse(row(screen, 0).isChecked());
        // Reopening rebuilds the static count from the now-missing choice, so it reads 0 and does
        // not keep the earlier value.
        assertEquals(0, LanguageSelectionActivity.numberOfSelectedLanguages);
    }

    @Test
    public void backClosesAfterOtherBackAdOrAtOnceWithoutOne() {
        LanguageSelectionActivity screen = open();
        screen.findViewById(R.id.back_button).performClick();
        // The back button asks WAMS for an interstitial; the stub posts its close to the main
        // looper, so the screen finishes only once the looper runs.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        WAMS.serveNothing = true;
        screen = open();
        screen.onBackPressed();
        // With nothing served, showInterstitial returns false and back finishes at once.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closesOnResumeWhenAnotherKeyboardIsDefault() {
        // The setup in @Before is overridden here before opening; setup() runs onResume, which
        // sees another keyboard as default.
        MainTest.keyboards(true, false);
        assertTrue(open().isFinishing());
    }
}
