// Stand-in for balysv material-menu's MaterialMenuDrawable: a toolbar icon drawn as a burger or a back arrow.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Only the burger and back-arrow icons are drawn here, and Stroke offers only the thin width; the
 * library also has X and check states and regular and extra-thick strokes.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    public enum IconState { BURGER, ARROW }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState state = IconState.BURGER;
    private boolean rtl;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState state) {
        this.state = state;
        invalidateSelf();
    }

    public void setRTLEnabled(boolean rtl) {
        this.rtl = rtl;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width(), h = getBounds().height();
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        if (rtl) {
            canvas.scale(-1, 1, w / 2, h / 2);
        }
        canvas.drawLine(w * .2f, h * .5f, w * .8f, h * .5f, paint);
        if (state == IconState.ARROW) {
            canvas.drawLine(w * .2f, h * .5f, w * .45f, h * .25f, paint);
            canvas.drawLine(w * .2f, h * .5f, w * .45f, h * .75f, paint);
        } else {
            canvas.drawLine(w * .2f, h * .3f, w * .8f, h * .3f, paint);
            canvas.drawLine(w * .2f, h * .7f, w * .8f, h * .7f, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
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
}
