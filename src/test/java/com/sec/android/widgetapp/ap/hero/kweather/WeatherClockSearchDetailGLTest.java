/*
 * Builds the searched city's preview from TestApp.previewOf's intent passed through
 * unknownToTheServer and hands the set-up activity to TestApp.refreshFailsAndEnds.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The preview of a searched city (WeatherClockSearchDetailGL) and its update button. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockSearchDetailGLTest {

    @Test
    public void refreshTheServerCannotAnswerEnds() {
        TestApp.refreshFailsAndEnds(Robolectric.buildActivity(WeatherClockSearchDetailGL.class,
                TestApp.unknownToTheServer(TestApp.previewOf("Busan"))).setup().get());
    }
}
