package com.evtefen.mlight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class PasswordEditTextPreference extends EditTextPreference {
    public CharSequence emptySummary = getSummary();

    public PasswordEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969018);
        emptySummary = getSummary();
    }

    public PasswordEditTextPreference(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle, 0);
    }

    // Shows the value masked with asterisks, or the initial summary when empty
    @Override
    public final void setSummary(CharSequence summaryInput) {
        // Expects a String: any other CharSequence fails the cast. Null counts as empty.
        String summary = (String) summaryInput;
        if (summary == null || summary.toString().isEmpty()) {
            super.setSummary(emptySummary);
        } else {
            // One asterisk per character, so "abc" shows as "***": the length stays visible but
            // the content does not.
            StringBuilder mask = new StringBuilder();
            int length = summary.toString().length();
            for (int i = 0; i < length; i++)
                mask.append("*");
            super.setSummary(mask.toString());
        }
    }

    // Stores the value and refreshes the summary with it
    @Override
    public final void setText(String text) {
        // Goes through the override above, so the stored text appears masked at once.
        super.setText(text);
        setSummary(text);
    }
}
