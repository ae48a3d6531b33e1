/*
 * Plays one video, named by the "url" extra of the launching intent, with a media controller, a
 * loading spinner and audio focus. onCreate registers a screen on/off receiver, requests focus,
 * starts loading the URI and wires the player listeners. Playback begins only in the prepared
 * callback, which seeks to m_currentPos when a position was saved. The screen receiver, onPause
 * and the media-key listener all write m_currentPos, so a later prepare resumes from the last
 * saved point. m_ScreenOff lets onResume keep the video paused while the screen is off, and
 * completion closes the activity through onBackPressed.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.MyVideoView;

public class WeatherClockBroadcastView extends Activity {

    MyVideoView videoView = null;
    /**
     * Playback position in milliseconds to resume from. The value -1 means none is saved, so the
     * prepared callback starts from the beginning.
     */
    int m_currentPos = -1;
    boolean m_ScreenOff = false;

    /**
     * Static, so a URL from an earlier launch stays in place when a new intent carries no extras.
     */
    private static String MOVIE_URL = "";

    private Context mContext = null;
    AudioManager am = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered at runtime; onDestroy unregisters it, so the two calls must stay paired.
        registerReceiver(mReceiver, intentFilter);

        setContentView(R.layout.weatherclockbroadcastview);

        mContext = this;

        Intent it = getIntent();

        Bundle extra = it.getExtras();
        if (extra != null) {
            setMOVIE_URL(extra);
        }

        SLog.d("","onCreate : "+MOVIE_URL);

        videoView = (MyVideoView) findViewById(R.id.VideoView);
        MediaController mc = new MediaController(WeatherClockBroadcastView.this);
        mc.setAnchorView(videoView);
        // The spinner is dismissed on prepare, on a player error, or when setting up the URI
        // throws; otherwise it stays up.
        final ProgressDialog progDialog = new ProgressDialog(WeatherClockBroadcastView.this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setMessage(getString(R.string.loading_message));
        progDialog.show();

        am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(afChangeListener, // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        // Any exception from parsing or assigning the URI only dismisses the spinner, and the
        // activity stays open with no video.
        try {
            Uri uri = Uri.parse(MOVIE_URL);
            videoView.setMediaController(mc);
            videoView.setHovered(true);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        } catch (Exception e) {     
            progDialog.dismiss();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Resumes from a position saved by onPause, the screen-off receiver or a seek key,
                // for example 45000 ms after leaving and returning.
                if(m_currentPos != -1)
                    videoView.seekTo(m_currentPos);
                videoView.start();
                progDialog.dismiss();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SLog.d("", "onError : " + what + ", " + extra);
                progDialog.dismiss();
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                onBackPressed();
            }
        });    

        // Focus is requested again each time the user plays, because the focus listener gives it
        // up on a permanent loss.
        videoView.setPlayPauseListener(new MyVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {

                int result = am.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);

                SLog.d("", "onPlay : " + result);              
            }
            @Override
            public void onPause() {
                SLog.d("", "onPause : ");
            }
        });

        videoView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int KC = event.getKeyCode();

                SLog.d("", "KC is : " + KC);

                // Seek keys move by 7000 ms and store the new position in m_currentPos. For
                // example, rewinding at 3000 ms gives -4000, which is clamped to 0.
                switch (KC) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    SLog.d("","KEYCODE_MEDIA_NEXT");
                    videoView.pause();
                    m_currentPos = videoView.getCurrentPosition();
                    m_currentPos = m_currentPos+7000;
                    videoView.seekTo(m_currentPos);
                    videoView.start();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    SLog.d("","KEYCODE_MEDIA_PREVIOUS");
                    videoView.pause();

                    m_currentPos = videoView.getCurrentPosition();
                    m_currentPos = m_currentPos-7000;

                    if(m_currentPos < 0)
                        m_currentPos = 0;

                    videoView.seekTo(m_currentPos);
                    videoView.start();
                    break;
                }

                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        }); // keylistener
    }

    /**
     * Only SCREEN_OFF and SCREEN_ON are registered, so no other action reaches this receiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            String action = intent.getAction();

            SLog.d("", "S : " + action.toString());
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                SLog.d("", "S off");
                m_ScreenOff = true;

                // A playing video is paused and its position saved so a later prepare can resume
                // there.
                if (videoView != null && videoView.isPlaying()) {

                    videoView.pause();
                    m_currentPos = videoView.getCurrentPosition();
                } else if (videoView != null && videoView.getCurrentPosition() > 0) {
                    // A video that was paused when the screen went off resumes from there on
                    // prepare; a released player reports 0 and leaves the position onPause saved.
                    m_currentPos = videoView.getCurrentPosition();
                }

            } else if (action.equals(Intent.ACTION_SCREEN_ON))       	{
                SLog.d("", "S on");    
                m_ScreenOff = false;
            }
        }
    };

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Transient losses and regains leave playback unchanged.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Only a permanent loss gives up focus and pauses playback
                if (am != null) {
                    am.abandonAudioFocus(afChangeListener);
                }

                if (videoView.isPlaying() == true)
                    videoView.pause();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        SLog.d("", "onPause");

        // Only a video that is still playing saves its position; a paused one keeps whatever
        // m_currentPos already held.
        if (videoView != null && videoView.isPlaying() == true) {
            m_currentPos = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SLog.d("", "onResume");

        // If the activity comes back while the screen is still off, the video is held paused until
        // the user plays it.
        if (videoView != null && m_ScreenOff == true) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SLog.d("", "onDestroy");

        // Cleared so the receiver's null checks skip the player from here on.
        videoView = null;

        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
        // Resets the field to the no-position marker used by the prepared callback.
        m_currentPos = -1;
    }

    /**
     * Reads the "url" string extra; when the key is missing, getString yields null and MOVIE_URL
     * becomes null.
     */
    private static void setMOVIE_URL(Bundle bundle)
    {
        if(bundle != null)
            MOVIE_URL = bundle.getString("url"); 
    }
}
