package com.sec.android.widgetapp.ap.hero.kweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses, from the code or from the
 * media controller's button.
 */
public class MyVideoView extends VideoView {

	PlayPauseListener listener;

	public MyVideoView(Context context) { super(context);}

	public MyVideoView(Context context, AttributeSet attrs) { super(context, attrs);}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle);}

	public void setPlayPauseListener(PlayPauseListener l)
	{
		listener = l;
	}

	public interface PlayPauseListener
	{
		public void onPlay();
		public void onPause();
	}

	/**
	 * The listener is told after playback has started, so it sees the new state. With no listener
	 * set, nothing is told.
	 */
	@Override
	public void start()
	{
		super.start();
		if(listener != null)
			listener.onPlay();
	}

	/**
	 * Same as start: the listener hears of the pause only after the superclass has paused.
	 */
	@Override
	public void pause()
	{
		super.pause();
		if(listener != null)
			listener.onPause();
	}
}
