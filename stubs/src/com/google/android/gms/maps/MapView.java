// Stand-in for Google Maps' MapView: a plain view in place of the map renderer, showing the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4DA);
        setWillNotDraw(false);
        paint.setColor(0xFF333333);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(map.getCameraPosition().target.latitude + ", " + map.getCameraPosition().target.longitude,
                getPaddingLeft() + 8, getHeight() - paint.descent() - 8, paint);
    }

    // Lifecycle calls the app forwards; the stand-in renderer has nothing to start, stop or free.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
