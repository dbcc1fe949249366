/*
 * Plays five bundled sample tracks, each paired with a circular progress control, plus a play-all
 * control that cycles through them in order. Clicks route to checkAndPlayById, which checks one
 * bar, resets the others, and either restarts its track or toggles pause through the MediaManager
 * created in initData. The manager calls back on prepare, progress and completion, and those
 * callbacks drive the visualizer and the bar at curProgressBar. Completion advances to the next
 * track only while play-all is on. texts, songs and the bar list are matched by index, so all
 * three must keep the same length and order.
 */
package com.transsion.oraimosound.ui.fragment;

import android.Manifest;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Permissions;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.TitleBarFragment;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.widget.CircleProgressBar;
import com.transsion.oraimosound.widget.audio.AudioVisualizeView;
import com.transsion.oraimosound.widget.audio.VusikView;
import com.transsion.oraimosound.widget.audio.media.MediaManager;
import com.transsion.oraimosound.widget.audio.media.MediaManagerListener;

import java.util.ArrayList;
import java.util.List;

public final class SongFragment extends TitleBarFragment<MainTabActivity> implements MediaManagerListener {
    private VusikView vusikView;
    private AudioVisualizeView audio_visualize_view;
    /**
     * Filled in initView in the order progress_1 to progress_5, so index i pairs with texts[i] and
     * songs[i].
     */
    private List<CircleProgressBar> mCircleProgressBars = new ArrayList<>();
    /**
     * Label for each bar, indexed the same way as mCircleProgressBars.
     */
    private int[] texts = new int[]{
            R.string.featured_songs_8d, R.string.featured_songs_bass, R.string.featured_songs_jazz,
            R.string.featured_songs_male_voice, R.string.featured_songs_female_voice};
    /**
     * Raw audio resource for each bar, in the same index order as the bars.
     */
    private int[] songs = new int[]{
            R.raw.s_01_8d, R.raw.s_02_bass_remember, R.raw.s_03_jazz_freddie_freeloader,
            R.raw.s_04_male_voice_chris_jones_no_sanctuary_here, R.raw.s_05_female_voice_footprints_in_the_sand_single_mix};

    private CircleProgressBar progress_play_all;
    private static final int NO_SELECTED_BAR_ID = -1;

    /**
     * Holds a list index into mCircleProgressBars, not a view id, or NO_SELECTED_BAR_ID (-1) when
     * no bar is selected.
     */
    private int curProgressBar = NO_SELECTED_BAR_ID;
    private boolean isPlayAll;
    private MediaManager mMediaManager;

    public static SongFragment newInstance() {
        return new SongFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.song_fragment;
    }

    @Override
    protected void initView() {
        vusikView = findViewById(R.id.vusikView);
        vusikView.start();
        audio_visualize_view = findViewById(R.id.audio_visualize_view);
        audio_visualize_view.setColor(ContextCompat.getColor(getContext(), R.color.common_accent_color));
        mCircleProgressBars.add(findViewById(R.id.progress_1));
        mCircleProgressBars.add(findViewById(R.id.progress_2));
        mCircleProgressBars.add(findViewById(R.id.progress_3));
        mCircleProgressBars.add(findViewById(R.id.progress_4));
        mCircleProgressBars.add(findViewById(R.id.progress_5));
        // Each bar starts at 0 of a maximum of 100 with its label, and this fragment is the click
        // listener for every bar.
        for (int i = 0; i < mCircleProgressBars.size(); i++) {
            mCircleProgressBars.get(i).setText(getString(texts[i]))
                    .setProgress(0f).setMaxProgress(100f);
            mCircleProgressBars.get(i).setOnClickListener(this);
        }

        progress_play_all = findViewById(R.id.progress_play_all);
        // The checked state of this button-mode control is what checkPlayAll reads and flips as
        // the play-all flag.
        progress_play_all.setText(getString(R.string.featured_songs_play_all))
                .setButtonMode(true);
        progress_play_all.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mMediaManager = new MediaManager(getContext());
        // Registering the listener lets the prepare, progress and completion callbacks reach this
        // fragment.
        mMediaManager.setMediaManagerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the manager after release turns stopSong, replaySong and playOrPauseSong into
        // no-ops and makes isStop report true.
        if (mMediaManager != null) {
            mMediaManager.release();
            mMediaManager = null;
        }
        if (audio_visualize_view != null) {
            audio_visualize_view.release();
        }
        if (vusikView != null) {
            vusikView.stopNotesFall();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * {@link android.view.View.OnClickListener}
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_1:
            case R.id.progress_2:
            case R.id.progress_3:
            case R.id.progress_4:
            case R.id.progress_5:
                vusikView.stopNotesFall();
                checkAndPlayById(v.getId());
                break;
            case R.id.progress_play_all:
                vusikView.stopNotesFall();
                checkPlayAll();
                break;
            default:
                break;
        }
    }

