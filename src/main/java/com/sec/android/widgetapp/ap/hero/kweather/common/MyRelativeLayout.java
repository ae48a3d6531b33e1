package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the city and theme list rows (id topLayout); the screens use only the inherited members.
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) { super(context);}

	/**
	 * Layout inflation calls the AttributeSet constructors, so removing them breaks inflating the
	 * list rows.
	 */
	public MyRelativeLayout(Context context, AttributeSet attrs) { super(context, attrs);}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}
}
