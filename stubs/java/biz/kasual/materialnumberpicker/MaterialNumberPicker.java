/*
 * Stand-in for MaterialNumberPicker (biz.kasual.materialnumberpicker), which no reachable registry
 * serves. Written from the app's only caller, FoodSelectorPopup: the Builder chain minValue,
 * maxValue, defaultValue, separatorColor, textColor, textSize (sp), formatter, build, which gives
 * an android.widget.NumberPicker.
 */
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/** A NumberPicker whose divider colour, text colour and text size are set by its Builder. */
public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    /** Colours the two lines around the selected value (NumberPicker has no public setter). */
    private void setSeparatorColor(int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, new ColorDrawable(color));
        } catch (Exception e) {
        }
    }

    /** Colour and size (sp) of the values, in the wheel and in the edit field. */
    private void setTextStyle(int color, int sizeSp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
            setTextSize(px);
        }
    }

    /** Builds a {@link MaterialNumberPicker}. */
    public static class Builder {
        private final Context context;
        private int minValue;
        private int maxValue;
        private int defaultValue;
        private Integer separatorColor;
        private Integer textColor;
        private int textSize = 18;
        private NumberPicker.Formatter formatter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder separatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Text size in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder formatter(NumberPicker.Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public NumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setFormatter(formatter);
            if (separatorColor != null) {
                picker.setSeparatorColor(separatorColor);
            }
            if (textColor != null) {
                picker.setTextStyle(textColor, textSize);
            }
            return picker;
        }
    }
}