    @Permissions({Manifest.permission.RECORD_AUDIO})
    private void checkPlayAll() {
        // Toggle: the flag becomes the inverse of the control's current checked state and is then
        // written back to it.
        isPlayAll = !progress_play_all.isChecked();

        progress_play_all.setChecked(isPlayAll);
        // Releases current playback before choosing the next action, whether that is starting the
        // first track or clearing everything.
        stopSong();

        if (isPlayAll) {
            checkAndPlayById(mCircleProgressBars.get(0).getId());
        } else {
            // NO_SELECTED_BAR_ID clears every bar and resets curProgressBar, leaving playback
            // released.
            checkAndPlayById(NO_SELECTED_BAR_ID);
        }
    }

    @Permissions({Manifest.permission.RECORD_AUDIO})
    private void checkAndPlayById(int barId) {
        // For the matching bar, nothing loaded means restart its song, an already checked bar
        // toggles pause, and otherwise its song replaces the current one. For example, tapping
        // progress_2 twice while it plays pauses it on the second tap.
        for (int i = 0; i < mCircleProgressBars.size(); i++) {
            CircleProgressBar bar = mCircleProgressBars.get(i);
            if (barId == NO_SELECTED_BAR_ID) {
                bar.setProgress(0f);
                bar.setChecked(false);
                curProgressBar = NO_SELECTED_BAR_ID;
            } else if (barId == bar.getId()) {
                int songId = songs[i];
                if (isStop()) {
                    replaySong(songId);
                } else {
                    if (bar.isChecked()) {
                        playOrPauseSong();
                    } else {
                        replaySong(songId);
                    }
                }
                bar.setChecked(true);
                // Stores the list index i, which autoPlayNext and the player callbacks use to find
                // the active bar.
                curProgressBar = i;
            } else {
                bar.setProgress(0f);
                bar.setChecked(false);
            }
        }
    }

    private void autoPlayNext() {
        int size = mCircleProgressBars.size();
        if (size == 0) {
            return;
        }
        // Wraps around: with 5 bars, index 4 becomes (4+1)%5 = 0, so play-all loops back to the
        // first track, and -1 becomes 0.
        curProgressBar = (curProgressBar + 1) % size;
        checkAndPlayById(mCircleProgressBars.get(curProgressBar).getId());
    }

    private void stopSong() {
        if (mMediaManager != null) {
            mMediaManager.release();
        }
    }

    /**
     * A missing manager counts as stopped, so the next selection replays from the start.
     */
    private boolean isStop() {
        if (mMediaManager != null) {
            return mMediaManager.isRelease();
        }
        return true;
    }

    private void replaySong(int resId) {
        // Releases the previous playback before doPlay loads the new resource.
        stopSong();
        if (mMediaManager != null) {
            mMediaManager.doPlay(resId);
        }
    }

    private void playOrPauseSong() {
        if (mMediaManager != null) {
            if (mMediaManager.isPlaying()) {
                mMediaManager.pause();
            } else {
                mMediaManager.start();
            }
        }
    }

    // region MediaManagerListener
    @Override
    public void onPrepare() {
        // Attaches the visualizer to the player's audio session once the media is prepared.
        audio_visualize_view.playWithSessionId(mMediaManager.getMediaPlayerId());
    }

    @Override
    public void onPlayCompletion() {
        CircleProgressBar current = null;
        // curProgressBar is -1 when no bar is selected, so get throws, the exception is swallowed,
        // and current stays null.
        try {
            // 可能会出现数组越界异常
            current = mCircleProgressBars.get(curProgressBar);
        } catch (Exception ignored) {
        }
        LogUtils.d("onPlayCompletion--->");
        if (current != null) {
            current.setChecked(false);
        }
        // Only play-all mode advances; a single selected track stops after it finishes.
        if (isPlayAll) {
            autoPlayNext();
        }
    }

    @Override
    public void onProgressUpdate(int duration, int currentDuration, int position) {
        CircleProgressBar current = null;
        try {
            // 可能会出现数组越界异常
            current = mCircleProgressBars.get(curProgressBar);
        } catch (Exception ignored) {
        }
        if (current != null) {
            // The position is applied as-is to a bar whose maximum progress was set to 100 in
            // initView.
            current.setProgress(position);
        }
    }



}
