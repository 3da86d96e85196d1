/*
 * Draws the bitmap and then a red square over its top-right corner, an eighth of the bounds' width
 * wide but never under 4 pixels; e.g. width 160 gives 20, and width 24 gives 4.
 */
package com.eltevel.doubao.ui.wrapper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * A picture with a small marker in its top right corner.
 */
public class MarkerDrawable extends BitmapDrawable {

    private final Paint mPaint = new Paint();

    public MarkerDrawable(Bitmap bitmap) {
        super(bitmap);
        mPaint.setColor(Color.RED);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect b = getBounds();
        int size = Math.max(4, b.width() / 8);
        canvas.drawRect(b.right - size, b.top, b.right, b.top + size, mPaint);
    }
}
