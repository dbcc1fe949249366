// Stand-in for the JieLi audio library (not served): a track of the player's list (saved as JSON).
package com.jieli.audio.media_player;

public class Music {
    private int id;
    private String title;
    private String album;
    private int duration;
    private int size;
    private String artist;
    private String url;
    private String coverUrl;
    /** 0: local file or content URI, 2: a source whose completion is ignored, other: network. */
    private int local;
    /** Authorization header value for a network source. */
    private String auth;
    private int position;
    private int download;
    private boolean collect;
    private boolean selected;
    /** The track restored as the last played one: seek to its position, do not start. */
    transient boolean isHistory;
    transient boolean isM3u8;

    public Music(int id, String title, String album, int duration, int size, String artist, String url,
                 String coverUrl, int local) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.duration = duration;
        this.size = size;
        this.artist = artist;
        this.url = url;
        this.coverUrl = coverUrl;
        this.local = local;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getAlbum() { return album; }
    public int getDuration() { return duration; }
    public int getSize() { return size; }
    public String getArtist() { return artist; }
    public String getUrl() { return url; }
    public String getCoverUrl() { return coverUrl; }
    public int getLocal() { return local; }
    public String getAuth() { return auth; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getDownload() { return download; }
    public void setDownload(int download) { this.download = download; }
    public boolean isCollect() { return collect; }
    public void setCollect(boolean collect) { this.collect = collect; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public String toString() {
        return "Music{id=" + id + ", title=" + title + ", artist=" + artist + ", url=" + url + ", local=" + local
                + ", position=" + position + ", selected=" + selected + '}';
    }
}
