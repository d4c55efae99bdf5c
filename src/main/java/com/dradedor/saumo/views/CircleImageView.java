/*
 * Draws the drawable itself instead of calling super.onDraw. The drawable is turned into a bitmap
 * and scaled so its shorter side matches the largest circle that fits inside the padding. It is
 * then centred and painted through a clamped BitmapShader, and a ring of borderWidth is stroked on
 * the same circle. The ring is drawn even when there is no picture, so an empty view shows just
 * the ring.
 */
package com.dradedor.saumo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its picture cropped to a circle, inside a ring of the border colour.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw, and its shader is replaced on each onDraw.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring width in pixels: 2 dp.
     */
    private final float borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp converted to pixels, so at density 3 the ring is 6 px wide.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Only the ring colour changes, and invalidate() makes the next onDraw use it.
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * The picture as a bitmap: a bitmap drawable's own, any other drawable painted at the view's
     * size. Null when there is nothing to show.
     */
    private Bitmap getPicture(int size) {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size, such as plain colours, report -1 and are painted at
        // the circle's size instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        // Drawables that are not bitmaps get a new bitmap allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        // Nothing is drawn when the padding leaves no room, which avoids a zero radius and a
        // division by a zero size.
        if (size <= 0)
            return;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = size / 2f;
        Bitmap bitmap = getPicture(size);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Centre crop: the shorter side of the picture fills the circle's diameter.
            float scale = size / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Example: a 200x100 bitmap in a 100 px circle centred at 50 gives a scale of 1. The
            // translation is 50 - 100 = -50 across and 50 - 50 = 0 down, so the circle shows the
            // middle 100 px of the picture.
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            bitmapPaint.setShader(shader);
            // The fill radius is pulled in by half the ring width. The ring's stroke is centred on
            // that same radius, so it ends exactly at the circle's edge and covers the picture's
            // rim.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, bitmapPaint);
        }
        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }

}
