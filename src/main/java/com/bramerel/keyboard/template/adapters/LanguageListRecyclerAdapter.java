/*
 * Builds the language picker's rows from a string array of display names. Each row's check box
 * state is read from, and written back to, the static map in LanguageSelectionActivity. The map is
 * keyed by the two characters just before each name's final character, so the activity and the
 * adapter must agree on that name format.
 */
package com.bramerel.keyboard.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bramerel.keyboard.template.R;
import com.bramerel.keyboard.template.activities.LanguageSelectionActivity;

/**
 * One check box row per language. Ticking a row writes its state into
 * LanguageSelectionActivity.checkedLanguagesArray and keeps numberOfSelectedLanguages in step.
 */
public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final String[] languageList;

    public LanguageListRecyclerAdapter(Context context, String[] languageList) {
        this.context = context;
        this.languageList = languageList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox languageCheck;

        ViewHolder(View itemView) {
            super(itemView);
            languageCheck = itemView.findViewById(R.id.language_check);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the row gets layout params that fit it; attachToRoot is
        // false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.language_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String language = languageList[position];
        // The code is taken as LanguageSelectionActivity takes it: "English (en)" gives "en".
        final String lang = language.substring(language.length() - 3, language.length() - 1);
        // Clearing first matters when a holder is bound again: setChecked below would otherwise
        // call the listener left from the earlier bind, changing the map and count as if the user
        // had ticked.
        holder.languageCheck.setOnCheckedChangeListener(null);
        holder.languageCheck.setText(language);
        holder.languageCheck.setChecked(LanguageSelectionActivity.checkedLanguagesArray.get(lang));
        holder.languageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LanguageSelectionActivity.checkedLanguagesArray.put(lang, isChecked);
                // CompoundButton calls this only when the state really changes, so each call moves
                // the count by exactly one. For example, with en and fr ticked the count is 2, and
                // unticking fr takes it to 1.
                LanguageSelectionActivity.numberOfSelectedLanguages += isChecked ? 1 : -1;
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageList.length;
    }
}
