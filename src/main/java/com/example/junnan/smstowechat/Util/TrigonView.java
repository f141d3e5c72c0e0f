/*
 * Custom view that paints a filled, anti-aliased light grey equilateral triangle pointing up,
 * sized in dp and converted to pixels by screen density.
 */
package com.example.junnan.smstowechat.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TrigonView extends View {

    /**
     * Static and overwritten by each new instance with its application context, so dip2px never
     * keeps an activity alive.
     */
    private static Context context_this;

    public TrigonView(Context context) {
        super(context);
        context_this=context.getApplicationContext();
    }
    public TrigonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context_this=context.getApplicationContext();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#F0F0F0"));

        Path path = new Path();

        // 绘制三角形
        path.moveTo( TrigonView.dip2px(10), 0);
        // Side 20 dp and height 10√3 ≈ 17.3 dp: the apex is at (10, 0) and the base corners are at
        // (20, 17.3) and (0, 17.3).
        path.lineTo( TrigonView.dip2px(20), TrigonView.dip2px((float) (10*Math.sqrt(3))));
        path.lineTo(0, TrigonView.dip2px((float) (10*Math.sqrt(3))));
        path.close(); // 使这些点构成封闭的多边形

        paint.setAntiAlias(true);// 消除锯齿
        canvas.drawPath(path, paint);
    }

    /**
     * A TrigonView must be constructed first, or context_this is null. At density 2.0, dip2px(10)
     * returns 20.5, because the added 0.5 stays in the float result.
     */
    public static float dip2px(float dpValue) {
        final float scale = context_this.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

}
