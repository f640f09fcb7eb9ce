// Stand-in for the SimpleRatingBar library (not served by the registries here): the framework
// RatingBar, usable in XML, that can fill from the right.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {
    public enum Gravity {Left, Right}

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGravity(Gravity gravity) {
        setLayoutDirection(gravity == Gravity.Right ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
