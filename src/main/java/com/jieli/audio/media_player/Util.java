/*
 * Static helpers for the player: cycling play modes, picking the previous, next or completion
 * index in a track list, building the media session and its initial playback state, broadcasting a
 * pause to other players, and saving the last track as JSON in shared preferences. Track lookup
 * compares only getId(), so the list helpers treat two Music objects with the same id as the same
 * track.
 */
package com.jieli.audio.media_player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;

import java.util.List;

class Util {
    /**
     * One Gson instance shared by the save and load helpers below.
     */
    static Gson gson = new Gson();

    /**
     * Cycles SEQUENCE to ALL_LOOP to ALL_RANDOM to ONE_LOOP and back to SEQUENCE; any other value
     * moves to ALL_LOOP, and a null mode throws in the switch.
     */
    static JL_PlayMode nextPlayMode(JL_PlayMode mode) {
        switch (mode) {
            case SEQUENCE:
                mode = JL_PlayMode.ALL_LOOP;
                break;
            case ALL_LOOP:
                mode = JL_PlayMode.ALL_RANDOM;
                break;
            case ALL_RANDOM:
                mode = JL_PlayMode.ONE_LOOP;
                break;
            case ONE_LOOP:
                mode = JL_PlayMode.SEQUENCE;
                break;
            default:
                mode = JL_PlayMode.ALL_LOOP;
        }
        return mode;
    }

    /**
     * Returns the first position whose id equals music's id, or -1 when it is absent or either
     * argument is null.
     */
    static int getIndexOfMusic(List<Music> MusicList, Music music) {
        if (music == null || MusicList == null) return -1;
        int i;
        for (i = 0; i < MusicList.size(); i++) {
            if (MusicList.get(i).getId() == music.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * In the three ordered modes the index wraps backwards: in a list of 5, index 0 gives 4 and
     * index 3 gives 2, and a track not found (also when the list is null) gives 0. ALL_RANDOM
     * returns any index in [0, size), possibly the current one, or -1 for a null or empty list.
     */
    static int indexOfPrev(JL_PlayMode mode, List<Music> SourceList, Music curPlay) {
        int index = -1;
        switch (mode) {
            case SEQUENCE:
            case ONE_LOOP:
            case ALL_LOOP: {
                index = getIndexOfMusic(SourceList, curPlay);
                index = (index == -1) ? 0 : ((index == 0) ? (SourceList.size() - 1) : (index - 1));
                break;
            }

            case ALL_RANDOM:
                float randomPosition = (float) Math.random();
                if (null != SourceList && SourceList.size() > 0) {
                    index = (int) (randomPosition * SourceList.size());
                }
                break;
            default:
                index = -1;
                break;
        }

        return index;
    }

    static int indexOfNext(JL_PlayMode mode, List<Music> SourceList, Music curPlay) {
        int index = -1;
        switch (mode) {
            case SEQUENCE:
            case ONE_LOOP:
            case ALL_LOOP:
                index = getIndexOfMusic(SourceList, curPlay);
                // Wraps forwards: in a list of 5, index 4 gives 0 and index 2 gives 3, and a track
                // not found gives 0.
                index = (-1 == index || ((SourceList.size() - 1) <= index)) ? 0 : index + 1;
                break;
            case ALL_RANDOM: {
                float randomPosition = (float) Math.random();
                if (null != SourceList && SourceList.size() > 0)
                    index = (int) (randomPosition * SourceList.size());
                break;
            }
            default:
                index = -1;
        }

        return index;
    }

    static int indexOfComplete(JL_PlayMode mode, List<Music> SourceList, Music curPlay) {
        // After a track ends, ONE_LOOP returns the same index (or -1 if the track is absent),
        // while the other modes advance as indexOfNext does; a skip through indexOfNext advances
        // even in ONE_LOOP.
        return (mode == JL_PlayMode.ONE_LOOP) ? getIndexOfMusic(SourceList, curPlay) : indexOfNext(mode, SourceList, curPlay);
    }

    static String modeToString(JL_PlayMode mode) {
        String playmode = "none";
        switch (mode) {
            case SEQUENCE:
                playmode = "顺序播放";
                break;
            case ONE_LOOP:
                playmode = "单曲循环";
                break;
            case ALL_RANDOM:
                playmode = "随机播放";
                break;
            case ALL_LOOP:
                playmode = "循环播放";
                break;
            default:
                break;
        }
        // Readable label for log output only.
        return "mode is -->" + playmode;
    }

    /**
     * Only sets the flag to true on matching ids and never clears it on others, so earlier marks
     * stay.
     */
    static void setSelectedMusic(List<Music> musics, Music selectedMusic) {
        if (null == musics) return;
        for (Music music : musics) {
            if (null != selectedMusic && selectedMusic.getId() == music.getId()) {
                music.setSelected(true);
            }
        }
    }

    /**
     * Imitates a press of the media pause key by broadcasting key down and then, 150 ms later, key
     * up; the sleep blocks the calling thread.
     */
    static void pauseAllMusicPlayer(Context context) {
        Log.d("JL_MediaPlayer", "----pauseAllMusicPlayer------");
        if (null == context) return;
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendBroadcast(mediaButtonIntent);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendBroadcast(mediaButtonIntent);
    }

    static MediaSessionCompat createMediaSession(Context context) {
        // Both the component and the pending intent point at ActionBroadcastReceiver, so media
        // buttons reach it while this session handles them.
        ComponentName mMediaButtonReceiverComponent = new ComponentName(context.getApplicationContext().getPackageName(), ActionBroadcastReceiver.class.getName());
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(context.getApplicationContext(), ActionBroadcastReceiver.class);
        int broadcastFlag = 0;
        // From Android 12 (API level S) a PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is used there and FLAG_ONE_SHOT on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            broadcastFlag = PendingIntent.FLAG_IMMUTABLE;
        }else {
            broadcastFlag |= PendingIntent.FLAG_ONE_SHOT;
        }
        PendingIntent mediaButtonIntentReceiver =
                PendingIntent.getBroadcast(context.getApplicationContext(), 19088760, mediaButtonIntent,
                        broadcastFlag);

        MediaSessionCompat mMediaSessionCompat = new MediaSessionCompat(context.getApplicationContext(), "JL_Mdiaplayer", mMediaButtonReceiverComponent, mediaButtonIntentReceiver);
        // Takes both media buttons and transport controls, and the session is made active at once
        // so it can receive them.
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSessionCompat.setActive(true);

        return mMediaSessionCompat;
    }

    static PlaybackStateCompat createPlaybackState() {
        // The advertised actions match the commands MediaSessionCompatCallbackImpl handles; the
        // state starts as NONE at position 0 with normal speed 1.0.
        return new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f).build();
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    static Music getLastMusicInfo(Context context) {
        Music retMusic = null;
        SharedPreferences preferences = context.getSharedPreferences("jl_audio", Context.MODE_PRIVATE);
        String json = preferences.getString("last_history_music_info", "");
        if (!TextUtils.isEmpty(json)) {
            retMusic = gson.fromJson(json, Music.class);
        }
        return retMusic;
    }

    static void saveLastMusicInfo(Context context, Music music) {
        SharedPreferences preferences = context.getSharedPreferences("jl_audio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String json = gson.toJson(music);
        editor.putString("last_history_music_info", json);
        // apply writes to disk asynchronously, so a read right after sees the new value in memory
        // before it is persisted.
        editor.apply();
    }
}
