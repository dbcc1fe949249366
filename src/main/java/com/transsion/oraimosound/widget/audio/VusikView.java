/*
 * Animates a field of falling notes, each a circle with a line for its stem, moving one step per
 * frame. start sets falling and requests a frame. Each onDraw tops the list up to NOTE_COUNT
 * random notes, then draws every note and moves it by its own speed. Any note fully below the
 * bottom wraps back to the top at a new x, and the next frame is requested. stopNotesFall clears
 * the list and the flag, so the next onDraw draws nothing and posts no further frame.
 */
package com.transsion.oraimosound.widget.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.oraimosound.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Background of falling music notes (a head with a stem). start() lets them fall, each note
 * re-entering at the top when it leaves the bottom; stopNotesFall() clears them.
 */
public class VusikView extends View {

    private static final int NOTE_COUNT = 12;

    private final Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /** Each note: x, y, speed (px per frame). */
    private final List<float[]> notes = new ArrayList<>();
    private final float headRadius;
    private boolean falling;

    public VusikView(Context context) {
        this(context, null);
    }

    public VusikView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels; the stem width (a third of it), the stem length (four times it) and the
        // speed range all scale from this.
        headRadius = 6 * getResources().getDisplayMetrics().density;
        notePaint.setColor(ContextCompat.getColor(context, R.color.uib_note));
        notePaint.setStrokeWidth(headRadius / 3);
    }

    public void start() {
        falling = true;
        // Cleared so that the next onDraw builds a fresh set with random start heights.
        notes.clear();
        postInvalidateOnAnimation();
    }

    public void stopNotesFall() {
        falling = false;
        notes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning without posting ends the frame loop. This also skips drawing before layout,
        // when a zero width would place every note at x = 0.
        if (!falling || getWidth() == 0) return;
        while (notes.size() < NOTE_COUNT) {
            // Each note starts at a y between -height and 0, so notes enter staggered. Speed lies
            // in [r/4, 3r/4), e.g. 1.5 to 4.5 px per frame for r = 6.
            notes.add(new float[]{random.nextFloat() * getWidth(), -random.nextFloat() * getHeight(), headRadius / 4 + random.nextFloat() * headRadius / 2});
        }
        for (float[] note : notes) {
            canvas.drawCircle(note[0], note[1], headRadius, notePaint);
            float stemX = note[0] + headRadius;
            canvas.drawLine(stemX, note[1], stemX, note[1] - headRadius * 4, notePaint);
            note[1] += note[2];
            // Waits until the stem top has passed the bottom, so the note has fully left before it
            // wraps. It re-enters with its head one radius above the top and keeps its speed.
            if (note[1] - headRadius * 4 > getHeight()) {
                note[0] = random.nextFloat() * getWidth();
                note[1] = -headRadius;
            }
        }
        postInvalidateOnAnimation();
    }
}
