/*
 * A singleton music player that wraps one Android MediaPlayer with a playlist, a play mode, a
 * MediaSessionCompat and a list of listener callbacks. play(Music) resets the player and loads a
 * track: local entries (getLocal() == 0) prepare with a blocking call, other URLs prepare
 * asynchronously under a 10 second timeout, and .m3u8 URLs are handed to M3u8PlayHandler on
 * TaskHandleThread. onPrepared marks the prepare state and starts playback, and onCompletion picks
 * the next track by play mode. Errors and timeouts go through callbackOnError, which skips ahead
 * up to three times. Every listener event is posted to the main thread, and while playing,
 * positionUpdateTask reports the position once a second and saves it for local tracks.
 */
package com.jieli.audio.media_player;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐播放器
 */
public class JL_MediaPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
    private final static String TAG = JL_MediaPlayer.class.getSimpleName();
    /**
     * The shared instance. instantiate creates it, and release clears it only when it still points
     * at the instance being released.
     */
    private static volatile JL_MediaPlayer mJLMusicPlayer;
    /**
     * A main-looper handler that carries both the listener dispatch in doAction and the prepare
     * timeout, so release can cancel both with one call.
     */
    private static final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * The limit, in milliseconds, for asynchronous prepares started by play(Music) and
     * play(String).
     */
    private static final int PLAY_PREPARE_TIMEOUT = 10 * 1000;

    private final Context mContext;
    /**
     * The playlist is stored by reference and replaced whole by setData, the constructor's
     * background load or musicObserver; nothing here copies it.
     */
    private List<Music> mDataList = new ArrayList<>();
    /**
     * The track the player works on. Index lookups use mDataList.indexOf, so it is found only if
     * an equal entry is in the current list.
     */
    private Music mCurrentPlayMusic;

    private JL_PlayMode playMode = JL_PlayMode.ALL_LOOP;
    private MediaPlayer mMediaPlayer;

    /**
     * Recreated for each .m3u8 track, and the previous handler is released before it is replaced.
     */
    private M3u8PlayHandler mM3u8PlayHandler;
    private INextOrPreOpIntercept mINextOrPreOpIntercept;

    private final MediaSessionCompat session;
    private PlaybackStateCompat mPlaybackStateCompat;
    /**
     * Holds the prepare state and failNum: state 0 is set on reset and release, 1 in onPrepared,
     * and 2 in callbackOnError.
     */
    private final JL_MediaPlayerState mState;
    private final List<JL_MediaPlayerCallback> musicPlayerCallbackList = new ArrayList<>();
    private final JL_LocalMusicLoader mLocalMusicLoader;
    private final ContentResolver mContentResolver;
    /**
     * When true, each play(Music) also inserts the track into the history table on
     * TaskHandleThread.
     */
    private boolean saveHistory = false;
    /**
     * When false, callbackOnMusicChanged leaves the session metadata untouched.
     */
    private boolean mIsSyncInfoToMediaSession = false;

    /**
     * Runs once per instance. The same callback object is given to both the media session and
     * ActionBroadcastReceiver, so session and broadcast actions reach the same handler.
     */
    private JL_MediaPlayer(Context context) {
        mState = new JL_MediaPlayerState();
        mContentResolver = context.getContentResolver();
        mLocalMusicLoader = new JL_LocalMusicLoader(context, mContentResolver);
        mLocalMusicLoader.registerMusicObserver(musicObserver);
        mContext = context;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);

        AudioFocusManager.getInstance().init(context);
        mPlaybackStateCompat = Util.createPlaybackState();
        session = Util.createMediaSession(context);
        session.setPlaybackState(mPlaybackStateCompat);
        MediaSessionCompatCallbackImpl callback = new MediaSessionCompatCallbackImpl(this);
        session.setCallback(callback);
        ActionBroadcastReceiver.setCallback(callback);
        session.setActive(true);

        // On a background thread this restores the last saved track and flags it as history, so
        // onPrepared seeks to the saved position instead of starting. Then it loads local music
        // and keeps that list only if no list was set meanwhile. It locks on this so it cannot
        // interleave with the synchronized setData.
        TaskHandleThread.getInstance().postTask(() -> {
            mCurrentPlayMusic = Util.getLastMusicInfo(mContext);
            if (mCurrentPlayMusic != null) {
                mCurrentPlayMusic.isHistory = true;
                play(mCurrentPlayMusic);
            }
            List<Music> localList = mLocalMusicLoader.loadAll();
            synchronized (JL_MediaPlayer.this) {
                if (mDataList == null || mDataList.isEmpty()) {
                    mDataList = localList;
                }
                if (mCurrentPlayMusic == null && mDataList != null && mDataList.size() > 0) {
                    mCurrentPlayMusic = mDataList.get(0);
                }
            }
        });
    }

    /**
     * Replaces the constructor's callback for both the session and the broadcast receiver.
     */
    public void setSessionCallback(MediaSessionCompat.Callback callback) {
        session.setCallback(callback);
        ActionBroadcastReceiver.setCallback(callback);
    }

    public void pauseAllMusicPlayer() {
        Util.pauseAllMusicPlayer(mContext);
    }

    public synchronized void setData(List<Music> musicDataList) {
        mDataList = musicDataList;
    }

    public List<Music> getData() {
        return mDataList;
    }

    public void setIsSyncInfoToMediaSession(boolean isSyncInfoToMediaSession) {
        mIsSyncInfoToMediaSession = isSyncInfoToMediaSession;
    }

    /**
     * Returns a percentage: for example, 45,000 ms into a 180,000 ms track gives 4,500,000 /
     * 180,000 = 25. It returns -1 once the player is released, and 0 before prepare finishes or
     * when the duration is 0.
     */
    public int getPlayingProgress() {
        if (mMediaPlayer == null) {
            return -1;
        }

        if (isPrepareDone() && mMediaPlayer.getDuration() != 0) {
            return (mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Tears down in order: the session, then pending main-thread posts (queued callbacks and the
     * timeout), the database, the observer and listeners, the loader, the m3u8 handler and finally
     * the player. Afterwards the singleton is cleared only if no newer instance replaced it.
     */
    public void release() {
        if (session != null) {
            session.release();
        }
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        JL_MusicDbManager.getInstance(null).release();

        if (mContentResolver != null) {
            mLocalMusicLoader.unregisterMusicObserver(musicObserver);
        }
        if (musicPlayerCallbackList != null) {
            musicPlayerCallbackList.clear();
        }
        if (mLocalMusicLoader != null) {
            mLocalMusicLoader.release();
        }
        if (mM3u8PlayHandler != null) {
            mM3u8PlayHandler.release();
        }

        releaseMediaPlayer();
        synchronized (JL_MediaPlayer.class) {
            if (mJLMusicPlayer == this) {
                mJLMusicPlayer = null;
            }
        }
    }

    /**
     * After this, mMediaPlayer is null and the null-guarded getters return their defaults.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mState.setPrepareState(0);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The context is ignored when an instance already exists.
     */
    public static synchronized JL_MediaPlayer instantiate(Context context) {
        if (mJLMusicPlayer != null) {
            return mJLMusicPlayer;
        }
        mJLMusicPlayer = new JL_MediaPlayer(context);
        return mJLMusicPlayer;
    }

    /**
     * 获取当前播放位置
     */
    public synchronized int getCurrentPosition() {
        if (mMediaPlayer == null) return 0;
        if (isPrepareDone() && getDuration() >= mMediaPlayer.getCurrentPosition()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取当前播放总时长
     */
    public synchronized int getDuration() {
        if (mMediaPlayer == null) return 0;
        if (isPrepareDone()) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * 获取当前播放音乐名字
     *
     * @return 音乐名字
     */
    public String getCurrentMusicName() {
        return mCurrentPlayMusic == null ? "" : mCurrentPlayMusic.getTitle();
    }

    /**
     * 获取当前播放音乐艺术家
     *
     * @return 艺术家
     */
    public String getCurrentMusicArtist() {
        return mCurrentPlayMusic == null ? "" : mCurrentPlayMusic.getArtist();
    }

    /**
     * 获取当前播放Url
     *
     * @return 音乐url
     */
    public String getCurrentMusicUrl() {
        return mCurrentPlayMusic == null ? "" : mCurrentPlayMusic.getUrl();
    }

    /**
     * 设置播放进度
     *
     * @param position 播放进度（百分比）
     */
    public void setPlayProgress(int position) {
        // Takes a percentage: a 200,000 ms track with position 30 seeks to 200,000 * 30 / 100 =
        // 60,000 ms. It is ignored until prepare finishes.
        if (mMediaPlayer == null || !isPrepareDone()) return;
        mMediaPlayer.seekTo(mMediaPlayer.getDuration() * position / 100);
    }

    /**
     * 设置当前播放位置
     *
     * @param position 播放位置
     */
    public void setCurrentPosition(int position) {
        if (mMediaPlayer == null || !isPrepareDone()) return;
        mMediaPlayer.seekTo(position);
    }

    /**
     * 获取当前播放音频索引
     *
     * @return 当前播放音频索引
     */
    public int getCurrentMusicIndex() {
        // Returns -1 when nothing is current or the current track is not in mDataList.
        if (mCurrentPlayMusic == null) return -1;
        return mDataList.indexOf(mCurrentPlayMusic);
    }

    /**
     * 获取音频播放器
     *
     * @return MediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 获取当前播放模式
     *
     * @return JL_PlayMode
     */
    public JL_PlayMode getCurrentPlayMode() {
        return playMode;
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, by the MediaPlayer contract. By
     * then callbackOnError may already have started the next track.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "play error: what=" + what + "  extra=" + extra);
        callbackOnError(what, extra + "");
        return false;
    }

    public Music getCurrentPlayMusic() {
        return mCurrentPlayMusic;
    }

    public void setCurrentPlayMusic(Music music) {
        mCurrentPlayMusic = music;
    }

    /**
     * Events from a player other than the current one are ignored. For an m3u8 track, the handler
     * is asked for the next playlist item until it reports it is finished. Tracks with getLocal()
     * == 2 never advance on their own.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion -------------- >" + mCurrentPlayMusic);
        if (mMediaPlayer != null && mMediaPlayer.equals(mp)) {
            if (mCurrentPlayMusic != null && mCurrentPlayMusic.isM3u8 && !mM3u8PlayHandler.hasPlayFinished()) {
                mM3u8PlayHandler.playPlaylistItems();
            } else {
                if (!isPrepareDone()) {
                    Log.w(TAG, "mPrepareDone is false..... >");
                    return;
                }
                //来源类型为2的音乐不处理完成事件
                if (mCurrentPlayMusic != null && mCurrentPlayMusic.getLocal() != 2) {
                    handlerPlayCompletion();
                }
            }
        }
    }

    /**
     * Cancels the timeout first, so a prepare that succeeds cannot later be treated as failed. A
     * restored local history track only seeks to its saved position; onSeekComplete then posts a
     * position update, but playback waits for play().
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "----------------onPrepared---------------- >" + mCurrentPlayMusic);
        stopPlayTimeoutTask();
        if (mMediaPlayer != null && mMediaPlayer.equals(mp)) {
            callbackOnMusicChanged(mCurrentPlayMusic);
            try {
                mState.setPrepareState(1);
                if (mCurrentPlayMusic.getLocal() == 0 && mCurrentPlayMusic.isHistory) {
                    mMediaPlayer.seekTo(mCurrentPlayMusic.getPosition());
                } else {
                    mMediaPlayer.start();
                    callbackOnPlay();
                    AudioFocusManager.getInstance().requestAudioFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the new position at once instead of waiting for the one-second tick.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mMediaPlayer == mp) {
            callbackSeekComplete();
        }
    }

    /**
     * An empty or null URL returns false without touching the player. Any earlier timeout is
     * cancelled so it cannot fire against the new track. The local branch uses a blocking prepare
     * with no timeout. The m3u8 test matches the substring anywhere, so "a.m3u8?x=1" counts. A
     * non-empty auth value is sent as an Authorization header.
     */
    public synchronized boolean play(Music music) {
        Log.d(TAG, "play >>>> music >>> : " + music);
        if (music == null || music.getUrl() == null || music.getUrl().length() == 0) {
            return false;
        }
        String url = music.getUrl();
        stopPlayTimeoutTask();
        try {
            mState.setPrepareState(0);
            mMediaPlayer.reset();
            callbackOnHistoryChange(music);
            if (music.getLocal() == 0) {
                Uri uri = Uri.parse(url);
                mMediaPlayer.setDataSource(mContext, uri);
                this.mCurrentPlayMusic = music;
                mMediaPlayer.prepare();
            } else {
                music.isM3u8 = url.contains(".m3u8");
                this.mCurrentPlayMusic = music;
                if (music.isM3u8) {
                    if (mM3u8PlayHandler != null) {
                        mM3u8PlayHandler.release();
                    }
                    mM3u8PlayHandler = new M3u8PlayHandler(music, this);
                    TaskHandleThread.getInstance().postTask(mM3u8PlayHandler);
                } else {
                    if (!TextUtils.isEmpty(music.getAuth())) {
                        Map<String, String> header = new HashMap<>(1);
                        header.put("Authorization", music.getAuth());
                        mMediaPlayer.setDataSource(mContext, Uri.parse(url), header);
                    } else {
                        mMediaPlayer.setDataSource(url);
                    }
                    startPlayTimeoutTask(PLAY_PREPARE_TIMEOUT);
                    mMediaPlayer.prepareAsync();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("tom log", "play exception: " + e.getMessage());
            callbackOnError(61129, "播放器访问资源失败");
            return false;
        }
        return true;
    }

    /**
     * Any earlier timeout is removed first, so at most one is pending. A non-positive value fires
     * on the next main-loop pass.
     */
    private void startPlayTimeoutTask(int timeout) {
        stopPlayTimeoutTask();
        Log.i("qxr_audio", "startPlayTimeoutTask : " + timeout);
        if (timeout > 0) {
            mUIHandler.postDelayed(playOverTime, timeout);
        } else {
            mUIHandler.post(playOverTime);
        }
    }

    private void stopPlayTimeoutTask() {
        Log.i("qxr_audio", "stopPlayTimeoutTask ");
        mUIHandler.removeCallbacks(playOverTime);
    }

    /**
     * 播放指定索引位置 位置的音乐数据
     *
     * @param pos 索引位置
     * @return 播放结果
     */
    public boolean play(int pos) {
        if (mDataList == null || mDataList.size() <= pos || mDataList.size() < 1) return false;
        return play(mDataList.get(pos));
    }


    /**
     * 播放
     *
     * @return 播放结果
     */
    boolean play(String url) {
        if (url == null || url.length() == 0) return false;
        try {
            mState.setPrepareState(0);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            startPlayTimeoutTask(PLAY_PREPARE_TIMEOUT);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            callbackOnError(61129, "播放器访问资源失败");
        }
        return true;
    }


    /**
     * 停止播放并清理数据
     */
    public void stopPlayMusic() {
        stopPlayTimeoutTask();
        pause();
        if (mM3u8PlayHandler != null) {
            mM3u8PlayHandler.release();
        }
        mCurrentPlayMusic = null;
    }

    /**
     * 播放
     *
     * @return 播放结果
     */
    public boolean play() {
        Log.i(TAG, "-play-");
        if (getCurrentPlayMusic() == null) {
            if (mDataList != null && mDataList.size() > 0) {
                mCurrentPlayMusic = mDataList.get(0);
                return play(mCurrentPlayMusic);
            } else {
                Log.w(TAG, "-mCurrentPlayMusic is null-");
            }
            return false;
        }

        if (isPrepareDone()) {
            if (mMediaPlayer.isPlaying()) {
                callbackOnPlay();
                return true;
            }
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            callbackOnPlay();
            AudioFocusManager.getInstance().requestAudioFocus();
            return true;
        }
        Log.w(TAG, "-play- mCurrentPlayMusic : " + mCurrentPlayMusic);
        return play(getCurrentPlayMusic());
    }

    /**
     * 音乐暂停
     *
     * @return 操作结果
     */
    public boolean pause() {
        if (mMediaPlayer == null || !isPrepareDone()) return false;
        if (!mMediaPlayer.isPlaying()) {
            callbackOnPause();
            return true;
        }
        Log.i(TAG, "pause -------------- >");
        try {
            mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        callbackOnPause();
        return true;
    }

    /**
     * 是否正在播放
     *
     * @return true 正在播放
     */
    public boolean isPlaying() {
        if (mMediaPlayer == null || !isPrepareDone()) return false;
        return mMediaPlayer.isPlaying();
    }

    /**
     * 播放或暂停
     *
     * @return 操作结果
     */
    public boolean playOrPause() {
        if (!mMediaPlayer.isPlaying()) {
            return play();
        }
        return pause();
    }


    /**
     * 播放下一首音乐
     *
     * @return 播放结果
     */
    public boolean playNext() {
        if (mINextOrPreOpIntercept != null && mINextOrPreOpIntercept.onNextPlay(playMode)) {
            Log.i(TAG, "-playNext- The Operation is intercepted");
            return true;
        }
        return play(Util.indexOfNext(playMode, mDataList, mCurrentPlayMusic));
    }

    /**
     * 播放上一首音乐
     *
     * @return 播放结果
     */
    public boolean playPrev() {
        if (mINextOrPreOpIntercept != null && mINextOrPreOpIntercept.onPreviousPlay(playMode)) {
            Log.i(TAG, "-playPrev- The Operation is intercepted");
            return true;
        }
        return play(Util.indexOfPrev(playMode, mDataList, mCurrentPlayMusic));
    }

    /**
     * 设置播放模式
     *
     * @param mode 播放模式
     */
    public void setPlayMode(JL_PlayMode mode) {
        this.playMode = mode;
        callbackOnMusicPlayMode(mode);
    }

    /**
     * 设置下一个播放模式
     */
    public void setNextPlayMode() {
        setPlayMode(Util.nextPlayMode(playMode));
    }

    /**
     * 注册音乐播放相关回调
     *
     * @param callback 回调接口
     * @return 注册结果
     */
    public boolean registerMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        if (musicPlayerCallbackList.contains(callback)) {
            return false;
        }
        musicPlayerCallbackList.add(callback);
        callbackOnMusicChanged(mCurrentPlayMusic);
        callbackOnMusicPlayMode(playMode);
        if (isPlaying()) {
            callbackOnPlay();
        } else {
            callbackOnPause();
        }
        return true;
    }

    /**
     * 注销音乐播放相关回调
     *
     * @param callback 回调接口
     * @return 注销结果
     */
    public boolean unregisterMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        return musicPlayerCallbackList.remove(callback);
    }

    /**
     * 重新加载本地音频文件
     */
    public void refreshLoadLocalMusic() {
        mLocalMusicLoader.refreshLoad();
    }

    /**
     * 获取手机本地音乐列表
     *
     * @return 手机本地音乐列表
     */
    public List<Music> getPhoneMusicList() {
        List<Music> localList = mLocalMusicLoader.loadAll();
        Util.setSelectedMusic(localList, mCurrentPlayMusic);

        for (Music music : localList) {
            music.setCollect(JL_MusicDbManager.getInstance(mContext).isCollected(music));
        }

        return localList;
    }

    /**
     * 注册音乐文件观察者
     *
     * @param musicObserver 本地音乐文件观察者
     */
    public void registerMusicObserver(MusicObserver musicObserver) {
        mLocalMusicLoader.registerMusicObserver(musicObserver);
    }

    /**
     * 注销音乐文件观察者
     *
     * @param musicObserver 本地音乐文件观察者
     */
    public void unregisterMusicObserver(MusicObserver musicObserver) {
        mLocalMusicLoader.unregisterMusicObserver(musicObserver);
    }

    /**
     * 设置上一首/下一首拦截器
     *
     * @param inextOrPreOpIntercept 拦截器对象
     */
    public void setNextOrPreOpIntercept(INextOrPreOpIntercept inextOrPreOpIntercept) {
        mINextOrPreOpIntercept = inextOrPreOpIntercept;
    }


    public void setSaveHistory(boolean state) {
        saveHistory = state;
    }

    public boolean isSaveHistory() {
        return saveHistory;
    }

    /**
     * 处理播放完成后的操作
     */
    private void handlerPlayCompletion() {
        // Unmarks the finished track. With an empty list nothing follows and no completion is
        // reported. In SEQUENCE mode the last item stops playback: with five items, index 4 equals
        // size - 1, so nothing more plays. Otherwise Util.indexOfComplete picks the next one.
        mCurrentPlayMusic.setSelected(false);
        if (mDataList == null || mDataList.size() < 1) {
            Log.i("qxr", "mDataList is null or empty ");
            return;
        }
        callbackComplete();
        if (playMode == JL_PlayMode.SEQUENCE &&
                Util.getIndexOfMusic(mDataList, mCurrentPlayMusic) == mDataList.size() - 1) {
            return;
        }
        play(Util.indexOfComplete(playMode, mDataList, mCurrentPlayMusic));
    }

    /**
     * Builds from the previous state so fields set by Util.createPlaybackState carry over, with
     * speed fixed at 1.0.
     */
    private void updateMediaStatus() {
        mPlaybackStateCompat = new PlaybackStateCompat.Builder(mPlaybackStateCompat).setState(isPlaying() ?
                PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, getCurrentPosition(), 1.0f).build();
        session.setPlaybackState(mPlaybackStateCompat);
    }


    private void callPositionChange(Music music) {
        doAction(callback -> {
            callback.onCurrentPositionChange(music.getPosition(), music.getDuration());
        });
    }

    /**
     * A finished track stops the position ticks and clears the consecutive error count.
     */
    private void callbackComplete() {
        TaskHandleThread.getInstance().removeTask(positionUpdateTask);
        mState.failNum = 0;
        doAction(callback -> {
            callback.onMusicCompletion(mCurrentPlayMusic);
        });
    }

    private void callbackSeekComplete() {
        TaskHandleThread.getInstance().postTask(positionUpdateTask);
    }

    /**
     * The first position update comes after one second, and positionUpdateTask reposts itself from
     * then on.
     */
    private void callbackOnPlay() {
        TaskHandleThread.getInstance().postTask(positionUpdateTask, 1000);
        updateMediaStatus();
        doAction(JL_MediaPlayerCallback::onMusicPlay);
    }

    private void callbackOnPause() {
        TaskHandleThread.getInstance().removeTask(positionUpdateTask);
        updateMediaStatus();
        doAction(JL_MediaPlayerCallback::onMusicPause);
    }

    /**
     * The database insert runs on TaskHandleThread, but listeners are told in every case.
     */
    private void callbackOnHistoryChange(Music music) {
        if (saveHistory) {
            TaskHandleThread.getInstance().postTask(() -> {
                JL_MusicDbManager.getInstance(mContext).insertHistoryMusic(music);
            });
        }
        doAction(JL_MediaPlayerCallback::onHistoryChange);
    }

    boolean callbackOnError(int what, String extra) {
        // Marks the prepare as failed, then skips ahead up to three times in a row. The fourth
        // consecutive error resets the count and notifies callbacks. A completed track resets the
        // count in callbackComplete. Returns whether it skipped ahead.
        mState.setPrepareState(2);
        if (mState.failNum < 3) {
            mState.failNum++;
            playNext();
            return true;
        } else {
            mState.failNum = 0;
            doAction(callback -> {
                callback.onError(what, extra);
            });
            return false;
        }
    }

    /**
     * Null is ignored. Marking the track selected and saving local tracks as the last played lets
     * the constructor restore it on the next start.
     */
    private void callbackOnMusicChanged(Music musicData) {
        if (musicData == null) return;
        if (session != null && mIsSyncInfoToMediaSession) {
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicData.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, musicData.getAlbum())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, musicData.getDuration())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, musicData.getArtist()).build();
            session.setMetadata(metadata);
        }
        musicData.setSelected(true);
        if (musicData.getLocal() == 0) {
            Util.saveLastMusicInfo(mContext, musicData);
        }
        doAction(callback -> {
            callback.onMusicChanged(musicData);
        });
    }

    private void callbackOnMusicPlayMode(JL_PlayMode mode) {
        doAction(callback -> {
            callback.onMusicPlayMode(mode);
        });
    }

    /**
     * Runs on the main thread over a copy of the list, so a listener may register or unregister
     * during dispatch.
     */
    private void doAction(CallbackWorker work) {
        mUIHandler.post(() -> {
            List<JL_MediaPlayerCallback> list = new ArrayList<>(musicPlayerCallbackList);
            for (JL_MediaPlayerCallback callback : list) {
                work.work(callback);
            }
        });
    }

    private boolean isPrepareDone() {
        return mState.isPrepareDone();
    }

    /**
     * The reloaded list is adopted only while the current list is non-empty and starts with a
     * local (getLocal() == 0) entry; an empty list is never replaced.
     */
    private final MusicObserver musicObserver = musicList -> {
        if (this.mDataList != null && this.mDataList.size() > 0 && this.mDataList.get(0).getLocal() == 0) {
            Log.i(TAG, "-----musicObserver----------");
            this.mDataList = musicList;
        }
    };

    /**
     * Runs on the main thread once the prepare timeout passes, and acts only if the prepare still
     * has not finished.
     */
    private final Runnable playOverTime = () -> {
        stopPlayTimeoutTask();
        if (!isPrepareDone()) {
            // callbackOnError may already call playNext; the timeout advances only when it did not.
            if (!callbackOnError(61129, "播放器访问资源失败")) {
                playNext();
            }
        }
    };

    /**
     * Runs on TaskHandleThread and reschedules itself every 1000 ms while playing; pausing or
     * clearing the current track ends the chain. Saving the position of local tracks lets a later
     * start resume where playback stopped.
     */
    private final Runnable positionUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentPlayMusic != null) {
                mCurrentPlayMusic.setPosition(getCurrentPosition());
                callPositionChange(mCurrentPlayMusic);
                if (mCurrentPlayMusic.getLocal() == 0) {
                    Util.saveLastMusicInfo(mContext, mCurrentPlayMusic);
                }
                if (isPlaying()) {
                    TaskHandleThread.getInstance().postTask(this, 1000);
                }
            }
        }
    };
}
