/*
 * Gallery that slides items toward the center and pushes them back in depth, so the centered item
 * looks largest. Above API 15, drawChild builds a Camera matrix in the shared matrix field for
 * each child and draws it through that matrix. On API 15 and below, getChildStaticTransformation
 * does the same work. setDisabled restores plain Gallery drawing, flings become one D-pad step,
 * and large scroll steps are capped at 20 px.
 */
package com.zenlanor.cma.clauncher.theme.collections.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class ThemeGallery extends Gallery {

    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    /**
     * Alpha on the static path is maxAlpha minus |offset|, so offsets from 0 to ±1 give 1.5 down
     * to 0.5.
     */
    private float maxAlpha = 1.5f;

    private boolean disabled = false;

    public ThemeGallery(Context context) {
        super(context);
        if (!disabled) {
            // Static transformations are enabled only on API 15 and below, where
            // getChildStaticTransformation replaces the drawChild matrix path.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                this.setStaticTransformationsEnabled(true);
            }
        }
    }

    public ThemeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!disabled) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                this.setStaticTransformationsEnabled(true);
            }
        }
    }

    public ThemeGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!disabled) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                this.setStaticTransformationsEnabled(true);
            }
        }
    }

    private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
        if (e2.getX() > e1.getX()) {
            return true;
        } else {
            return false;
        }
    }

    protected int getViewCenterX(final View child) {
        // Child center in gallery coordinates: left 300 and width 201 give 300 + 100 = 400.
        return child.getLeft() + (child.getWidth() >> 1);
    }

    void applyTransform(View view, float offset) {
        // w is in gallery coordinates because the matrix is concatenated onto the gallery's
        // canvas; h is half the measured height with no top offset.
        final int w = view.getLeft() + (view.getMeasuredWidth() >> 1);
        final int h = view.getMeasuredHeight() >> 1;
        camera.save();
        // A child at offset 0.5 shifts 25 px left and 100 units deeper; at offset -1 it shifts 50
        // px right and 200 units deeper.
        camera.translate(-offset * 50.0f, 0f, Math.abs(offset) * 200);
        camera.getMatrix(matrix);           // get back the matrix
        camera.restore();   // restore to indentity
        matrix.preTranslate(-w, -h);        // undo translation back to origin
        matrix.postTranslate(w, h);         // redo the translation

    }

    void applyStaticTransform(View view, Transformation t, float offset) {
        Camera camera = new Camera();
        camera.save();
        Matrix matrix = t.getMatrix();

        int h = view.getMeasuredHeight() >> 1;
        // The pivot uses half the width alone, because a static transformation applies in the
        // child's own coordinates.
        int w = view.getMeasuredWidth() >> 1;
        camera.translate(-offset * 50.0f, 0f, Math.abs(offset) * 200);
        camera.getMatrix(matrix);           // get back the matrix
        matrix.preTranslate(-w, -h);        // undo translation back to origin
        matrix.postTranslate(w, h);         // redo the translation

        camera.restore();

        t.setAlpha(maxAlpha -
                Math.abs(offset)
        );
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    protected float getNormalizedOffset(final View child) {
        final int centerX = getXCenterPoint();
        final int viewCenterX = getViewCenterX(child);
        // Signed distance from center in units of centerX, clamped to [-1, 1]: with centerX 500, a
        // child centered at 750 gives 0.5, and one at 1200 gives 1.4, clamped to 1.0.
        return Math.max(Math.min(((viewCenterX - centerX) / ((centerX) * 1.0f)), 1.0f), -1.0f);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            if (disabled) {
                return super.drawChild(canvas, child, drawingTime);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    float offset = getNormalizedOffset(child);
                    applyTransform(child, offset);
                    if (child instanceof ImageView) {
                        // Alpha falls linearly with distance but never below 0.4, and only
                        // ImageView children are faded on this path.
                        float alpha = (1.0f - Math.abs(offset));
                        if (alpha < 0.4f) {
                            alpha = 0.4f;
                        }
                        child.setAlpha(alpha);
                    }
                    // Saving and restoring the canvas keeps the matrix from affecting later
                    // children.
                    int count = canvas.save();
                    canvas.concat(matrix);
                    boolean result = super.drawChild(canvas, child, drawingTime);
                    canvas.restoreToCount(count);
                    return result;
                }
                // older platforms are transformed through getChildStaticTransformation
                return super.drawChild(canvas, child, drawingTime);
            }
        } catch (Exception e) {
            return true;
        }

    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (disabled) {
            return super.getChildStaticTransformation(child, t);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // On newer levels no static transformation is reported, since drawChild already
                // applied the matrix.
                return false;
            } else {
                t.clear();
                t.setTransformationType(Transformation.TYPE_MATRIX);

                applyStaticTransform(child, t, getNormalizedOffset(child));

                return true;
            }
        }
    }


    protected int getXCenterPoint() {
        // Center of the padded content area: width 1000, left padding 20 and right padding 40 give
        // (940 >> 1) + 20 = 490.
        return ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1) + getPaddingLeft();
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final boolean isMovingRight = isMovingRight(e1, e2);
        // A rightward fling maps to D-pad left, the previous item, and a leftward fling maps to
        // D-pad right.
        final int keyCode = isMovingRight ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float realDis;
        // A finger moving left (start x greater than current x) yields a step of 20, and one
        // moving right yields -20.
        if (e1.getX() > e2.getX()) {
            realDis = 20;
        } else {
            realDis = -20;
        }
        // Steps under 10 px pass through unchanged; larger ones are replaced by 20 px, so a 35 px
        // leftward step scrolls only 20.
        if (Math.abs(distanceX) < 10) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        return super.onScroll(e1, e2, realDis, distanceY);
    }

}
