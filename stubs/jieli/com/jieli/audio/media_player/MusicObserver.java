// Stand-in for the JieLi audio library (not served): the local music list was reloaded.
package com.jieli.audio.media_player;

import java.util.List;

public interface MusicObserver {
    void onMusicListChange(List<Music> list);
}
