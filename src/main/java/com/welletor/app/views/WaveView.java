package com.welletor.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two sine waves, one behind the other, filling the view from the water level down; the
 * shift, level and amplitude ratios are set by WaveHelper's animation.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType mShapeType = ShapeType.CIRCLE;
    /**
     * Translucent white; the front wave is less transparent than the one behind.
     */
    private int mBehindWaveColor = 0x28FFFFFF;
    private int mFrontWaveColor = 0x3CFFFFFF;
    /**
     * Horizontal shift of the waves as a part of the view width, 0 to 1.
     */
    private float mWaveShiftRatio = 0f;
    /**
     * Height of the water as a part of the view height, 0 to 1.
     */
    private float mWaterLevelRatio = 0.5f;
    /**
     * Wave height above and below the water level as a part of the view height.
     */
    private float mAmplitudeRatio = 0.05f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout, which also keeps x / width from dividing by zero.
        if (width == 0 || height == 0) {
            return;
        }
        canvas.save();
        // SQUARE draws unclipped and fills the whole rectangle.
        if (mShapeType == ShapeType.CIRCLE) {
            mPath.reset();
            // The circle takes the smaller side and is centred, so a non-square view still shows a
            // round shape.
            mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        // The wave behind runs a quarter of a wavelength ahead of the front one.
        drawWave(canvas, mBehindWaveColor, mWaveShiftRatio + 0.25f);
        drawWave(canvas, mFrontWaveColor, mWaveShiftRatio);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int width = getWidth();
        int height = getHeight();
        // y grows downward: a ratio of 0.5 in a 200 px view puts the level at y 100.
        float level = height * (1 - mWaterLevelRatio);
        // A ratio of 0.05 in a 200 px view swings the wave 10 px above and below the level.
        float amplitude = height * mAmplitudeRatio;
        mPath.reset();
        // The path starts at the bottom left and ends at the bottom right, so closing it fills
        // everything below the wave.
        mPath.moveTo(0, height);
        // Samples every 4 px. When width is not a multiple of 4, the last sample falls short and
        // the next lineTo runs straight to the corner.
        for (int x = 0; x <= width; x += 4) {
            // One full wavelength spans the width; a shift of 0.25 moves the wave a quarter
            // period.
            double angle = 2 * Math.PI * ((float) x / width + shift);
            mPath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mPath.lineTo(width, height);
        mPath.close();
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}
