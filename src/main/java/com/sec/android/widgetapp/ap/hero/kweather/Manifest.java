package com.sec.android.widgetapp.ap.hero.kweather;

public final class Manifest {
    /**
     * Permission names that guard access to the weather data content provider. The read and write
     * strings must match the permissions the provider declares.
     */
    public static final class permission {
        /**
         * Needs this permission property in order to read content provider
         * stores the application.
         */
        public static final String READ_ACCU_DATA = "com.sec.android.widgetapp.ap.hero.accuweather.permission.READ_ACCU_DATA";
        /**
         * Needs this permission property in order to write content provider
         * stores the application.
         */
        public static final String WRITE_ACCU_DATA = "com.sec.android.widgetapp.ap.hero.accuweather.permission.WRITE_ACCU_DATA";
    }
}
