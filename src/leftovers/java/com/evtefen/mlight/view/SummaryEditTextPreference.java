package com.evtefen.mlight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

public class SummaryEditTextPreference extends EditTextPreference {
    public CharSequence emptySummary = getSummary();

    public SummaryEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969018);
        emptySummary = getSummary();
    }

    public SummaryEditTextPreference(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle, 0);
    }

    // Shows the value, or the initial summary when empty
    @Override
    public final void setSummary(CharSequence summaryInput) {
        // Expects a String: any other CharSequence fails the cast. Null counts as empty.
        String summary = (String) summaryInput;
        if (summary == null || summary.toString().isEmpty()) {
            super.setSummary(emptySummary);
        } else {
            // Non-empty values are shown as entered, without masking.
            super.setSummary(summary);
        }
    }

    // Stores the value and refreshes the summary with it
    @Override
    public final void setText(String text) {
        // Goes through the override above, so empty text falls back to emptySummary at once.
        super.setText(text);
        setSummary(text);
    }
}
