// Stand-in for MaterialMenu's MaterialMenuDrawable: three bars (burger) that turn into a back
// arrow as the transformation offset goes from 0 to 1, and back to the burger at 2.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {
    public enum IconState { BURGER, ARROW }

    public enum AnimationState { BURGER_ARROW }

    public enum Stroke {
        THIN(2);

        final int width;

        Stroke(int width) {
            this.width = width;
        }
    }

    // Drawn in a 24 x 24 box, one unit a dp at the intrinsic size.
    private static final int SIZE = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int intrinsicSize;
    private IconState iconState = IconState.BURGER;
    private float offset;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        intrinsicSize = Math.round(SIZE * context.getResources().getDisplayMetrics().density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.width);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        offset = iconState == IconState.ARROW ? 1 : 0;
        invalidateSelf();
    }

    public void setTransformationOffset(AnimationState animationState, float offset) {
        this.offset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float p = offset <= 1 ? offset : 2 - offset;
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) SIZE, bounds.height() / (float) SIZE);
        // The arrow is laid out pointing right; half a turn at offset 1 makes it point left.
        canvas.rotate(offset * 180, SIZE / 2f, SIZE / 2f);
        bar(canvas, p, 3, 6, 21, 6, 12, 4, 20, 12);
        bar(canvas, p, 3, 12, 21, 12, 4, 12, 20, 12);
        bar(canvas, p, 3, 18, 21, 18, 12, 20, 20, 12);
        canvas.restore();
    }

    // Draws the line between the burger bar (x1,y1)-(x2,y2) and the arrow line (a1,b1)-(a2,b2) at p.
    private void bar(Canvas canvas, float p, float x1, float y1, float x2, float y2, float a1, float b1, float a2, float b2) {
        canvas.drawLine(x1 + (a1 - x1) * p, y1 + (b1 - y1) * p, x2 + (a2 - x2) * p, y2 + (b2 - y2) * p, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicSize;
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
