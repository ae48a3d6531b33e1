package com.sec.android.widgetapp.ap.hero.kweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start: Robolectric stands in for the device and its home screen. It opens the app as the
 * launcher would (MAIN/LAUNCHER to WeatherLauncher), follows each activity the app starts and
 * prints the screen and the texts it shows. With -Dstart.city=NAME it then searches that name on the
 * add-a-city screen, picks the first result and opens the app again. Not a test: the default test
 * run leaves it out (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WeatherLauncher.class);
        Activity screen = open(launcher);
        String city = System.getProperty("start.city");
        // The search runs only when the launcher path ended on the add-a-city screen. Otherwise
        // the property is ignored.
        if (city != null && screen instanceof MenuAdd) {
            // The app goes on to the tab screen itself; open it again from the launcher instead.
            TestApp.addCity(city, null);
            open(launcher);
        }
    }

    /** Starts the activity the intent names, then follows what it starts; returns the last screen. */
    static Activity open(Intent intent) throws Exception {
        Activity activity = null;
        // Follows started activities until one starts nothing and is not a tab activity.
        while (intent != null) {
            // The intent is resolved as the package manager would, so implicit actions such as
            // MENU_TWTABS reach their class. An intent no activity takes resolves to null, and the
            // next line then throws.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs what the activity posted while starting, which may itself start the next
            // activity.
            ShadowLooper.idleMainLooper();
            show(activity);
            intent = shadowOf(activity).getNextStartedActivity();
            // A tab activity starts nothing under Robolectric, so the current tab's intent is
            // followed by hand.
            if (intent == null && activity instanceof TabActivity) {
                // The device's tab host would start the current tab's activity itself.
                TabHost tabs = ((TabActivity) activity).getTabHost();
                ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(tabs).getCurrentTabSpec());
                StringBuilder out = new StringBuilder();
                texts(tab.getIndicatorAsView(), out);
                System.out.print("   current tab:\n" + out);
                intent = tab.getContentAsIntent();
            }
        }
        return activity;
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishes)" : ""));
        View root = activity.getWindow().getDecorView();
        // Lays the window out on a fixed 480x800 screen before its texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder out = new StringBuilder();
        texts(root, out);
        if (out.length() > 0)
            System.out.println(out);
    }

    /**
     * Walks visible views depth first, in child order; an invisible group hides all its children.
     * Clickable views with a description are printed in parentheses, and empty text views by their
     * hint in brackets.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.isClickable() && view.getContentDescription() != null)
            out.append("   (").append(view.getContentDescription()).append(")\n");
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0)
                out.append("   ").append(text.getText()).append('\n');
            else if (text.getHint() != null)
                out.append("   [").append(text.getHint()).append("]\n");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
