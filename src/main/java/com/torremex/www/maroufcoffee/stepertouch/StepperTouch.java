/*
 * Builds three equal-width text children in a row and keeps the count in value. Only taps on the
 * outer children change the count and notify listeners, while setValue changes it silently. Taps
 * stay inert until enableSideTap(true).
 */
package com.torremex.www.maroufcoffee.stepertouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torremex.www.maroufcoffee.utils.UiConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A "-  value  +" counter: tapping a side steps the value within min..max and tells the callbacks.
 * Callers reach the counter through the field stepper.
 */
public class StepperTouch extends LinearLayout {

    public final StepperTouch stepper = this;
    private final List<OnStepCallback> callbacks = new ArrayList<>();
    private final TextView count;
    /**
     * The defaults allow 0 upward, and value starts at 0 to match the "0" label.
     */
    private int min = 0, max = Integer.MAX_VALUE, value;
    private boolean sideTap;

    public StepperTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Child order is fixed: child 0 is minus, child 1 the count and child 2 plus, which tests
        // rely on to tap plus.
        addText("-").setOnClickListener(v -> step(-1));
        count = addText("0");
        addText("+").setOnClickListener(v -> step(1));
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        view.setTextColor(UiConstants.Colors.colorBlack);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private void step(int by) {
        // The target value is checked against both bounds. For example, at value 0 with min 0, a
        // minus tap does nothing and no callback runs.
        if (sideTap && value + by >= min && value + by <= max) {
            setValue(value + by);
            for (OnStepCallback callback : callbacks) {
                callback.onStep(value, by > 0);
            }
        }
    }

    public void enableSideTap(boolean enable) {
        sideTap = enable;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * This neither clamps to min..max nor notifies callbacks.
     */
    public void setValue(int value) {
        this.value = value;
        count.setText(String.valueOf(value));
    }

    public void addStepCallback(OnStepCallback callback) {
        callbacks.add(callback);
    }
}
