// Stand-in for the device's TouchWiz widget library TwCheckBox (com.sec.android.touchwiz.widget),
// which no registry serves: a plain CheckBox that layouts can inflate.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class TwCheckBox extends CheckBox {
    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
