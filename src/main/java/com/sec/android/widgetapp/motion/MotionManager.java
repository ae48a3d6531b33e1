/*
 * Bridges the platform motion recognition service and the system settings that switch motion
 * features on and off. The constructor looks up the service. setMotionListener registers one
 * internal callback with it only when both the master motion and shake settings read ON, and that
 * callback forwards the two motion codes it handles to the stored MotionListener as shakeStart and
 * shakeStop. The remaining methods read or write integer settings, reading NONE when a key is
 * absent.
 */
package com.sec.android.widgetapp.motion;

import android.content.Context;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.provider.Settings;
import android.util.Log;

public class MotionManager {
	public static final int NONE = -1;
	public static final int OFF = 0;
	public static final int ON = 1;
	private Context mContext;
	private MotionRecognitionManager mMotionRecognitionManager;
	/**
	 * Motion codes other than the two cases are ignored, and a missing MotionListener is only
	 * logged.
	 */
	private MRListener mMrListener = new MRListener() {
		public void onMotionListener(MREvent event) {
			switch (event.getMotion()) {
			case 35:
				Log.d(MotionManager.class.getPackage().getName(), "SHAKE_START");
				if (mMotionListener != null) {
					mMotionListener.shakeStart();
				} else {
					Log.d(MotionManager.class.getPackage().getName(),
							"Motion Listener Null");
				}
				break;
			case 36:
				Log.d(MotionManager.class.getPackage().getName(), "SHAKE_STOP");
				if (mMotionListener != null) {
					mMotionListener.shakeStop();
				} else {
					Log.d(MotionManager.class.getPackage().getName(),
							"Motion Listener Null");
				}
				break;
			}
		}
	};

	private MotionListener mMotionListener;

	/**
	 * If the service class is missing on the device or the lookup throws, the manager stays null
	 * and setMotionListener neither registers nor unregisters.
	 */
	public MotionManager(Context context) {
		mContext = context;
		try {
			mMotionRecognitionManager = (MotionRecognitionManager) mContext
					.getSystemService("motion_recognition");
		} catch (NoClassDefFoundError e) {
			Log.e(MotionManager.class.getPackage().getName(),
					"Not support Motion");
			mMotionRecognitionManager = null;
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(MotionManager.class.getPackage().getName(),
					"Not support Motion");
			mMotionRecognitionManager = null;
			e.printStackTrace();
		}

	}

	/**
	 * Passing null unregisters the callback. A non-null listener is stored even when the settings
	 * are off, but events reach it only if registration happened.
	 */
	public void setMotionListener(MotionListener listener) {
		if (listener == null) {
			if (mMotionRecognitionManager != null) {
				mMotionRecognitionManager.unregisterListener(mMrListener);
			}
		} else if (mMotionRecognitionManager != null && isMotionEngine() == ON
				&& isMotionShake() == ON) {
			// The settings are checked only here, so changing them later does not register or
			// unregister the callback.
			mMotionRecognitionManager.registerListener(mMrListener, 1);
		}
		mMotionListener = listener;
	}

	/**
	 * Each getter returns the stored value, or NONE (-1) when the key is unset, so a caller
	 * comparing with ON treats a missing key as not enabled.
	 */
	public int isMotionShakeRefreshGuideShowAgain() {
		int result = NONE;
		try {
			result = Settings.System.getInt(mContext.getContentResolver(),
					"motion_shake_refresh_guide_show_again");
		} catch (Settings.SettingNotFoundException e) {
			Log.d(MotionManager.class.getPackage().getName(),
					"SettingNotFoundException : MOTION_SHAKE_REFRESH_GUIDE_SHOW_AGAIN");
			e.printStackTrace();
		}
		return result;
	}

	public int isMotionEngine() {
		int result = NONE;
		try {
			result = Settings.System.getInt(mContext.getContentResolver(),
					"master_motion");
		} catch (Settings.SettingNotFoundException e) {
			Log.d(MotionManager.class.getPackage().getName(),
					"SettingNotFoundException : MASTER_MOTION");
			e.printStackTrace();
		}
		return result;
	}

	public int isMotionShake() {
		int result = NONE;
		try {
			result = Settings.System.getInt(mContext.getContentResolver(),
					"motion_shake");
		} catch (Settings.SettingNotFoundException e) {
			Log.d(MotionManager.class.getPackage().getName(),
					"SettingNotFoundException : MOTION_SHAKE");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Stores 1 for true and 0 for false, matching ON and OFF.
	 */
	public void setMotionShakeRefreshGuideShowAgain(boolean use) {
		if (use) {
			Settings.System.putInt(mContext.getContentResolver(),
					"motion_shake_refresh_guide_show_again", 1);
		} else {
			Settings.System.putInt(mContext.getContentResolver(),
					"motion_shake_refresh_guide_show_again", 0);
		}
	}

	/**
	 * Writes both master_motion and motion_engine, though isMotionEngine reads only master_motion.
	 */
	public void setMotionEngine(boolean use) {
		if (use) {
			Settings.System.putInt(mContext.getContentResolver(),
					"master_motion", 1);
			Settings.System.putInt(mContext.getContentResolver(),
					"motion_engine", 1);
		} else {
			Settings.System.putInt(mContext.getContentResolver(),
					"master_motion", 0);
			Settings.System.putInt(mContext.getContentResolver(),
					"motion_engine", 0);
		}
	}

	public void setMotionShake(boolean use) {
		if (use) {
			Settings.System.putInt(mContext.getContentResolver(),
					"motion_shake", 1);
		} else {
			Settings.System.putInt(mContext.getContentResolver(),
					"motion_shake", 0);
		}
	}

	public interface MotionListener {
		public void shakeStart();

		public void shakeStop();
	}

}
