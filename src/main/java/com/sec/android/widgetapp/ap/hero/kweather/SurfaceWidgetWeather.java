/*
 * Hosts the weather-clock surface widgets. The framework asks it to build one WeatherRenderer per
 * render id and then drives each id through resume, pause and destroy calls, while one
 * WeatherClockData built in onCreate feeds all of them. Two id lists are the shared state:
 * mInstnceList holds every created renderer and drives data and clock updates, and
 * mResumeInstnceList holds the resumed ones and drives messages, auto-scroll and refresh
 * animation. System and app broadcasts, a minute-tick receiver, a date-format settings observer
 * and framework messages all end in loops that look up renderers by id and call into them. Each
 * renderer receives the mWeatherClockData reference current at its creation, which is null unless
 * onCreate has run.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.samsung.surfacewidget.SurfaceWidgetClient;
import com.samsung.surfacewidget.SurfaceWidgetRenderer;
import com.samsung.surfacewidget.animate.AnimateManager;
import com.sec.android.widgetapp.ap.hero.kweather.common.AccountingDialogActivity;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.http.NetworkChangeReceiver;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;

public class SurfaceWidgetWeather extends SurfaceWidgetClient {

    /**
     * Created in onCreate and handed to every renderer at creation; onDestroy() calls its
     * onDestroy and nulls it, and customMessage checks for that null before handling any message.
     */
    private WeatherClockData mWeatherClockData = null;

    /**
     * Overwritten by every createRenderer call, so it holds the context passed most recently.
     */
    private Context mCtx = null;

    /**
     * Minute-tick receiver, non-null exactly while it is registered, which lets registerTTReceiver
     * and unRegisterTTReceiver be called repeatedly without registering twice or unregistering
     * twice.
     */
    private BroadcastReceiver mTTReceiver = null;

    /**
     * Render ids in creation order, kept until that renderer's onDestroy. Duplicates are allowed,
     * so an id added twice is visited twice by the loops below. Drives data redraws, refresh
     * state, clock updates and bind flags.
     */
    private ArrayList<Integer> mInstnceList = new ArrayList<Integer>();

    /**
     * Render ids currently resumed, without duplicates. When it empties in onPause, the tick
     * receiver is dropped and the shared data is paused. Drives message display, auto-scroll and
     * refresh animation.
     */
    private ArrayList<Integer> mResumeInstnceList = new ArrayList<Integer>();

    /**
     * Created with the service object on the constructing thread's looper; carries the delayed
     * auto-hide of messages, and onDestroy() removes every pending post.
     */
    private Handler mMessageHandler = new Handler();

    /**
     * Connectivity receiver, registered in registerReceiver; onDestroy() gives it a null listener,
     * unregisters it and nulls it.
     */
    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Custom action sent by DateFormatObserver when the system date format setting changes;
     * mReceiver listens for it and then refreshes each renderer's current-city condition.
     */
    final static String DATE_FORMAT_CHANGED = "clock.date_format_changed";

    private DateFormatObserver mDateFormatObserver;

    /**
     * Framework hook that builds one renderer per render id. The id is appended to mInstnceList
     * even when already present, where only a log marks the duplicate. It is added to
     * mResumeInstnceList only if absent, so a new renderer counts as resumed before its first
     * onResume. Example: creating id 3 twice gives mInstnceList [3, 3] and mResumeInstnceList [3].
     */
    public SurfaceWidgetRenderer createRenderer(Context context,
            Resources resources, int renderId, Handler uiHandler) {
        SLog.d("", "[SWW] createRenderer : " + renderId);
        mCtx = context;
        if (mInstnceList != null) {
            if (mInstnceList.indexOf(renderId) >= 0) {
                SLog.d("", "[SWW] " + renderId + " is already : first idx = "
                        + mInstnceList.indexOf(renderId));
            }
            mInstnceList.add(renderId);
            SLog.d("", "[SWW] createRenderer : mIL.size = " + mInstnceList.size());
        }
        if (mResumeInstnceList != null && mResumeInstnceList.indexOf(renderId) == -1) {
            mResumeInstnceList.add(renderId);
            SLog.d("", "[SWW] createRenderer : mRIL = " + mResumeInstnceList.size());
        }
        // Every renderer gets the same mWeatherClockData instance, so all widgets show one shared
        // data set.
        return new WeatherRenderer(context, resources, renderId, uiHandler, mWeatherClockData);
    }

    /**
     * Resumes one widget. The mode the renderer saved in its last onPause is compared with the
     * current configuration orientation. On a mismatch the renderer is told to change mode after
     * the launcher resumes; otherwise only its clock is redrawn.
     */
    @Override
    protected void onResume(int rI) {
        SLog.d("", "[SWW] onResume : rI = " + rI);
        WeatherRenderer renderer = (WeatherRenderer)getRenderer(rI);

        if (renderer != null) {
            int preOrientation = renderer.getPreWidgetMode();
            int curOrientation = this.getResources().getConfiguration().orientation;
            SLog.d("", "[SWW] onResume : Orientation = " + preOrientation + "/" + curOrientation);
            if (preOrientation != curOrientation) {
                renderer.setChangeModeAfterLauncherResume(true);
            } else {
                renderUpdateTime(renderer);
            }
        }

        // Re-adds the id if an earlier onPause removed it, then resumes the shared data.
        if (mResumeInstnceList != null) {
            if (mResumeInstnceList.indexOf(rI) == -1) {
                mResumeInstnceList.add(rI);
            }
            SLog.d("", "[SWW] onResume : size = " + mResumeInstnceList.size());

            if (mResumeInstnceList.size() > 0) {
                if (mWeatherClockData != null) {
                    mWeatherClockData.onResume();
                }
            }
        }
        // Registration is skipped while the tick receiver exists, so calling it on each resume
        // keeps a single registration.
        registerTTReceiver();
        super.onResume(rI);
    }

    /**
     * Pauses one widget. It stores the renderer's current widget mode for the next onResume
     * comparison and removes the id from the resumed list. The tick receiver is unregistered and
     * the shared data paused only once no widget remains resumed. With ids [4, 7] resumed, pausing
     * 4 leaves ticks running, and pausing 7 afterwards stops them.
     */
    @Override
    protected void onPause(int rI) {
        SLog.d("", "[SWW] onPause : rI = " + rI);
        WeatherRenderer renderer = (WeatherRenderer)getRenderer(rI);
        if (renderer != null) {
            renderer.setPreWidgetMode(renderer.getWidgetMode());
        }
        if (mResumeInstnceList != null && mResumeInstnceList.size() > 0) {
            // Looking up the position first is needed because remove(rI) with an int argument
            // would be taken as a position rather than as the id value.
            int idx = mResumeInstnceList.indexOf(rI);
            if (idx > -1) {
                mResumeInstnceList.remove(idx);
            }
            SLog.d("", "[SWW] onPause : size = " + mResumeInstnceList.size());
        }
        if (mResumeInstnceList == null || mResumeInstnceList.size() == 0) {
            unRegisterTTReceiver();
            if (mWeatherClockData != null) {
                mWeatherClockData.onPause();
            }
        }
        super.onPause(rI);
    }

    /**
     * Tears down one widget. Its renderer is told whether it was removed from the idle screen, but
     * only if the id is tracked in mInstnceList. One occurrence of the id is then dropped from
     * each list, and the framework's own teardown runs last, after the renderer has been looked up
     * and flagged.
     */
    @Override
    protected void onDestroy(int renderId, boolean isRemovedFromIdle) {
        SLog.d("", "[SWW] onDestroy : rI = " + renderId + ", iRFI = " + isRemovedFromIdle);
        if (mInstnceList != null && mInstnceList.size() > 0) {
            int idx = mInstnceList.indexOf(renderId);
            SurfaceWidgetRenderer renderer = getRenderer(renderId);
            if (idx > -1) {
                if (renderer != null) {
                    ((WeatherRenderer)renderer).setRemoveRendererFromIdle(isRemovedFromIdle);
                }
                mInstnceList.remove(idx);
            }
            SLog.d("", "[SWW] onDestroy : mI.size = " + mInstnceList.size());
        }

        if (mResumeInstnceList != null && mResumeInstnceList.size() > 0) {
            int idx = mResumeInstnceList.indexOf(renderId);
            if (idx > -1) {
                mResumeInstnceList.remove(idx);
                SLog.d("", "[SWW] onDestroy : mRI.size = " + mResumeInstnceList.size());
            }
        }
         super.onDestroy(renderId, isRemovedFromIdle);
    }

    /**
     * Asks every created renderer, resumed or not, to rebuild its panels from the shared data.
     * getRenderer may return null or another renderer type, and the instanceof check skips both.
     */
    private void draw() {
        if (mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "draw : mInstnceList[" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).updatePanels();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Puts every created renderer into its refresh state; both callers follow it with
     * WeatherClockData.getAllData().
     */
    private void startRefresh() {
        if (mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "startRefresh : mInstnceList[" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).startRefresh();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Ends the refresh state on every created renderer; reached from the data listener's
     * onStopRefresh after messages are hidden.
     */
    private void stopRefresh() {
        if (mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "stopRefresh : mInstnceList[" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).stopRefresh();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Hides the message on resumed renderers only, the same list showMsg uses. It also runs as the
     * delayed auto-hide.
     */
    private void hideMsg() {
        if (mResumeInstnceList.size() > 0) {
            for (int index = 0; index < mResumeInstnceList.size(); index++) {
                SLog.d("", "hideMsg : mResumeInstnceList[" + index + "] = " + String.valueOf(mResumeInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).hideMsg();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Sets up the service in this order: framework setup first, then the broadcast receivers
     * including the tick receiver, then the shared data, the date-format observer, and finally the
     * listener through which the data drives every renderer.
     */
    @Override
    public void onCreate() {
        SLog.d("", "onCreate");
        super.onCreate();
        registerReceiver();

        mWeatherClockData = new WeatherClockData(getApplicationContext());
        mDateFormatObserver = new DateFormatObserver();
        // Watches the system date_format setting together with its descendants; the observer turns
        // each change into a DATE_FORMAT_CHANGED broadcast.
        getContentResolver().registerContentObserver(
                Uri.parse("content://settings/system/date_format"), true,
                mDateFormatObserver);
        // Each callback loops over one of the two id lists, so whether a widget reacts depends on
        // whether the callback uses all created ids or only resumed ones.
        mWeatherClockData.setOnDrawListener(new WeatherClockData.DrawListener() {

            // Hides messages on resumed widgets, then updates panels on all created widgets.
            @Override
            public void onRedraw() {
                SLog.d("", "try to redraw");
                hideMsg();
                draw();
            }

            @Override
            public void onStopRefresh() {
                SLog.d("", "try to stop refresh");
                hideMsg();
                stopRefresh();
            }

            // Adds a flick request with argument 2 to each resumed renderer whose scene manager
            // exists and is not in its refresh animation, so a widget in the middle of that
            // animation gets no request.
            @Override
            public void onAutoScroll() {
                if (mResumeInstnceList.size() > 0) {
                    SLog.d("", "onAutoScroll() : size = " + mResumeInstnceList.size());
                    for (int index = 0; index < mResumeInstnceList.size(); index++) {
                        SLog.d("", "onAutoScroll : mResumeInstnceList[" + index + "] = " + String.valueOf(mResumeInstnceList.get(index)));
                        SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(index));
                        if (renderer instanceof WeatherRenderer) {
                            WeatherRenderer weatherRenderer = (WeatherRenderer)renderer;
                            if (weatherRenderer.getScenManager() != null && !weatherRenderer.getScenManager().getIsRefreshAnimating()) {
                                weatherRenderer.addFlickRequest(2);
                            }
                        }
                    }
                } else {
                    return;
                }
            }

            // Shows msgID on every resumed renderer. When isAutoHide is true, hideMsg is posted to
            // run 3000 ms later on mMessageHandler. At that point it hides whatever message is
            // showing, and onDestroy() removes any such post still pending.
            @Override
            public void showMsg(int msgID, boolean isAutoHide) {
                for (int index = 0; index < mResumeInstnceList.size(); index++) {
                    SLog.d("", "showMsg : mResumeInstnceList[" + index + "] = " + String.valueOf(mResumeInstnceList.get(index)));
                    SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(index));
                    if (renderer instanceof WeatherRenderer) {
                        ((WeatherRenderer)renderer).showMsg(msgID);
                    }
                }
                if (isAutoHide) {
                    mMessageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMsg();
                        }
                    }, 3000);
                }

            }

            @Override
            public void hideMsgAll() {
                hideMsg();
            }

            // Notifies every created renderer, not only resumed ones, that another activity is
            // starting. The ACTION_START_DETAILS branch of mReceiver runs the same loop after
            // setting the data's start flag.
            @Override
            public void onStartOtherActivity() {
                if (mInstnceList.size() > 0) {
                    for (int index = 0; index < mInstnceList.size(); index++) {
                        SLog.d("", "onStartOtherActivity : [" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                        SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                        if (renderer instanceof WeatherRenderer) {
                            ((WeatherRenderer)renderer).startOtherActivity();
                        }
                    }
                } else {
                    return;
                }
            }

            // Starts the refresh animation on resumed renderers only.
            @Override
            public void onRefreshAnimation() {
                if (mResumeInstnceList.size() > 0) {
                    for (int index = 0; index < mResumeInstnceList.size(); index++) {
                        SLog.d("", "onRefreshAnimation : mResumeInstnceList[" + index + "] = " + String.valueOf(mResumeInstnceList.get(index)));
                        SurfaceWidgetRenderer renderer = getRenderer(mResumeInstnceList.get(index));
                        if (renderer instanceof WeatherRenderer) {
                            ((WeatherRenderer)renderer).startRefreshAnimation();
                        }
                    }
                } else {
                    return;
                }
            }
        });
    }

    /**
     * Releases what onCreate and registerReceiver set up, after the framework's own teardown: the
     * data, then the id lists, pending handler posts, receivers and observer. Each field is
     * nulled, so a repeated call skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("", " onDestroy ");

        if (mWeatherClockData != null) {
            mWeatherClockData.onDestroy();
            mWeatherClockData = null;
        }

        if (mResumeInstnceList != null) {
            mResumeInstnceList.clear();
        }

        if (mInstnceList != null) {
            mInstnceList.clear();
        }

        if (mMessageHandler != null) {
            mMessageHandler.removeCallbacksAndMessages(null);
        }

        // One unregisterReceiver call removes both filters that mReceiver was registered with in
        // registerReceiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        unRegisterTTReceiver();

        if (networkChangeReceiver != null) {
            networkChangeReceiver.setNwChangeListener(null);
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }

        if (mDateFormatObserver != null) {
            getContentResolver().unregisterContentObserver(mDateFormatObserver);
            mDateFormatObserver = null;
        }
    }

    /**
     * Overload with no arguments, separate from the Context versions it calls. mReceiver is
     * registered twice: once for system and shared actions with no sender permission, and once for
     * the app's own actions behind a permission. mReceiver is a field initialized at construction,
     * so it is non-null here even though it is declared below. The method ends by starting the
     * tick receiver, so minute updates run from creation until the last widget pauses.
     */
    public void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // DATE_FORMAT_CHANGED sits in this filter, which needs no sender permission, matching the
        // plain sendBroadcast in DateFormatObserver.
        filter.addAction(DATE_FORMAT_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Constants.ACTION_SEC_SYNC_DATA_WITH_DAEMON);
        filter.addAction(Constants.ACTION_EASY_MODE_CHANGE);

        registerReceiver(mReceiver, filter);

        // The app's own actions are taken only from senders that hold its signature permission.
        IntentFilter ownFilter = new IntentFilter();
        ownFilter.addAction(Constants.ACTION_GET_CURRENT_LOCATION_OK);
        ownFilter.addAction(Constants.ACTION_START_DETAILS);
        ownFilter.addAction(Constants.ACTION_REFRESH_FROM_ACCOUNTING_DIALOG);
        ownFilter.addAction(Constants.ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG);
        ownFilter.addAction(Constants.ACTION_DRAW_WIDGET_BY_EASY);
        registerReceiver(mReceiver, ownFilter, Constants.PERMISSION_OWN_BROADCAST, null);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, networkFilter);
        registerTTReceiver();
    }

    /**
     * One receiver serves both filters. Each action maps to one renderer update or data step, and
     * an action with no branch has no effect.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                SLog.i("", "==============action : intent = null");
            } else {
                String action = intent.getAction();
                // Timezone and date changes redraw only the clock on each created renderer.
                if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                        || action.equals(Intent.ACTION_DATE_CHANGED)) {
                    SLog.d("", "=============== BR act = " + action);
                    renderUpdateTime();
                } else if (action.equals(DATE_FORMAT_CHANGED)
                        || action.equals(Intent.ACTION_TIME_CHANGED)) {
                    // Format changes and manual time changes refresh each renderer's current-city
                    // condition rather than only its clock.
                    SLog.d("", "=============== BR act = " + action);
                    renderUpdateAllCondition();
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    SLog.d("", "=============== BR act = " + action);

                    // Screen on requests a draw from every created renderer; screen off and
                    // shutdown only log.
                    if (mInstnceList != null && mInstnceList.size() > 0) {
                        for (int index = 0; index < mInstnceList.size(); index++) {
                            SLog.d("", "=============== " + action + " " + "instance : [" + index + "]" + String.valueOf(mInstnceList.get(index)));
                            SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                            if (renderer instanceof WeatherRenderer) {
                                ((WeatherRenderer)renderer).requestDraw();
                            }
                        }
                    }

                } else if (action.equals(Intent.ACTION_SCREEN_OFF)
                        || action.equals(Intent.ACTION_SHUTDOWN)) {
                    SLog.d("", "=============== BR act = " + action);
                } else if (action.equals(Constants.ACTION_SEC_SYNC_DATA_WITH_DAEMON)) {
                    SLog.d("", "=============== BR act = " + action);
                    // MENUNUM selects which daemon setting to copy. A value of 2 forwards
                    // AUTOREFRESH (default 0) to setDaemonAccuRefresh, and 1 forwards TEMP
                    // (default 1) to setDaemonTemp. Any other value copies nothing, and a redraw
                    // follows in every case.
                    int menuNum = intent.getIntExtra("MENUNUM", 0);
                    if (menuNum == 2) {
                        int DaemonRefresh = intent.getIntExtra("AUTOREFRESH", 0);
                        DaemonInterface.setDaemonAccuRefresh(context, DaemonRefresh);
                    } else if (menuNum == 1) {
                        int DaemonTemp = intent.getIntExtra("TEMP", 1);
                        DaemonInterface.setDaemonTemp(context, DaemonTemp);
                    }
                    draw();
                } else if (action.equals(Constants.ACTION_GET_CURRENT_LOCATION_OK)) {
                    // A missing source extra defaults to the widget, which this branch ignores;
                    // only the daemon or notification sources reload the city list and redraw.
                    int where = intent.getIntExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                    SLog.d("", "=============== BR act = " + action + ", " + where);
                    if (where == Constants.AUTO_REFRESH_FROM_DAEMON || where == Constants.AUTO_REFRESH_FROM_NOTIFICATION) {
                        mWeatherClockData.updateCityList();
                        draw();
                    }
                } else if (action.equals(Constants.ACTION_DRAW_WIDGET_BY_EASY)) {
                    // The reverse of the branch above: only the widget source, or a missing extra,
                    // reloads the city list and redraws.
                    int where = intent.getIntExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                    SLog.d("", "=============== BR act = " + action + ", " + where);
                    if (where == Constants.AUTO_REFRESH_FROM_WIDGET) {
                        mWeatherClockData.updateCityList();
                        draw();
                    }
                } else if (action.equals(Constants.ACTION_START_DETAILS)) {
                    // Sets the data's start-activity flag before telling every created renderer
                    // that another activity is starting. With no renderers, the method returns
                    // right after the flag is set.
                    mWeatherClockData.setIsStartActivity(true);
                    if (mInstnceList.size() > 0) {
                        for (int index = 0; index < mInstnceList.size(); index++) {
                            SLog.d("", "START_DETAILS : [" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                            SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                            if (renderer instanceof WeatherRenderer) {
                                ((WeatherRenderer)renderer).startOtherActivity();
                            }
                        }
                    } else {
                        return;
                    }
                } else if (action.equals(Constants.ACTION_EASY_MODE_CHANGE)) {
                    // Only leaving easy mode, with the extra false or missing, reloads cities and
                    // redraws; entering easy mode changes nothing here.
                    boolean isEasyMode = Boolean.valueOf(intent.getBooleanExtra("easymode", false));
                    SLog.d("", "=============== BR act = " + action + ", " + isEasyMode);
                    if (!isEasyMode) {
                        mWeatherClockData.updateCityList();
                        draw();
                    }
                } else if (action.equals(Constants.ACTION_REFRESH_FROM_ACCOUNTING_DIALOG)) {
                    SLog.d("", "=============== BR act = " + action);
                    // Same sequence as code 517 in customMessage: the renderers enter refresh,
                    // then the data is fetched.
                    startRefresh();
                    mWeatherClockData.getAllData();
                } else if (action.equals(Constants.ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG)) {
                    mWeatherClockData.setIsStartActivity(true);
                    // A missing or negative SELECTED_INDEX falls back to index 0, so the activity
                    // still opens. For example, -1 opens index 0 and 2 opens index 2.
                    int index = intent.getIntExtra("SELECTED_INDEX", -1);
                    SLog.d("", "=============== BR act = " + action + " : " + index);
                    if (index > -1) {
                        mWeatherClockData.startActivity(index);
                    } else {
                        SLog.d("", "index error");
                        mWeatherClockData.startActivity(0);
                    }
                }
            }
        }
    };

    /**
     * Handles framework messages where arg1 is a render id and arg2 an index passed on to
     * startActivity. Returns false without acting when that renderer or the shared data is
     * missing. Otherwise it returns true, including for codes with no case. Codes 512, 513, 515
     * and 516 only log.
     */
    protected boolean customMessage(Message msg) {
        SurfaceWidgetRenderer lRenderer = getRenderer(msg.arg1);
        if (lRenderer == null) {
            SLog.e("", "renderer not found!?!?!?");
            return false;
        }
        if (mWeatherClockData == null) {
            SLog.e("", "mWeatherClockData not found!?!?!?");
            return false;
        }
        switch (msg.what) {
        case 512:
            SLog.d("", "=================== , start :" + msg.arg1);
            break;
        case 513:
            SLog.d("", "=================== , stop :" + msg.arg1);
            break;
        case 515:
            SLog.d("", "=================== , pause :" + msg.arg1);
            break;
        case 516:
            SLog.d("", "=================== , resume :" + msg.arg1);
            break;
        // Same refresh sequence as the ACTION_REFRESH_FROM_ACCOUNTING_DIALOG branch of mReceiver.
        case 517:
            SLog.d("", "=================== , refresh");
            startRefresh();
            mWeatherClockData.getAllData();
            break;
        case 518:
            SLog.d("", "=================== , touch widget");
            if (mWeatherClockData != null) {
                // Holds the auto-refresh time from settings; it stays 0 when settings are absent.
                int result = 0;
                if (mWeatherClockData.getSettings() != null) {
                    result = mWeatherClockData.getSettings().getAutoRefreshTime();
                }

                // The touch goes through AccountingDialogActivity only when all of these hold: a
                // base context exists, the auto-refresh time is non-zero, the resource flag
                // cts_except_accounting_dialog is false, the charger-popup flag is set, the device
                // is not Wi-Fi only, and WeatherClockApplication.isVerizon is false. For example,
                // an auto-refresh value of 60 with every other check passing opens the dialog and
                // returns true before the direct startActivity below.
                boolean isShow = Util.isShowChargerPopup(getApplicationContext());
                if (getBaseContext() != null && result != 0
                        && !getResources().getBoolean(R.bool.cts_except_accounting_dialog)
                        && isShow && !Util.isWifiOnly(this) && !WeatherClockApplication.isVerizon) {
                    Intent intent = new Intent( Intent.ACTION_MAIN );

                    Bundle args = new Bundle();
                    args.putString( "ACCOUNTING_DIALOG_FROM", "FROM_TOUCH_WIDGET" );
                    args.putInt ("AUTOREFRESH_SETTING", result);
                    // SELECTED_INDEX is the same key that the
                    // ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG branch of mReceiver reads.
                    args.putInt( "SELECTED_INDEX", msg.arg2 );

                    intent.putExtras( args );
                    intent.setClass(getBaseContext(), AccountingDialogActivity.class);
                    // NEW_TASK is required when starting an activity from a service context, which
                    // is not an activity.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    getBaseContext().startActivity(intent);
                    return true;
                }
                // With auto-refresh at 0 and the charger-popup flag set, the flag is cleared, so
                // later touches fail the isShow condition above. Either way the touch falls
                // through to opening the activity at arg2.
                if (result == 0 && isShow) {
                    SLog.d("", "GL_TOUCH_WIDGET : r = " + result + ", isShow = " + isShow);
                    Util.setShowChargerPopup(getApplicationContext(), false);
                }
                mWeatherClockData.startActivity(msg.arg2);
            } else {
                SLog.e("", "mWCD is null!!");
            }
            break;
        }
        return true;
    };
    
    /**
     * Its Handler is created on the thread that constructs the observer, which is onCreate's, so
     * onChange runs there. Each change is rebroadcast as DATE_FORMAT_CHANGED and reaches mReceiver
     * through the filter that needs no permission.
     */
    private class DateFormatObserver extends ContentObserver {

        public DateFormatObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            SLog.d("", "date format changed");
            super.onChange(selfChange);
            sendBroadcast(new Intent(DATE_FORMAT_CHANGED));
        }
    }

    /**
     * Creates and registers the ACTION_TIME_TICK receiver only when none exists, so repeated calls
     * from registerReceiver and every onResume keep a single registration. Each tick redraws the
     * clock on every created renderer, not only the resumed ones.
     */
    public void registerTTReceiver() {
        SLog.d("", " registerTTReceiver ! ");
        if (mTTReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            mTTReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        SLog.i("", "==============action : intent = null");
                    } else {
                        String action = intent.getAction();
                        if (action.equals(Intent.ACTION_TIME_TICK)) {
                            SLog.d("", "=============== BR act = " + action);
                            renderUpdateTime();
                        }

                    }
                }
            };
            registerReceiver(mTTReceiver, filter);
        }
    }

    /**
     * Nulling the field after unregistering lets registerTTReceiver build a fresh receiver later.
     * It also makes a second call do nothing, instead of reaching unregisterReceiver, which throws
     * for a receiver that is not registered.
     */
    public void unRegisterTTReceiver() {
        SLog.d("", " unRegisterTTReceiver !! ");
        if (mTTReceiver != null) {
            unregisterReceiver(mTTReceiver);
            mTTReceiver = null;
        }
    }

    /**
     * Reached from DATE_FORMAT_CHANGED and ACTION_TIME_CHANGED; updates each created renderer's
     * current-city condition.
     */
    public void renderUpdateAllCondition() {
        if (mInstnceList != null && mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "renderUpdateAllCondition : [" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).updateCurrentCityCondition();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Clock-only update for all created renderers, called on minute ticks and on timezone and date
     * changes.
     */
    public void renderUpdateTime() {
        if (mInstnceList != null && mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "renderUpdateTime : [" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).updateTime();
                }
            }
        } else {
            return;
        }
    }

    /**
     * Single-renderer version that onResume uses when the orientation is unchanged; a null
     * renderer is ignored.
     */
    public void renderUpdateTime(WeatherRenderer renderer) {
        if (renderer != null) {
            renderer.updateTime();
        }
    }

    /**
     * Before returning the binder, marks every created renderer as bound again by clearing its
     * unbind flag.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "onBind : [" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).setSurfaceWidgetUnbind(false);
                }
            }
        }
        return super.onBind(intent);
    }

    /**
     * Marks every created renderer as unbound, then clears all animations held by the
     * AnimateManager singleton before the framework's own unbind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        SLog.d("", "onUnbind : ");
        if (mInstnceList.size() > 0) {
            for (int index = 0; index < mInstnceList.size(); index++) {
                SLog.d("", "onUnbind : [" + index + "] = " + String.valueOf(mInstnceList.get(index)));
                SurfaceWidgetRenderer renderer = getRenderer(mInstnceList.get(index));
                if (renderer instanceof WeatherRenderer) {
                    ((WeatherRenderer)renderer).setSurfaceWidgetUnbind(true);
                }
            }
        }
        AnimateManager.getInstance().clearAllAnimates();
        return super.onUnbind(intent);
    }

}
