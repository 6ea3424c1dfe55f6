/*
 * Implements the player's completion callback with an empty body and keeps the VideoPlayerDemo
 * passed to its constructor.
 */
package com.jalnolia.player;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;

final class CompletionListener implements OnCompletionListener {
    final VideoPlayerDemo demo;

    CompletionListener(VideoPlayerDemo demo) {
        this.demo = demo;
    }
    
    @Override
    public final void onCompletion(MediaPlayer player) {
    }
}
