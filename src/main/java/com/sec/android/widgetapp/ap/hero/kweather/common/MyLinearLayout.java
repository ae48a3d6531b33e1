package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the edit-list rows (id topLayout); the screens use only the inherited members.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) { super(context);}

	/**
	 * Layout inflation calls the AttributeSet constructors, so they must stay for the rows to
	 * inflate.
	 */
	public MyLinearLayout(Context context, AttributeSet attrs) { super(context, attrs);}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}
}
