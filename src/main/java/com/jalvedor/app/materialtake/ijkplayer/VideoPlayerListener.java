package com.jalvedor.app.materialtake.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * All the player callbacks an IjkVideoView forwards, in one listener.
 */
public interface VideoPlayerListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
}
