/*
 * Groups the interface that a media controller calls to drive and query a player; the outer class
 * only holds it and cannot be instantiated.
 */
package io.jalravan.android.ui;

/**
 * What a MediaControllerView drives.
 */
public final class VideoControls {

    private VideoControls() {
    }

    /**
     * The player's side of the controller, as android.widget.MediaController.MediaPlayerControl,
     * plus two notifications a player may ignore.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        /**
         * Both default methods do nothing, so a player has to implement only the ten methods above
         * them.
         */
        default void toggleFullScreen() {
        }

        /**
         * Called after the controller was shown or hidden.
         */
        default void onVisibilityChanged() {
        }
    }
}
