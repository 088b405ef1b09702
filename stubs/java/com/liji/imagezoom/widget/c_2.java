// Stands in for the pinch-zoom attacher of the com.liji.imagezoom library (not served by Maven
// Central): attached to an ImageView, it lets two fingers zoom (1x..4x) and one finger pan.
package com.liji.imagezoom.widget;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class c_2 {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private boolean fitted;

    public c_2(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = Math.max(1f, Math.min(4f, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> {
            if (!fitted) {
                fit();
            }
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        imageView.setImageMatrix(matrix);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /** Switches the view to matrix scaling, starting from the picture fitted to the view. */
    private void fit() {
        fitted = true;
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || imageView.getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float s = Math.min(imageView.getWidth() / (float) drawable.getIntrinsicWidth(),
                imageView.getHeight() / (float) drawable.getIntrinsicHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((imageView.getWidth() - drawable.getIntrinsicWidth() * s) / 2f,
                (imageView.getHeight() - drawable.getIntrinsicHeight() * s) / 2f);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }
}
