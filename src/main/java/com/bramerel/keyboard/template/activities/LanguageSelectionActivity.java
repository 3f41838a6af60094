/*
 * Lets the user choose which keyboard languages are active and stores the choice as a
 * comma-separated list of two-letter codes under the "selected_languages" preference. onCreate
 * reads that preference and derives a code from each entry of the languages array. It then fills
 * the public static checkedLanguagesArray map, which the save button reads back when it builds the
 * new preference value. The screen stays open only while this app's keyboard is the system
 * default, and back navigation first offers an interstitial from the WAMS ad library.
 */
package com.bramerel.keyboard.template.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.SharedPreferencesCompat;
import com.bramerel.keyboard.template.adapters.LanguageListRecyclerAdapter;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.util.HashMap;
import java.util.List;

public class LanguageSelectionActivity extends WAMSActivity {

    /**
     * Count of languages found selected when the screen was built; reset to zero on every onCreate
     * before recounting.
     */
    public static int numberOfSelectedLanguages = 0;

    TextView saveLanguagesText;
    ImageView backButton;
    String[] languageList;
    /**
     * Maps each two-letter code to whether it is ticked; rebuilt in onCreate and read by the save
     * button.
     */
    public static HashMap<String, Boolean> checkedLanguagesArray;
    Typeface tf;
    RelativeLayout BannerLayout;

    LanguageListRecyclerAdapter languageAdapter;
    RecyclerView languageListRecycler;
    RelativeLayout saveButton;
    View header;

    /**
     * Comma-joined codes built on save, or null when none are ticked.
     */
    public static String checkedLanguages;

    /**
     * Raw preference value as loaded in onCreate, with the empty string as the default when
     * nothing is stored.
     */
    public static String selectedLanguagePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        selectedLanguagePref = prefs.getString("selected_languages", "");

        languageList = getResources().getStringArray(R.array.languages_list_array);

        checkedLanguagesArray = new HashMap<>();

        numberOfSelectedLanguages = 0;

        boolean isSelected;
        String lang;

        for (int i = 0; i < languageList.length; i++) {
            // The code is the two characters just before the last one, so an entry ending in
            // "(en)" gives "en"; an entry shorter than three characters would throw
            // StringIndexOutOfBoundsException.
            lang = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
            // Selection is a substring test on the stored list, so for a stored "en,fr," the code
            // "fr" counts as selected.
            isSelected = selectedLanguagePref.contains(lang);
            checkedLanguagesArray.put(lang, isSelected);
            if (isSelected) {
                numberOfSelectedLanguages++;
            }
        }
        initializeViews();
    }

    private void initializeViews() {

        tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

        saveLanguagesText = findViewById(R.id.save_languages_text);
        saveLanguagesText.setTypeface(tf);

        BannerLayout = findViewById(R.id.adsdkContent);

        header = findViewById(R.id.header);
        backButton = header.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showInterstitial returns false the activity finishes here; otherwise
                // onInterstitialClose finishes it once the ad with the same action id closes.
                if(!WAMS.getInstance().showInterstitial(LanguageSelectionActivity.this, getString(R.string.OtherBack),LanguageSelectionActivity.this))
                    finish();
            }
        });

        languageListRecycler = findViewById(R.id.languages_recycler_view);
        languageAdapter = new LanguageListRecyclerAdapter(this,
                getResources().getStringArray(R.array.languages_list_array));

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        languageListRecycler.setAdapter(languageAdapter);
        languageListRecycler.setHasFixedSize(true);
        languageListRecycler.setLayoutManager(llm);
        languageListRecycler.setItemAnimator(new DefaultItemAnimator());
        checkedLanguages = "";

        saveButton = findViewById(R.id.save_languages);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lang;
                checkedLanguages = "";
                // Walks the languages array in order, appending each ticked code with a trailing
                // comma, so ticking en and then de gives "en,de,".
                for (int i = 0; i < checkedLanguagesArray.size(); i++) {
                    lang = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
                    if (checkedLanguagesArray.get(lang)) {
                        checkedLanguages += lang + ",";
                    }
                }

                // With nothing ticked null is written; putString with null removes the key, so the
                // next onCreate reads the empty-string default.
                if (checkedLanguages.length() < 1) {
                    checkedLanguages = null;

                }

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("selected_languages", checkedLanguages);
                SharedPreferencesCompat.apply(editor);
                finish();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(!WAMS.getInstance().showInterstitial(this, getString(R.string.OtherBack),this))
            finish();
    }

    boolean cmsShouldExit = false;
    @Override
    public void onResume() {
        super.onResume();
        // The screen closes whenever it comes back to the foreground while another keyboard is the
        // system default.
        if(!isDefaultKeyboard())
            finish();

        if(cmsShouldExit) {
            finish();
        }

    }

    /**
     * Finds the enabled input method whose id equals the system default input method setting and
     * reports whether it belongs to this package; returns false when no enabled method matches.
     */
    public boolean isDefaultKeyboard() {
        boolean isDefaultKB = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        int N = mInputMethodProperties.size();

        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(this.getPackageName())) {
                    isDefaultKB = true;
                } else {
                    isDefaultKB = false;
                }
            }

        }
        return isDefaultKB;
    }


    /**
     * Finishes only for the back-navigation action id, pairing with the back button and
     * onBackPressed.
     */
    @Override
    public void onInterstitialClose(String actionID) {
        if(actionID.equalsIgnoreCase(getString(R.string.OtherBack)))
            finish();
    }

    @Override
    public void onAppStartReady(boolean isReady) {
    }

    @Override
    public void onAppStartLoaded(int i, ProviderManager providerManager) {
    }

    @Override
    public void onAppStartAllFailed() {
    }

    /**
     * Clears the banner container before adding the new view, so at most one banner is shown at a
     * time.
     */
    @Override
    public void onWAMSBannerReady(String actionID) {
        View bnv = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (bnv != null)
        {
            BannerLayout.removeAllViews();
            BannerLayout.addView(bnv);
        }
    }
}
