// Stand-in for ijkplayer (jiecaovideoplayer's player backend, not served here): the members
// jiecaovideoplayer 4.8.3 calls, handed on to android.media.MediaPlayer, with its callbacks
// translated to the IMediaPlayer listeners. Player options are ignored; request headers are not
// sent. After release() every call is a no-op and the getters give 0 / false / null.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * Every call goes to a single android.media.MediaPlayer, so only the formats and protocols the
 * Android framework player supports will play, not what ijkplayer's FFmpeg core can handle. Each
 * callback passes this wrapper as its player argument.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final String TAG = "IjkMediaPlayer";

    private final MediaPlayer player = new MediaPlayer();

    private String dataSource;

    private boolean released;

    public IjkMediaPlayer() {
    }

    /** Headers are not sent: the framework player is given the path alone. */
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        if (released) {
            return;
        }
        Log.d(TAG, "setDataSource " + path);
        player.setDataSource(path);
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Ignored: the framework player has no such options. */
    public void setOption(int category, String name, long value) {
    }

    public void setAudioStreamType(int streamType) {
        if (!released) {
            player.setAudioStreamType(streamType);
        }
    }

    public void setLooping(boolean looping) {
        if (!released) {
            player.setLooping(looping);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (!released) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    public void setSurface(Surface surface) {
        if (!released) {
            player.setSurface(surface);
        }
    }

    public void prepareAsync() {
        if (!released) {
            player.prepareAsync();
        }
    }

    public void start() {
        if (!released) {
            player.start();
        }
    }

    public void pause() {
        if (!released) {
            player.pause();
        }
    }

    public void seekTo(long msec) {
        if (!released) {
            // The long position is cast to int, so a value past Integer.MAX_VALUE milliseconds
            // wraps around. ijkplayer's own seekTo takes the long as it is.
            player.seekTo((int) msec);
        }
    }

    public boolean isPlaying() {
        return !released && player.isPlaying();
    }

    public long getCurrentPosition() {
        return released ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return released ? 0 : player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return released ? 0 : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return released ? 0 : player.getVideoHeight();
    }

    public void reset() {
        if (!released) {
            player.reset();
            dataSource = null;
        }
    }

    public void release() {
        if (!released) {
            released = true;
            dataSource = null;
            player.release();
        }
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /** The framework player reports no sample aspect ratio, so square pixels (1:1) are given. */
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }
}
