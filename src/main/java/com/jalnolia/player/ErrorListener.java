/*
 * Answers the player's error callback by returning false for every what and extra pair, keeping
 * the VideoPlayerDemo it was given.
 */
package com.jalnolia.player;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnErrorListener;

final class ErrorListener implements OnErrorListener {
    final VideoPlayerDemo demo;

    ErrorListener(VideoPlayerDemo demo) {
        this.demo = demo;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }
}
