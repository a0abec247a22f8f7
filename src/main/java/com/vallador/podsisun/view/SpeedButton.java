/*
 * Keeps the speed in mSpeed and the button text together by routing every change through
 * setSpeedValue, and all three constructors start at 1.0.
 */
package com.vallador.podsisun.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Shows the playback speed as "x1.0"; each increaseSpeed moves to the next speed of a fixed
 * cycle, wrapping after the fastest.
 */
public class SpeedButton extends AppCompatButton {
    private static final float[] SPEEDS = {0.8f, 1.0f, 1.2f, 1.5f, 2.0f};
    private float mSpeed;

    public SpeedButton(Context context) {
        super(context);
        setSpeedValue(1.0f);
    }

    public SpeedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpeedValue(1.0f);
    }

    public SpeedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSpeedValue(1.0f);
    }

    public void setSpeedValue(float speed) {
        mSpeed = speed;
        setText(String.format(Locale.US, "x%.1f", speed));
    }

    public float getSpeedValue() {
        return mSpeed;
    }

    public void increaseSpeed() {
        for (float s : SPEEDS) {
            // The 0.01 margin stops float rounding from matching the current speed itself. For
            // example, at 1.2 the loop skips 0.8, 1.0 and 1.2 and picks 1.5.
            if (s > mSpeed + 0.01f) {
                setSpeedValue(s);
                return;
            }
        }
        // Reached when no entry exceeds mSpeed + 0.01, that is from 2.0 or any value of 1.99 and
        // up, so the cycle goes back to 0.8.
        setSpeedValue(SPEEDS[0]);
    }
}
