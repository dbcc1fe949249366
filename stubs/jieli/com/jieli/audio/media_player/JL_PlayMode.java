// Stand-in for the JieLi audio library (not served): play modes of the player.
package com.jieli.audio.media_player;

public enum JL_PlayMode {
    SEQUENCE, ALL_LOOP, ALL_RANDOM, ONE_LOOP
}
