package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.LineGraphView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Detail screen for one saved location: today's weather, a six-day forecast and a high/low line
 * graph, all read from the local database.
 */
public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
    private LineGraphView mLineGraphView;

    public LinearLayout mLineGrapBox;

    private ImageView todayWeatherImg,
            todayBackImg, single_temp_c;

    private TextView  weather_city, date,  weather_state, current_temp,
            highTemp, lowTemp,
            detailstatetext,  detailsensibletemp,detailsunrisesunset;

    public RelativeLayout todaySelect;

    private TextView oneDayText, twoDayText, threeDayText, fourDayText, fiveDayText,
            sixDayText,
            oneDayDateText, twoDayDateText, threeDayDateText, fourDayDateText,
            fiveDayDateText, sixDayDateText
            ,oneDayHighTempText,oneDayLowTempText,
            twoDayHighTempText,twoDayLowTempText,threeDayHighTempText,threeDayLowTempText,
            fourDayHighTempText,fourDayLowTempText,fiveDayHighTempText,fiveDayLowTempText
            ,sixDayHighTempText,sixDayLowTempText;

    private ProgressBar mUpdateFlipper;

    private ImageView mUpdateBtn, oneDayWeatherImg, twoDayWeatherImg, threeDayWeatherImg,
            fourDayWeatherImg, fiveDayWeatherImg, sixDayWeatherImg, tv_current;

    Locale locale;

    public Activity detailContext = null;

    private TextView updateText;

    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    private ArrayList<CityListItem> mCityList = null;

    private String selLocation = null;

    private String mapLocationName;

    private int px;

    private int tempscale;

    private int todayImgId = 0;

    public String getMapLocationName() {
        return mapLocationName;
    }

    public void setMapLocationName(String mapLocationName) {
        this.mapLocationName = mapLocationName;
    }

    /**
     * Hides and disables the refresh button while the progress bar shows, so a second refresh
     * cannot start during an update.
     */
    private void startUpdateAnimation() {
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setVisibility(ImageView.INVISIBLE);
        mUpdateFlipper.setVisibility(ProgressBar.VISIBLE);
        mUpdateFlipper.setFocusable(true);
        mUpdateFlipper.requestFocus();
    }

    /**
     * Undoes startUpdateAnimation. If either view reference is still null, the lookup is retried
     * up to four times before giving up, and then no view is touched.
     */
    private void stopRefreshAnimation() {
        if (mUpdateFlipper == null || mUpdateBtn == null) {
            // retry looking up the views a few times
            int temp_seq = 5;
            // The pre-decrement means the lookup runs four times, not five: temp_seq goes 4, 3, 2,
            // 1 and the loop breaks at 0.
            while (mUpdateFlipper == null || mUpdateBtn == null) {
                if (--temp_seq > 0) {
                    mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
                    mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
                    continue;
                }
                break;
            }
        }
        if (mUpdateFlipper != null && mUpdateBtn != null) {
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setVisibility(ImageView.VISIBLE);
            mUpdateFlipper.setVisibility(ProgressBar.GONE);
            mUpdateBtn.setFocusable(true);
            mUpdateBtn.requestFocus();
        }
    }

    /**
     * Interrupts every tracked HTTP thread, then drops the list, so mHttpThreads is null
     * afterwards and must be checked before any later use.
     */
    private void stopHttpThread() {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > 0) {
                for (Thread t : mHttpThreads) {
                    t.interrupt();
                }
            }
            mHttpThreads = null;
        }
        if (mapHandler != null) {
            // Also clears pending map messages with this what-code so none arrive after the
            // threads are stopped.
            mapHandler.removeMessages(-82100);
        }
    }

    /**
     * Fills every view from the stored record for selLocation. If there is no record, or it has no
     * today block, the activity finishes instead of showing partial data.
     */
    public void setUiWithDatabaseData() {
        SLog.d("", "mSelLoc = " + selLocation);

        int i = 0;
        locale = getBaseContext().getResources().getConfiguration().locale;

        // The city and state labels come from the matching list entry: the English fields for an
        // English locale, the localized fields otherwise. With no match the labels keep their old
        // text.
        if (mCityList != null && mCityList.size() > 0) {
            for (i = 0; i < mCityList.size(); i++) {
                if (mCityList.get(i).getLocation().equals(selLocation)) {
                    if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                        weather_city.setText(mCityList.get(i).getCityNameEng());
                        detailstatetext.setText(mCityList.get(i).getStateEng());
                    } else {
                        weather_city.setText(mCityList.get(i).getCityName());
                        detailstatetext.setText(mCityList.get(i).getState());
                    }
                    break;
                }
            }
        }

        DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(this, selLocation);

        if (info != null) {
            TodayWeatherInfo today_Url_Info = info.getTodayWeatherInfo();
            // Finishing here guards the getTodayWeatherInfo() results used below, which would
            // otherwise fail on null.
            if(today_Url_Info == null){
                
                SLog.e("","setUiWithDatabaseData TodayWeatherInfo is null");
                finish();
                return;
                
            }
            tempscale = DBHelper.getTempScaleSetting(this);
            // Setting value 1 selects the Celsius unit image and any other value selects
            // Fahrenheit. Orientation 0 picks the "_l" variant of each.
            if (tempscale == 1) {
                if (Util.getOrientation(this) == 0) {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius_l);
                } else {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius);
                }
            } else {
                if (Util.getOrientation(this) == 0) {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);
                } else {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
                }
            }

            TodayWeatherInfo today = info.getTodayWeatherInfo();
            boolean is_day = Util.checkDayOrNight(today.getTimeZone(), today.getLocale());

            // The calendar uses the location's own time zone, so the date and weekdays match that
            // city rather than the device.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(today.getTimeZone()
                    .toString()));
            cal.setTimeInMillis(Long.valueOf(today.getDate()));

            // Stored temperatures are in today.getTempScale(). Each one is converted to the user's
            // scale before display, and the forecasts below use today's stored scale as well.
            current_temp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale,
                    today.getCurrentTemp())));

            highTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale,
                    today.getHighTemp())));
            lowTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale,
                    today.getLowTemp())));

            single_temp_c.setVisibility(ImageView.VISIBLE);
            weather_state.setText(Util.getWeatherText(
                            getApplicationContext(), today.getIconNum(),
                          Util.checkDayOrNight(today.getTimeZone(),
                                    DBHelper.getLocale(this, selLocation))));

            // The zone and time are set again after the earlier calls, so the calendar holds
            // today's instant before the date text and before the day stepping below.
            cal.setTimeZone(TimeZone.getTimeZone(today.getTimeZone().toString()));
            cal.setTimeInMillis(Long.valueOf(today.getDate()));

            date.setText(setDateString(cal));
            todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(today.getIconNum(), 1, detailContext, is_day));

            SimpleDateFormat sdf = makeFormatDate();
            String locale = DBHelper.getLocale(this, selLocation);
            boolean isDay = Util.checkDayOrNight(today.getTimeZone(), locale);

            // sdf shares cal, so the forecast dates below are formatted in the location's time
            // zone.
            sdf.setCalendar(cal);

                // The background image is picked only once per activity instance, so a later
                // refresh keeps the first day/night choice.
                if (todayImgId == 0) {
                    todayImgId = Util.setTodayImgDetailBG(isDay, today.getIconNum());
                }
                todayBackImg.setImageResource(todayImgId);

                // The accessibility summary reads the city, state, sunrise and
                // sensible-temperature texts as they are now, so those views must already be
                // filled before this call.
                todaySelect.setContentDescription(Util.getWeatherMainInfoTTS(this, cal, today.getTempScale(), tempscale, weather_city.getText().toString(),
                        detailstatetext.getText().toString(), detailsunrisesunset.getText().toString(), detailsensibletemp.getText().toString(), today));


            //
            // tomorrow
            //
            GeneralWeatherInfo oneday = info.getForecastInfo(0);
            // Forecast index 0 is tomorrow. Each later block adds one more day to the same
            // calendar, so the six blocks must stay in this order. For example, from Monday the
            // blocks show Tuesday through Sunday.
            cal.add(Calendar.DATE, 1);

            oneDayText.setText(getDayOfWeek(oneDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            oneDayDateText.setText(sdf.format(cal.getTime()));

            // Forecast icons use the is_day value worked out for the current moment, not for each
            // forecast day.
            oneDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(oneday.getIconNum(), 2, detailContext, is_day));
            oneDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,oneday.getHighTemp(), false));
            oneDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,oneday.getLowTemp(),false));

            GeneralWeatherInfo twoday = info.getForecastInfo(1);
            cal.add(Calendar.DATE, 1);

            twoDayText.setText(getDayOfWeek(twoDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            twoDayDateText.setText(sdf.format(cal.getTime()));

            twoDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(twoday.getIconNum(), 2, detailContext, is_day));

            twoDayHighTempText.setText(Util.convertTemp(
                    today.getTempScale(), tempscale,
                    twoday.getHighTemp(), false));
            twoDayLowTempText.setText(Util.convertTemp(
                    today.getTempScale(), tempscale,
                    twoday.getLowTemp(), false));

            GeneralWeatherInfo threeday = info.getForecastInfo(2);
            cal.add(Calendar.DATE, 1);

            threeDayText.setText(getDayOfWeek(threeDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            threeDayDateText.setText(sdf.format(cal.getTime()));

            threeDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(threeday.getIconNum(), 2, detailContext, is_day));

            threeDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    threeday.getHighTemp(), false));
            threeDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    threeday.getLowTemp(), false));

            GeneralWeatherInfo fourday;
            fourday = info.getForecastInfo(3);
            cal.add(Calendar.DATE, 1);

            fourDayText.setText(getDayOfWeek(fourDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            fourDayDateText.setText(sdf.format(cal.getTime()));

            fourDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fourday.getIconNum(), 2, detailContext, is_day));
            fourDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fourday.getHighTemp(), false));
            fourDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fourday.getLowTemp(), false));

            GeneralWeatherInfo fiveday = info.getForecastInfo(4);
            cal.add(Calendar.DATE, 1);

            fiveDayText.setText(getDayOfWeek(fiveDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            fiveDayDateText.setText(sdf.format(cal.getTime()));

            fiveDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fiveday.getIconNum(), 2, detailContext, is_day));
            fiveDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fiveday.getHighTemp(), false));
            fiveDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fiveday.getLowTemp(), false));

            GeneralWeatherInfo sixday = info.getForecastInfo(5);
            cal.add(Calendar.DATE, 1);

            sixDayText.setText(getDayOfWeek(sixDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            sixDayDateText.setText(sdf.format(cal.getTime()));

            sixDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(sixday.getIconNum(), 2, detailContext, is_day));
            sixDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    sixday.getHighTemp(), false));
            sixDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    sixday.getLowTemp(), false));

            // Uses the update time of today's record as read from the database.
            String lastUpdateString = Util.getDateTimeString(this, today_Url_Info.getUpdateDate());
            
            // small screens in portrait show only the time, without the label
            if((Util.getSystemResolution(this) == 76800 || Util.getSystemResolution(this) == 153600) 
                    && Util.getOrientation(this) == 1) {
                updateText.setText(lastUpdateString);
            }else {
                updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
            }
            updateText.setContentDescription(lastUpdateString);
            // The "cityId:current" location shows the current-location marker. In landscape the
            // city name is padded by px to make room for it, and the padding is reset for other
            // cities.
            if(selLocation.equals("cityId:current")) {
                if(tv_current != null) {
                    tv_current.setVisibility(ImageView.VISIBLE);
                }
                if (Util.getOrientation(this) == 0) {
                    weather_city.setPadding(px, 0, 0, 0);
                }
            }else {
                if(tv_current != null) {
                    tv_current.setVisibility(ImageView.INVISIBLE);
                }
                if (Util.getOrientation(this) == 0) {
                    weather_city.setPadding(0, 0, 0, 0);
                }
            }
        }else {
            SLog.e("","setUiWithDatabaseData DetailWeatherInfo is null");
            finish();
        }
    }

    /**
     * Rebuilds the graph from the stored forecast. If the record or its today block is missing, it
     * does nothing.
     */
    public void updateDrawGraphView() {

        tempscale = DBHelper.getTempScaleSetting(this);
        DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(this, selLocation);
        TodayWeatherInfo today = info != null ? info.getTodayWeatherInfo() : null;

        if(info == null || today == null){
            return; 
        }
        // Both arrays are sized from the forecast count. The Util helpers fill the highs into
        // value1 and the lows into value2.
        int[] value1 = new int[info.getForcastSize()];
        int[] value2 = new int[info.getForcastSize()];
        Util.getWeekHighTemp(value1, today.getTempScale(), info);
        Util.getWeekLowTemp(value2, today.getTempScale(), info);

        // The last argument to the graph is twice the spread between the week's highest high and
        // lowest low. For example, a high of 30 and a low of 10 give 40.
        mLineGraphView = new LineGraphView(this, value1, value2, value1.length,
                2 * Math.abs(Util.getMaxTemp(value1) - Util.getMinTemp(value2)), tempscale);
        // The container holds only the newest graph, so any old one is removed first.
        if (mLineGrapBox != null) {
            mLineGrapBox.removeAllViews();
            mLineGrapBox.addView(mLineGraphView);
        }
    }

    /**
     * Releases the graph and drops the reference, so the next updateDrawGraphView builds a new
     * one.
     */
    public void clearDrawGraphView() {
        if (mLineGraphView != null) {
            mLineGraphView.onClear();
            mLineGraphView = null;
        }
    }

}
