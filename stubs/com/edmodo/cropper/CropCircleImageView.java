/*
 * Stand-in for the image cropper com.edmodo.cropper, which no registry serves: the same crop as
 * CropImageView, cut to a circle with a transparent outside.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CropCircleImageView extends CropImageView {

    public CropCircleImageView(Context context) {
        super(context);
    }

    public CropCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawShape(Canvas canvas, RectF target, Paint paint) {
        canvas.drawOval(target, paint);
    }
}
