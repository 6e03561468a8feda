/*
 * Animation that turns a view about its vertical axis from one angle to another, around a fixed
 * pivot point. The constructor stores the angle range and pivot, initialize creates the Camera,
 * and each frame applyTransformation interpolates the angle and writes a 3D rotation into the
 * transformation matrix.
 */
package com.elravia.base.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private Camera mCamera;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;

    public FlipAnimation(final float fromDegrees, final float toDegrees,
            final float centerX, final float centerY) {

        mFromDegrees = fromDegrees;

        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;

    }

    @Override
    public void initialize(final int width, final int height,
            final int parentWidth, final int parentHeight) {

        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, so applyTransformation relies on initialize having run
        // first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime,
            final Transformation transformation) {

        final float fromDegrees = mFromDegrees;
        // Linear interpolation: from 0 to 180 at time 0.5 gives 0 + 180 * 0.5 = 90 degrees.
        final float degrees = fromDegrees
                + ((mToDegrees - fromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = transformation.getMatrix();

        camera.save();

        camera.rotateY(degrees);

        camera.getMatrix(matrix);

        camera.restore();

        // Shifting the pivot to the origin before the rotation and back after it makes the view
        // turn around centerX, centerY instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);

        matrix.postTranslate(centerX, centerY);

    }

}
