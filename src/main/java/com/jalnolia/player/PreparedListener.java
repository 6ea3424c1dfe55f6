/*
 * Starts playback on whichever player reports that preparation has finished, and keeps the
 * VideoPlayerDemo passed to its constructor.
 */
package com.jalnolia.player;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

final class PreparedListener implements OnPreparedListener {
    final VideoPlayerDemo demo;

    PreparedListener(VideoPlayerDemo demo) {
        this.demo = demo;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
    	player.start();
    }
}
