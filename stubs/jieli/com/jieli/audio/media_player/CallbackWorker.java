// Stand-in for the JieLi audio library (not served): one event for one player callback.
package com.jieli.audio.media_player;

public interface CallbackWorker {
    void work(JL_MediaPlayerCallback callback);
}
