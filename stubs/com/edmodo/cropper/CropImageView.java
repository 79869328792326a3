/*
 * Stand-in for the image cropper com.edmodo.cropper, which no registry serves. It shows the picked
 * bitmap and crops for real: the largest centred region of the set aspect ratio, scaled to the
 * output size when one is set, with corners rounded by roundPx.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private int outputWidth;
    private int outputHeight;
    private int roundPx;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setSizeOutput(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
    }

    /**
     * This stub always crops the largest centred region of the set ratio, with no user input; the
     * library instead crops the region under the crop window the user has moved and sized over the
     * image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (fixedAspectRatio) {
            if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                width = height * aspectRatioX / aspectRatioY;
            } else {
                height = width * aspectRatioY / aspectRatioX;
            }
        }
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        Rect source = new Rect(left, top, left + width, top + height);
        RectF target = new RectF(0, 0, outputWidth > 0 ? outputWidth : width,
                outputHeight > 0 ? outputHeight : height);

        Bitmap result = Bitmap.createBitmap((int) target.width(), (int) target.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        drawShape(canvas, target, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, source, target, paint);
        return result;
    }

    /**
     * Draws the opaque outline the picture is kept inside; the rest stays transparent.
     */
    protected void drawShape(Canvas canvas, RectF target, Paint paint) {
        canvas.drawRoundRect(target, roundPx, roundPx, paint);
    }
}
