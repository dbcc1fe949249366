// Stand-in for the JieLi audio library (not served): prepare state and failure count of the player.
package com.jieli.audio.media_player;

public class JL_MediaPlayerState {
    /** Consecutive play failures. */
    int failNum;
    /** 0 reset, 1 prepared, 2 failed. */
    private int prepareState;

    public void setPrepareState(int prepareState) {
        this.prepareState = prepareState;
    }

    public boolean isPrepareDone() {
        return prepareState == 1;
    }
}
