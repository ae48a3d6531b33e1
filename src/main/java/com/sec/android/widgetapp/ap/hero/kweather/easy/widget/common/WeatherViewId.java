/*
 * Collects the resource IDs of the easy-mode weather widget in one place: one layout and a set of
 * view IDs. Each ID sits in a public static field, and a static getter returns it. The fields are
 * not final, so an assignment from any caller changes what every later getter call returns. The
 * class has no instance state, and its constructor does nothing.
 */
package com.sec.android.widgetapp.ap.hero.kweather.easy.widget.common;

import com.sec.android.widgetapp.ap.hero.kweather.R;

/**
 * In Easy Mode
 * The WeatherViewId class is used to specify WeatherWidgetProvider's Views .
 */
public class WeatherViewId {

    public WeatherViewId() {
    }

    /**
     * This is a layout resource, which is inflated as the widget's view tree; the other fields
     * hold view IDs inside it.
     */
    public static int widget_layout = R.layout.easy_mode_widget_main;

    public static int temper_zoneId = R.id.temper_zone;

    public static int empty_cityId = R.id.empty_city;

    public static int emptyselectId = R.id.emptyselect;

    public static int notempty_cityId = R.id.notempty_city;

    public static int refreshLayoutId = R.id.refreshLayout;

    public static int refreshId = R.id.refresh;

    public static int refreshflipperId = R.id.refreshflipper;

    public static int errorId = R.id.error;

    public static int error_messageId = R.id.error_message;

    /**
     * View for the error text that is specific to GPS being off, kept separate from
     * error_messageId.
     */
    public static int error_message_gps_offId = R.id.error_message_gps_off;
    
    public static int current_tempId = R.id.current_temper;

    public static int single_temp_unitId = R.id.temper_unit;

    public static int weather_cityId = R.id.weather_city;

    public static int backgroundId = R.id.background;

    public static int taptoaddcityId = R.id.taptoaddcity;

    public static int taptoaddcitySubId = R.id.taptoaddcitysub;
    
    public static int weathertitleId = R.id.weathertitle;

    public static int logo_zoneId = R.id.logo_zone;

    public static int weather_bgId = R.id.weather_bg;

    public static int weather_iconId = R.id.weathericon;

    /**
     * Each getter reads its field at call time, so it reflects any reassignment of the static
     * field.
     */
    public static int getWidget_layout() {
        return widget_layout;
    }

    public static int getTemper_zoneId() {
        return temper_zoneId;
    }

    public static int getEmpty_cityId() {
        return empty_cityId;
    }

    public static int getEmptyselectId() {
        return emptyselectId;
    }

    public static int getNotempty_cityId() {
        return notempty_cityId;
    }

    public static int getRefreshLayoutId() {
        return refreshLayoutId;
    }

    public static int getRefreshId() {
        return refreshId;
    }

    public static int getRefreshflipperId() {
        return refreshflipperId;
    }

    public static int getErrorId() {
        return errorId;
    }

    public static int getError_messageId() {
        return error_messageId;
    }
    /**
     * The capitalisation of this getter's name differs from the field it returns,
     * error_message_gps_offId.
     */
    public static int getError_message_gps_OffId() {
        return error_message_gps_offId;
    }

    public static int getCurrent_tempId() {
        return current_tempId;
    }

    public static int getSingle_temp_unitId() {
        return single_temp_unitId;
    }

    public static int getWeather_cityId() {
        return weather_cityId;
    }

    public static int getBackgroundId() {
        return backgroundId;
    }

    public static int getTaptoaddcityId() {
        return taptoaddcityId;
    }

    public static int getTaptoaddcitySubId() {
        return taptoaddcitySubId;
    }

    public static int getWeathertitleId() {
        return weathertitleId;
    }

    public static int getWeather_iconId() {
        return weather_iconId;
    }

    public static int getWeather_bgId() {
        return weather_bgId;
    }

    public static int getLogo_zoneId() {
        return logo_zoneId;
    }
}
