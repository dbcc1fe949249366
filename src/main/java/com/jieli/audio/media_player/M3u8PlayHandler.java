/*
 * Downloads a playlist text over HTTP on whatever thread runs it, collects its entry URLs and
 * hands them to JL_MediaPlayer one at a time. run builds the shared OkHttpClient on first use,
 * parses the list, starts the first entry, and reports an error to the player when nothing
 * playable was found. The player then calls hasPlayFinished after each entry to drop it and learn
 * whether more remain, and release cancels the current request. The client and the current Call
 * are static, so every handler shares them.
 */
package com.jieli.audio.media_player;

import android.util.Log;

import com.jieli.audio.base.PlaylistFile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class M3u8PlayHandler implements Runnable {

    private static final String TAG = "M3u8PlayHandler";
    private final JL_MediaPlayer jl_mediaPlayer;
    private final Music mMusic;
    /**
     * Built once by createHttpClient and reused by every handler.
     */
    private static OkHttpClient httpClient;
    /**
     * Most recent request of any handler; release cancels whichever request is current, even one
     * started by another handler.
     */
    private static Call call;
    private List<PlaylistFile> playlistItems;

    public M3u8PlayHandler(Music m, JL_MediaPlayer jl_mediaPlayer) {
        mMusic = m;
        playlistItems = new Vector<>();
        this.jl_mediaPlayer = jl_mediaPlayer;
    }

    @Override
    public void run() {
        if (null == httpClient) {
            this.createHttpClient();
        }
        int status = parsePlaylistFile(mMusic.getUrl());
        Log.i(TAG, "parsePlaylistFile : " + status);

        // A network or HTTP failure (-1) and an empty or missing list (0) both report the same
        // error; on success, playback has already started inside parsePlaylistFile.
        if (status < 1) {
            jl_mediaPlayer.callbackOnError(61128, "播放资源列表失败");
        }
    }

    void release() {
        if (null != call) {
            // Cancelling makes a blocking execute() throw, which parsePlaylistFile turns into -1.
            call.cancel();
        }
        playlistItems.clear();
    }

    /*
     * 参数意义： -1 : 播放资源列表失败 	0 : 请求的资源列表为空  1 : 播放资源列表成功
     */
    private int parsePlaylistFile(String streamUrl) {
        if (null == streamUrl) {
            return 0;
        }

        if (null == playlistItems) {
            playlistItems = new Vector<>();
        }

        playlistItems.clear();
        Request request = new Request.Builder()
                .url(streamUrl)
                .get().build();

        try {
            call = httpClient.newCall(request);
            Response response = call.execute();
            ResponseBody body = response.body();
            // Any status outside 200 to 299 ends parsing before the body is read.
            if (response.code() < 200 || response.code() >= 300) {
                Log.w(TAG, "Http error == code :" + response.code() + ", message : " + response.message());
                response.close();
                return -1;
            }
            if (null == body) {
                response.close();
                Log.w(TAG, "responseBody is null.");
                return 0;
            }
            InputStream inputStream = body.byteStream();
            BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            // Lines starting with '#' and blank lines are skipped. A relative entry is resolved
            // against the playlist URL, so "seg1.ts" replaces the last path segment of that URL,
            // and an entry that cannot be resolved is dropped.
            while ((line = bis.readLine()) != null) {
                if (line.startsWith("#")) continue;
                if (line.length() <= 0) continue;
                if (!(line.startsWith("http://") || line.startsWith("https://"))) {
                    HttpUrl u = request.url().resolve(line);
                    if (u != null) {
                        line = u.toString();
                    } else {
                        line = "";
                    }
                }
                if (line.length() <= 0) continue;
                PlaylistFile pf = new PlaylistFile(line);

                Log.d("filePath", "filePath-->" + line);
                playlistItems.add(pf);
            }
            body.close();
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Http error == code :" + e.hashCode() + ", message" + e.getMessage());
            return -1;
        }

        if (playlistItems.size() > 0) {
            // Starts playback on the thread running this handler.
            playPlaylistItems();
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Plays only the head of the list; hasPlayFinished removes that head, so the next call plays
     * the following entry.
     */
    void playPlaylistItems() {
        Log.d("playPlaylistItems", "playPlaylistItems  size=" + playlistItems.size());
        if (playlistItems != null && playlistItems.size() > 0) {
            PlaylistFile playListFile = playlistItems.get(0);
            String filePath = playListFile.getFilePath();
            jl_mediaPlayer.play(filePath);

        }
    }


    /**
     * Drops the entry just played and returns true once none are left; with three entries the
     * first two calls return false and the third true, and on an empty list it simply returns
     * true.
     */
    boolean hasPlayFinished() {

        if (playlistItems != null && playlistItems.size() > 0) {
            playlistItems.remove(0);
        }

        return playlistItems.size() < 1;
    }

    /**
     * Five-second connect, read and write timeouts with no retry, so a dead server fails quickly
     * into the -1 path.
     */
    private void createHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }
}
