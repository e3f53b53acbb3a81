// Stand-in for the Vitamio player's VideoView (io.vov.vitamio.widget), not the real library: the
// platform's android.widget.VideoView with the Vitamio listener types. Setting a URI loads the
// stream and plays it once prepared; a playback error ends it as a completion with isPlayError().
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Wraps the platform view so the app's Vitamio listeners get a new MediaPlayer view of the
 * platform player on each callback, not Vitamio's own player.
 */
public class VideoView extends android.widget.VideoView {
    private boolean prepared;
    private boolean playError;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public VideoView(Context context) {
        super(context);
        initListeners();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                final MediaPlayer player = new MediaPlayer(mp);
                mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                        return infoListener != null && infoListener.onInfo(player, what, extra);
                    }
                });
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(player, percent);
                        }
                    }
                });
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                prepared = false;
                if (completionListener != null) {
                    completionListener.onCompletion(new MediaPlayer(mp));
                }
            }
        });
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                playError = true;
                prepared = false;
                // Vitamio reports errors through an error listener; this stub sends them to the
                // completion listener instead.
                if (completionListener != null) {
                    completionListener.onCompletion(new MediaPlayer(mp));
                }
                return true;
            }
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        prepared = false;
        playError = false;
        super.setVideoURI(uri);
        // Playback starts without the caller's start(), which Vitamio's VideoView waits for.
        start();
    }

    @Override
    public void stopPlayback() {
        prepared = false;
        super.stopPlayback();
    }

    /**
     * Prepared and not ended by completion, error or stop.
     */
    protected boolean isInPlaybackState() {
        return prepared && !playError;
    }

    public boolean isPlayError() {
        return playError;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }
}
