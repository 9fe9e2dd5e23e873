package com.fenvetia.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The focus mark drawn over the preview: a square outline centred on the last tapped point.
 * It is hidden until showView and consumes no touches, so taps reach the view beneath it.
 */
public class FocusView extends View {

    private static final float HALF_SIDE = 60f;

    private final Paint mPaint = new Paint();
    private float mX;
    private float mY;

    public FocusView(Context context) {
        super(context);
        mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
        setVisibility(INVISIBLE);
    }

    public void showView() {
        setVisibility(VISIBLE);
    }

    public void setLocation(float x, float y) {
        mX = x;
        mY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mX - HALF_SIDE, mY - HALF_SIDE, mX + HALF_SIDE, mY + HALF_SIDE, mPaint);
    }
}
