/* Small working replacement for the SpinKit library's Circle (not served here): a Drawable that
 * draws a ring of 12 dots of fading alpha inside its bounds, used as a ProgressBar's indeterminate
 * drawable. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Circle extends Drawable {
    private static final int DOTS = 12;
    private static final int SIZE = 48;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public Circle() {
        paint.setColor(Color.rgb(21, 101, 192));
    }

    /**
     * This draws a fixed ring with no animation, unlike SpinKit's Circle, which animates its dots
     * in turn.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float dot = radius / 6f;
        float ring = radius - dot;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            paint.setAlpha(alpha * (i + 1) / DOTS);
            canvas.drawCircle(cx + (float) (ring * Math.sin(angle)),
                    cy - (float) (ring * Math.cos(angle)), dot, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE;
    }
}
