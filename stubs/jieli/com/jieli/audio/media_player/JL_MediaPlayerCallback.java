// Stand-in for the JieLi audio library (not served): player events (empty defaults).
package com.jieli.audio.media_player;

public interface JL_MediaPlayerCallback {
    default void onMusicChanged(Music music) {}

    default void onMusicPlayMode(JL_PlayMode mode) {}

    default void onMusicPlay() {}

    default void onMusicPause() {}

    default void onMusicCompletion(Music music) {}

    default void onCurrentPositionChange(int position, int duration) {}

    default void onHistoryChange() {}

    default void onError(int what, String extra) {}
}
