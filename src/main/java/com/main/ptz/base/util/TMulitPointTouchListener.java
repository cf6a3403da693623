/*
 * Pans an ImageView with one finger and pinch-zooms it with two by rewriting its image matrix.
 * Construction fits the image inside the parent and derives size bounds from the fitted size. On
 * each touch event the listener caches the on-screen rectangle, updates the working matrix for the
 * current gesture mode and writes it back. Lifting a second finger snaps the zoom into bounds;
 * lifting the last finger recentres the image or pulls its edges to the parent's edges.
 */
package com.main.ptz.base.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TMulitPointTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG starts on the first finger down, and ZOOM starts when a second finger lands far enough
     * away. Any finger lifting sets NONE, so moves are ignored until the next down.
     */
    private int mMode = NONE;

    private Matrix mMatrix = new Matrix();
    /**
     * This is a snapshot taken when a gesture starts. Moves rebuild mMatrix from it, so the
     * translation or scale is relative to the gesture start rather than added up per event.
     */
    private Matrix mSavedMatrix = new Matrix();

    private PointF mStartPointF = new PointF();
    private PointF mMidPointF = new PointF();
    private float mOldDistance = 1f;
    private float mNewDistance = 1f;
    /**
     * Holds the last zoom factor accepted while the image was within bounds; it is reset to 1 at
     * each pinch start.
     */
    private float mLimitScale;

    private ImageView mImageView;

    /**
     * scale checks the live pinch against mMinInside and mMaxOutside, while rescale snaps the size
     * back to at least mMinOutside and at most mMaxInside, so a pinch may overshoot the final
     * range.
     */
    private float mMinOutsideW;
    private float mMinOutsideH;
    private float mMaxOutsideW;
    private float mMaxOutsideH;

    private float mMinInsideW;
    private float mMinInsideH;
    private float mMaxInsideW;
    private float mMaxInsideH;

    private float mMatrixW;
    private float mMatrixH;
    private float mMatrixLeftX;
    private float mMatrixLeftY;
    private float mMatrixRightX;
    private float mMatrixRightY;

    private int mParentViewW;
    private int mParentViewH;

    private int mImageW;
    private int mImageH;

    /**
     * Reads the parent's current size, so the parent must already be laid out: a zero width or
     * height makes the fit scale zero. The ImageView must already hold a drawable.
     */
    public TMulitPointTouchListener(final View parentView, final ImageView v) {
        mParentViewW = parentView.getWidth();
        mParentViewH = parentView.getHeight();

        final Rect bounds = v.getDrawable().getBounds();
        mImageW = bounds.width();
        mImageH = bounds.height();

        mImageView = v;

        init();
    }

    /**
     * The fit and bounds come from the given image size, but getMatrixSize measures the drawable's
     * bounds, so the two should agree.
     */
    public TMulitPointTouchListener(final ImageView v, final int parentViewW, final int parentViewH,
            final int imageW, final int imageH) {
        mParentViewW = parentViewW;
        mParentViewH = parentViewH;

        mImageW = imageW;
        mImageH = imageH;

        mImageView = v;

        init();
    }

    private void init() {
        mMatrix.set(mImageView.getImageMatrix());
        float beforeZoom;
        float afterZoom = 1.0f;
        // The fit only shrinks: the factor is the smaller of the two ratios and stays 1 when the
        // image already fits. For a 2000x1000 image in a 1000x800 parent, the ratios 0.5 and 0.8
        // give 0.5, then 1000x500 after int truncation, offset by (0, 150) to centre it.
        if (mImageW > mParentViewW) {
            afterZoom = (float) mParentViewW / mImageW;
        }
        if (mImageH > mParentViewH) {
            beforeZoom = (float) mParentViewH / mImageH;
            if (beforeZoom < afterZoom) {
                afterZoom = beforeZoom;
            }
        }
        mMatrix.postScale(afterZoom, afterZoom);
        mImageW *= afterZoom;
        mImageH *= afterZoom;
        mMatrix.postTranslate((mParentViewW - mImageW) / 2, (mParentViewH - mImageH) / 2);
        mImageView.setImageMatrix(mMatrix);

        setScaleLimitSize();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The rectangle is measured before this event changes the matrix, so scale, rescale and
        // resetPosition see the result of the previous event.
        getMatrixSize();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMatrix.set(mImageView.getImageMatrix());
                mSavedMatrix.set(mMatrix);
                mStartPointF.set(event.getX(), event.getY());
                mMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDistance = spacing(event);
                // Fingers 10 pixels apart or closer do not start a zoom, and the mode stays as it
                // was.
                if (mOldDistance > 10f) {
                    mSavedMatrix.set(mMatrix);
                    midPoint(mMidPointF, event);
                    mMode = ZOOM;

                    mLimitScale = 1.0f;
                }
                break;
            case MotionEvent.ACTION_UP:
                mMode = NONE;
                resetPosition();

                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMode = NONE;
                rescale();

                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    // The offset from the down point is applied to the saved matrix, so the image
                    // tracks the finger without drift.
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(event.getX() - mStartPointF.x, event.getY()
                            - mStartPointF.y);
                } else if (mMode == ZOOM) {
                    mNewDistance = spacing(event);
                    if (mNewDistance > 10f) {
                        scale();
                    }
                }
                break;
            default:
                break;
        }
        mImageView.setImageMatrix(mMatrix);

        return true;
    }

    private float spacing(final MotionEvent event) {
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(final PointF point, final MotionEvent event) {
        final float x = event.getX(0) + event.getX(1);
        final float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * The minimum is the smaller of parent and fitted image per axis, and the pinch floor is three
     * quarters of it. The maximum is the larger of eight times the parent and the image, and the
     * snap-back ceiling is half of it. For a 1000x500 image in a 1000x800 parent this gives floor
     * 750x375, minimum 1000x500, maximum 8000x6400 and ceiling 4000x3200.
     */
    private void setScaleLimitSize() {

        // 制限サイズが親Viewサイズより大きい場合は、画像サイズが基準
        // 小さい場合は、画像サイズがしきい値を越えるまではズームできない
        mMinOutsideW = mParentViewW;
        if (mMinOutsideW > mImageW) {
            mMinOutsideW = mImageW;
        }
        mMinOutsideH = mParentViewH;
        if (mMinOutsideH > mImageH) {
            mMinOutsideH = mImageH;
        }
        mMinInsideW = mMinOutsideW * 3 / 4;
        mMinInsideH = mMinOutsideH * 3 / 4;

        // 制限サイズが親Viewサイズより小さい場合は、画像サイズが基準
        // 大きい場合は、画像サイズがしきい値を越えるまではズームできない
        mMaxOutsideW = mParentViewW * 8;
        if (mMaxOutsideW < mImageW) {
            mMaxOutsideW = mImageW;
        }
        mMaxOutsideH = mParentViewH * 8;
        if (mMaxOutsideH < mImageH) {
            mMaxOutsideH = mImageH;
        }
        mMaxInsideW = mMaxOutsideW / 2;
        mMaxInsideH = mMaxOutsideH / 2;
    }

    private void getMatrixSize() {
        final Rect bounds = mImageView.getDrawable().getBounds();
        final float[] values = new float[9];
        mMatrix.getValues(values);
        mMatrixLeftX = values[Matrix.MTRANS_X];
        mMatrixLeftY = values[Matrix.MTRANS_Y];
        // Both sizes use the x scale, which works because every scale applied here is uniform.
        mMatrixW = bounds.width() * values[Matrix.MSCALE_X];
        mMatrixH = bounds.height() * values[Matrix.MSCALE_X];
        mMatrixRightX = mMatrixLeftX + mMatrixW;
        mMatrixRightY = mMatrixLeftY + mMatrixH;
    }

    private void scale() {
        mMatrix.set(mSavedMatrix);

        // スケールが大きすぎるまたは小さすぎる場合は、最後のスケールに抑える
        float afterZoom = FloatMath.sqrt(mNewDistance / mOldDistance);
        // The factor is the square root of the spread ratio, so fingers spreading four times wider
        // double the size. If the size seen at this event's start is below the floor or above the
        // maximum, the last accepted factor is reused, so the size holds there until a finger
        // lifts.
        if (mMatrixW < mMinInsideW || mMatrixH < mMinInsideH || mMatrixW > mMaxOutsideW
                || mMatrixH > mMaxOutsideH) {
            afterZoom = mLimitScale;
        } else {
            mLimitScale = afterZoom;
        }
        mMatrix.postScale(afterZoom, afterZoom, mMidPointF.x, mMidPointF.y);
    }

    private void rescale() {
        // 小さすぎる場合は、基準以上に戻す
        float beforeZoom = mMinOutsideW / mMatrixW;
        // If the larger minimum-to-current ratio exceeds 1, the image grows by it about the
        // parent's centre: 600x300 against a 1000x500 minimum grows by 1.67.
        final float afterZoom = mMinOutsideH / mMatrixH;
        if (!(beforeZoom > afterZoom)) {
            beforeZoom = afterZoom;
        }
        if (beforeZoom > 1.0f) {
            mMatrix.postScale(beforeZoom, beforeZoom, mParentViewW / 2, mParentViewH / 2);
        }

        // 大きすぎる場合は、基準以下に戻す
        final float afterZoom2 = mMaxInsideW / mMatrixW;
        // If the smaller ceiling-to-current ratio is below 1, the image shrinks by it, using the
        // sizes measured before any growth: 6000x3000 against a 4000x3200 ceiling shrinks by 0.67.
        beforeZoom = mMaxInsideH / mMatrixH;
        if (afterZoom2 < beforeZoom) {
            beforeZoom = afterZoom2;
        }
        if (beforeZoom < 1.0f) {
            mMatrix.postScale(beforeZoom, beforeZoom, mParentViewW / 2, mParentViewH / 2);
        }

    }

    /**
     * Moves without resizing. A narrower image is centred, so width 600 at left 50 in a 1000
     * parent moves by 150. A wider image closes a visible gap at one edge, so width 1500 at left
     * -600 has its right edge at 900 and moves right by 100.
     */
    private void resetPosition() {
        float deltaX = 0f;
        float deltaY = 0f;

        // 中央に配置
        if (mMatrixW < mParentViewW) {
            deltaX = (mParentViewW - mMatrixW) / 2 - mMatrixLeftX;
        } else {
            // 画像を全面に出す
            if (mMatrixLeftX > 0f) {
                deltaX = -mMatrixLeftX;
            } else if (mMatrixRightX < mParentViewW) {
                deltaX = mParentViewW - mMatrixRightX;
            }
        }
        if (mMatrixH < mParentViewH) {
            deltaY = (mParentViewH - mMatrixH) / 2 - mMatrixLeftY;
        } else {
            // 画像を全面に出す
            if (mMatrixLeftY > 0f) {
                deltaY = -mMatrixLeftY;
            } else if (mMatrixRightY < mParentViewH) {
                deltaY = mParentViewH - mMatrixRightY;
            }
        }
        mMatrix.postTranslate(deltaX, deltaY);
    }

}
