// Stand-in for ganfra's MaterialSpinner: a Spinner with no hint row (positions are the adapter's own) that draws an error text under it.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MaterialSpinner extends Spinner {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence error;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setError(CharSequence error) {
        this.error = error;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (error != null) {
            canvas.drawText(error.toString(), getPaddingLeft(), getHeight() - paint.descent(), paint);
        }
    }
}
