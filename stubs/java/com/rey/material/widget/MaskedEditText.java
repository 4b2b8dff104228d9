/*
 * Stand-in for rey-material's MaskedEditText (com.rey.material.widget), which is absent from the
 * rey-material 1.2.2 AAR the build uses (and from every served version). Written from the app's
 * caller (HealthPlanActivationCodeAct reads getText(), upper-cases it and drops the spaces): a
 * rey-material EditText that keeps its text in the activation-code mask.
 */
package com.rey.material.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An EditText whose text follows {@link #MASK}: each '#' takes one letter or digit (letters are
 * upper-cased), other mask characters are put in by the view itself, and input past the mask's
 * end is dropped.
 */
public class MaskedEditText extends EditText {

    /** The activation-code mask: four groups of four letters or digits. */
    public static final String MASK = "#### #### #### ####";

    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        addMask();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMask();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addMask();
    }

    private void addMask() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String masked = applyMask(s.toString());
                if (!masked.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), masked);
                    formatting = false;
                }
            }
        });
    }

    /** The letters and digits of the text, laid into the mask as far as they go. */
    private static String applyMask(String text) {
        String chars = text.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < MASK.length() && next < chars.length(); i++) {
            if (MASK.charAt(i) == '#') {
                out.append(chars.charAt(next++));
            } else {
                out.append(MASK.charAt(i));
            }
        }
        return out.toString();
    }
}
