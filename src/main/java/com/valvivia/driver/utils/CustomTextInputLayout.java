/*
 * TextInputLayout that clears any color filter from its EditText's background after setting an
 * error and after every drawable state change, so the field keeps its own colors instead of the
 * error tint.
 */
package com.valvivia.driver.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setError(CharSequence charSequence) {
        super.setError(charSequence);
        try {
            // If there is no EditText or it has no background, the resulting exception is printed
            // and ignored.
            getEditText().getBackground().clearColorFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        try {
            getEditText().getBackground().clearColorFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
