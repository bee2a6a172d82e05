/*
 * An edit text that catches the back key before the input method handles it, tells an optional
 * listener, and drops its own focus.
 */
package com.synora.android.widget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SoftKeyEventsEditText extends AppCompatEditText {

    private SoftKeyEventsListener softKeyEventsListener;

    public interface SoftKeyEventsListener {
        void onBackPressedWhenKeyboardOpen();
    }

    public SoftKeyEventsEditText(Context context) {
        super(context);
    }

    public SoftKeyEventsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyEventsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyEventsListener(SoftKeyEventsListener softKeyEventsListener) {
        this.softKeyEventsListener = softKeyEventsListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees keys before the input method does, so back is caught here; returning
        // true consumes it, while any other key returns false for normal handling. The action is
        // not checked, so one press reaches the listener on both key down and key up.
        boolean isEventHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isEventHandled = true;
            if (softKeyEventsListener != null) {
                softKeyEventsListener.onBackPressedWhenKeyboardOpen();
            }
            clearFocus();
        }
        return isEventHandled;
    }
}
