/*
 * Small working replacement (stubs/) for the PhotoView library's PhotoViewAttacher, written from
 * its callers: a tap on the shown picture reports where it fell (as fractions of the picture), a
 * tap beside it reports an outside tap, and a long press goes to the given listener. No zoom.
 */
package uk.co.senab.photoview;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView imageView;
    private OnPhotoTapListener photoTapListener;
    private float lastX;
    private float lastY;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastX = event.getX();
                lastY = event.getY();
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    private void onTap() {
        if (photoTapListener == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF shown = new RectF(drawable.getBounds());
            imageView.getImageMatrix().mapRect(shown);
            shown.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
            if (shown.width() > 0 && shown.height() > 0 && shown.contains(lastX, lastY)) {
                photoTapListener.onPhotoTap(imageView, (lastX - shown.left) / shown.width(), (lastY - shown.top) / shown.height());
                return;
            }
        }
        photoTapListener.onOutsidePhotoTap();
    }
}
