/*
 * A list view that adds a three-finger shortcut. If a third finger lands before 10 move events,
 * the selection jumps to the first item when the first finger is in the upper half, otherwise to
 * the last, and that event is consumed. The jump also sets holding, so the wrapped click listener
 * turns the next item click into a toggle of that item's checked state instead of passing it on.
 */
package com.sec.android.widgetapp.ap.hero.kweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TouchListView extends ListView {

    int action = 0;
    int points = 1;
    int movecounts = 0;
	public TouchListView(Context context) { super(context);}

	public TouchListView(Context context, AttributeSet attrs) { super(context, attrs);}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}
	
	/**
	 * Half the height measured at the first layout; it is kept afterward, so later size changes do
	 * not move the split.
	 */
	float center_vertical = -1;
	@Override
	protected void layoutChildren() {
		if(center_vertical == -1)
		{
			center_vertical = this.getHeight()/2.0f;
		}
		super.layoutChildren();
	}

	boolean holding = false;
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
		action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
				// Takes the number of fingers now down, including the one that just arrived.
				points = event.getPointerCount();
				// A quick three-finger press jumps to the top or bottom of the list
				if(movecounts < 10 && points == 3)
				{
					points = 1;
					if(event.getY(0) < center_vertical)
					{
						setSelection(0);
					}
					else
					{
						setSelection(this.getCount()-1);
					}
					holding = true;
					// Returning here skips the list's own handling of this pointer event.
					return true;
				}
			break;
			case MotionEvent.ACTION_MOVE:
				movecounts++;
			break;
			case MotionEvent.ACTION_DOWN:
				// Both the move count and the finger count reset on a new gesture.
				movecounts = 0;
				points = 1;
			break;
		}
        return super.onTouchEvent(event);
    }
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Every listener is wrapped so the holding check runs before it.
		super.setOnItemClickListener(new HoldAwareClickListener(listener));
	}
	
	class HoldAwareClickListener implements OnItemClickListener
    {
		OnItemClickListener listener;
		public HoldAwareClickListener(OnItemClickListener l)
		{
			listener = l;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(holding)
			{
				layoutChildren();
				holding = false;
				setItemChecked(position, !isItemChecked(position));
			}
			else
			{
				listener.onItemClick(parent, view, position, id);
			}
		}	
    }
}
