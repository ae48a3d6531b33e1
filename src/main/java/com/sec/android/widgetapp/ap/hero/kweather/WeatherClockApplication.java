/*
 * Detects device traits and publishes them as static flags that other code reads: action bar
 * availability, a hardware menu key, unsupported motion, and which of three carrier sales codes
 * the device reports. onCreate fills every flag by calling the static checks in turn. The checks
 * read Build values and system properties, so they can also be called again directly. Until
 * onCreate runs, all six flags hold false.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.view.ViewConfiguration;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;

public class WeatherClockApplication extends Application
{
    /**
     * True only on API level 14 and above; set once in onCreate.
     */
    public static boolean ACTIONBAR_USE = false;
    public static boolean HARDKEY_USE = false;
    public static boolean isVerizon = false;
    public static boolean isMetroPCS = false;
    public static boolean isATT = false;
    public static boolean isNotSupportedMotion = false;
    
    @Override
    public void onCreate()
    {
        super.onCreate();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            ACTIONBAR_USE = false;
        }
        else
        {
            ACTIONBAR_USE = true;
        }
        
        isVerizon = isVerizon();
        checkHardKey(this);
        notSupportedMotion();
        isMetroPCS = isMetroPCS();
        isATT = isATT();
    }
    
    /**
     * Starts from the platform's report of a permanent menu key. It then forces true for five
     * specific model names, after the model string passes through Util.replaceModelName. A null
     * name leaves the platform answer in place.
     */
    public static void checkHardKey(Context context)
    {
        if(ViewConfiguration.get(context).hasPermanentMenuKey())
        {
            HARDKEY_USE = true;
        }
        else
        {
            HARDKEY_USE = false;
        }
        
        String device_name = Util.replaceModelName(Build.MODEL);
        
        if(device_name != null && (device_name.equals("EK-KC100") || device_name.equals("EK-GC100") || device_name.equals("EK-GC120") || device_name.equals("EK-GC110") || device_name.equals("EK-GN120")))
        {
            HARDKEY_USE = true;
        }
    }
    
    /**
     * Only ever sets the flag to true, when the adjusted model name contains one model substring.
     * It never resets the flag, so a second call cannot clear an earlier true.
     */
    public static void notSupportedMotion()
    {
        String device_name = Util.replaceModelName(Build.MODEL);
        if(device_name == null)
            return;
        if(device_name.contains("SCH-I200"))
        {
            isNotSupportedMotion = true;
        }
    }
    
    /**
     * Reads the CSC sales code property, falling back to the RIL property when the first is null
     * or empty. The result is true only on an exact, case-sensitive match.
     */
    public static boolean isVerizon()
    {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if(salesCode == null || "".equals(salesCode))
        {
            salesCode = SystemProperties.get("ril.sales_code");
        }
        
        if("VZW".equals(salesCode))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Uses the same two-property lookup as isVerizon against a different code. Each of the three
     * methods reads the properties again on every call.
     */
    public static boolean isMetroPCS() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode == null || "".equals(salesCode)) {
            salesCode = SystemProperties.get("ril.sales_code");
        }

        if ("MTR".equals(salesCode)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isATT() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        if (salesCode == null || "".equals(salesCode)) {
            salesCode = SystemProperties.get("ril.sales_code");
        }

        if ("ATT".equals(salesCode)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }
}
