// Stand-in for the device's TouchWiz widget library TwCheckedTextView (com.sec.android.touchwiz.widget),
// which no registry serves: a plain CheckedTextView that layouts can inflate.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class TwCheckedTextView extends CheckedTextView {
    public TwCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
