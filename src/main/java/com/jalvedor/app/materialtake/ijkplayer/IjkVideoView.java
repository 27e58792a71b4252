package com.jalvedor.app.materialtake.ijkplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that plays a local video in a loop through an IMediaPlayer and forwards the player's
 * callbacks to one VideoPlayerListener. The player here is a plain one: it checks the file,
 * reports prepared (or an error), and keeps the playing state; it draws no frames.
 */
public class IjkVideoView extends FrameLayout {
    private final PlainMediaPlayer mediaPlayer = new PlainMediaPlayer();
    private VideoPlayerListener listener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** Loads path and prepares it; the listener hears onPrepared, or onError if it can't be read. */
    public void setVideoPath(String path) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            if (listener != null) listener.onError(mediaPlayer, 1, -1004);
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    private class PlainMediaPlayer implements IMediaPlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String path;
        private boolean prepared, playing;

        public void setDisplay(SurfaceHolder holder) {
        }

        public void setDataSource(String path) throws IOException {
            if (path == null || !new File(path).isFile()) throw new IOException("cannot read " + path);
            this.path = path;
        }

        public void prepareAsync() {
            final String p = path;
            handler.post(new Runnable() {
                public void run() {
                    if (p == null || !p.equals(path)) return;
                    prepared = true;
                    if (listener != null) listener.onPrepared(PlainMediaPlayer.this);
                }
            });
        }

        public void start() {
            playing = prepared;
        }

        public void pause() {
            playing = false;
        }

        public void stop() {
            playing = false;
        }

        public void reset() {
            path = null;
            prepared = playing = false;
        }

        public void release() {
            reset();
        }

        public boolean isPlaying() {
            return playing;
        }

        // The view forwards every callback to its one VideoPlayerListener.
        public void setOnPreparedListener(OnPreparedListener l) {
        }

        public void setOnCompletionListener(OnCompletionListener l) {
        }

        public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        }

        public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        }

        public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        }

        public void setOnErrorListener(OnErrorListener l) {
        }

        public void setOnInfoListener(OnInfoListener l) {
        }
    }
}
