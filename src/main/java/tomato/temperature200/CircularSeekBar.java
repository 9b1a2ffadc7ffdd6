/*
 * Draws a 270-degree gauge: a light grey track arc with an orange progress arc over it, both
 * starting at 135 degrees and sweeping clockwise. setProgress clamps the value and triggers a
 * redraw.
 */
package tomato.temperature200;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The surface page's round gauge: draws the progress, out of MAX, as an arc over its track.
 */
public class CircularSeekBar extends View {
    private static final int MAX = 220;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(16f);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(16f);
        progressPaint.setColor(Color.rgb(0xE6, 0x51, 0x00));
    }

    public void setProgress(int progress) {
        // Clamped to 0..MAX, so 110 sweeps 135 degrees and anything above 220 draws the full track
        // length.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the 16-pixel stroke, so the outer edge of the arc is not cut off at the
        // view's border.
        bounds.set(8f, 8f, getWidth() - 8f, getHeight() - 8f);
        canvas.drawArc(bounds, 135f, 270f, false, trackPaint);
        canvas.drawArc(bounds, 135f, 270f * progress / MAX, false, progressPaint);
    }
}
