/*
 * Passes every touch on to the map while counting the move events of each gesture, so a caller can
 * tell a tap from a drag. A down event clears the enter-on-tap flag in Util and calls run. Each
 * move sets the flag and adds to the count. An up event clears the flag when fewer than 10 moves
 * came, reports the count through up, then resets it.
 */
package com.sec.android.widgetapp.ap.hero.kweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;

public class MyMapView extends MapView{

	int movecount = 0;
	
	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	};
	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	};
	public MyMapView(Context context, String clientToken) {
		super(context, clientToken);
	};
	
	
	/**
	 * Must be set before touches arrive, since down and up call it without a null check.
	 */
	Call call;
	
	public void setInterface(Call t) 
	{
		call = t;
	}
	
	public interface Call
	{
		public void run();
		public void up(int count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		boolean ishandled = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				Util.setEnterOnTap(false);
				call.run();
			break;
			
			case MotionEvent.ACTION_MOVE:
				Util.setEnterOnTap(true);
				movecount++;
			break;

			case MotionEvent.ACTION_UP:
				// Only a short gesture with few moves counts as a tap
				if(movecount < 10)
				{
					Util.setEnterOnTap(false);
				}
				call.up(movecount);
				movecount = 0;
			break;
		}
		// If the map's own handler throws, the trace is printed and the event is reported as not
		// handled.
		try
		{
			ishandled = super.onTouchEvent(ev);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ishandled;
	}

	

}
