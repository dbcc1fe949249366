// Stand-in for the hjq widget RegexEditText: an EditText whose input type can be extended.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RegexEditText extends EditText {

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the given flags to the current input type. */
    public void addInputType(int type) {
        setInputType(getInputType() | type);
    }

    /** The pattern that limits input; no caller sets one, so there is none. */
    public String getInputRegex() {
        // Always null in this stub; hjq's returns the regex it was given.
        return null;
    }
}
