// Stand-in for the JieLi audio library (not served): lets the app take over next/previous (true = taken).
package com.jieli.audio.media_player;

public interface INextOrPreOpIntercept {
    boolean onNextPlay(JL_PlayMode mode);

    boolean onPreviousPlay(JL_PlayMode mode);
}
