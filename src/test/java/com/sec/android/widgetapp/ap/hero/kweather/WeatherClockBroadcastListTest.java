/*
 * Robolectric tests of the broadcast tab. With the weather server started by TestApp.server and
 * the SIM marked ready, the list activity fills titles and thumbnails, and a tapped clip first
 * asks about data charges before the player opens. Expected values come from TestApp.answer on the
 * server paths in LIST and CLIPS, so the tests follow whatever the server returns. The player is
 * then driven through ShadowVideoView's listeners and the activity lifecycle to check where
 * playback resumes after the screen goes off and on.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.answer;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.view.MyVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The broadcast tab (WeatherClockBroadcastList): clip lists and thumbnails from the stand-in, a clip played. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockBroadcastListTest {
    /**
     * LIST plus a type gives the titles; CLIPS plus a type gives the clip base url and file names.
     */
    private static final String LIST = "/MOBILE_IMG/mobilekweatherList.php?type=", CLIPS = "/MOBILE_MOV/mobilekweatherList.php?type=";

    @Before
    public void setUp() {
        TestApp.server();
        Context app = RuntimeEnvironment.getApplication();
        // Marks the SIM ready before each test; the no-network test separately clears the active
        // network.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private static String text(WeatherClockBroadcastList list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void clipsAreListedAndATapPlaysTheClip() throws Exception {
        WeatherClockBroadcastList list = Robolectric.buildActivity(WeatherClockBroadcastList.class).setup().get();
        // The list fills asynchronously, so the test polls until the food title is set before
        // checking the other titles.
        waitFor(() -> text(list, R.id.foodtitle).length() > 0);
        assertEquals(answer(LIST + "lifestyle", "lifestyle_1_title"), text(list, R.id.lifestyletitle1));
        assertEquals(answer(LIST + "lifestyle", "lifestyle_2_title"), text(list, R.id.lifestyletitle2));
        assertEquals(answer(LIST + "lifeinfo", "lifeinfo_1_title"), text(list, R.id.lifeinfotitle));
        assertEquals(answer(LIST + "food", "food_1_title"), text(list, R.id.foodtitle));
        // Each of the four thumbnails must hold a bitmap.
        for (int id : new int[] {R.id.lifestyleimage1, R.id.lifestyleimage2, R.id.lifeinfoimage, R.id.foodimage})
            assertTrue(((BitmapDrawable) ((ImageView) list.findViewById(id)).getDrawable()).getBitmap() != null);

        // the data-charge question: No leaves the list, Yes opens the player with the clip's URL
        list.findViewById(R.id.lifestyle2).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(list).getNextStartedActivity());
        list.findViewById(R.id.lifestyle2).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(list).getNextStartedActivity();
        // A clip's full URL is the lifestyle clip list's url element followed by lifestyle_2_vod,
        // matching the second lifestyle row that was tapped.
        String url = answer(CLIPS + "lifestyle", "url") + answer(CLIPS + "lifestyle", "lifestyle_2_vod");
        assertEquals(url, play.getStringExtra("url"));

        ActivityController<WeatherClockBroadcastView> player = Robolectric.buildActivity(WeatherClockBroadcastView.class, play).setup();
        WeatherClockBroadcastView view = player.get();
        MyVideoView videoView = (MyVideoView) view.findViewById(R.id.VideoView);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(url, video.getVideoURIString());
        // Firing the prepared listener by hand is what moves the shadow into START.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // the screen goes off while playing at 5 s, then at 8 s after the user's pause: each time
        // the player opened again goes on from there
        videoView.seekTo(5000);
        screenOffAndOn(player, videoView);
        assertEquals(5000, videoView.getCurrentPosition());
        videoView.seekTo(8000);
        videoView.pause();
        screenOffAndOn(player, videoView);
        assertEquals(8000, videoView.getCurrentPosition());
        // Completion of the clip ends the player activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(view.isFinishing());
    }

    /** The player pauses, the screen goes off and on, and the player opened again (at 0) is prepared. */
    private static void screenOffAndOn(ActivityController<WeatherClockBroadcastView> player, MyVideoView videoView) {
        player.pause();
        player.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        player.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        player.resume();
        videoView.seekTo(0);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
    }

    @Test
    public void noNetworkSaysSoAndListsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WeatherClockBroadcastList list = Robolectric.buildActivity(WeatherClockBroadcastList.class).setup().get();
        assertEquals(list.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(list, R.id.lifestyletitle1));
    }
}
