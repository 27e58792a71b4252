/* Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia.ui.widget), not served here:
 * a FrameLayout that keeps the source and a playing flag and shows nothing. Setting a source
 * "prepares" it: the prepared listener is called (posted to the main thread). */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri videoUri;
    private boolean playing;
    private OnPreparedListener preparedListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        handler.removeCallbacksAndMessages(null);
        videoUri = uri;
        playing = false;
        if (uri != null) {
            handler.post(() -> {
                if (preparedListener != null && uri.equals(videoUri)) {
                    preparedListener.onPrepared();
                }
            });
        }
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
        playing = videoUri != null;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    /** Stops and forgets the source. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        videoUri = null;
    }
}
