package com.sec.android.widgetapp.ap.hero.kweather.tw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A soft-key button: a key with a label, clicked like any view.
 */
public class TwSoftkeyItem extends TextView {

	/**
	 * All three constructors only pass through to TextView, so the key can be built in code or
	 * inflated from layout XML.
	 */
	public TwSoftkeyItem(Context context) { super(context);}

	public TwSoftkeyItem(Context context, AttributeSet attrs) { super(context, attrs);}

	public TwSoftkeyItem(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}
}
