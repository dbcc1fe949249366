// Stand-in for the JieLi audio library (not served): one entry of an m3u8 playlist.
package com.jieli.audio.base;

public class PlaylistFile {
    private final String filePath;

    public PlaylistFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
