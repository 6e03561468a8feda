/*
 * Draws dark gradient bands over a scrollable view's edges and decides whether that view should be
 * drawn through a drawing cache. create returns null when animations are off, so callers must
 * handle a missing helper. The cache, refresh and transition methods do nothing until attach
 * enables the helper, records the container and PanelListener, and runs the first overflow check.
 * checkOverflow compares the container with the target along the scroll axis and stores the
 * result; refresh (via ScrollCheckRunnable) and layout transitions (via LayoutTransitionListener)
 * re-run it, and updateCache applies the stored result to a view.
 */
package com.elravia.quick.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.LinearLayout;

import com.common.util.DeviceUtils;

public final class FadingEdgeHelper {
    private Context context;
    private View target;
    private PanelListener listener;
    /**
     * Edge depth in canvas units, fixed at 18 by the constructor; getFadeSize returns it too.
     */
    private int fadeLength;
    /**
     * False as constructed, which selects the width comparison in checkOverflow and the left/right
     * bands in drawEdges; true switches both to the vertical axis.
     */
    private boolean horizontal;
    /**
     * Last decision made by checkOverflow; updateCache reads it.
     */
    private boolean cacheEnabled = false;
    private boolean enabled = false;
    private LinearLayout container ;
    /**
     * Makes the first checkOverflow notify the listener even when the decision equals the initial
     * false.
     */
    private boolean firstUpdate = true;
    private boolean attached = false;

    private FadingEdgeHelper(Context context, View view) {
        this.target = view;
        this.context = context;
        this.fadeLength = 18;
        this.horizontal = false;
    }

    /**
     * Returns null when DeviceUtils.areAnimationsOff(context) is true.
     */
    public static FadingEdgeHelper create(Context context, View view) {
        return !DeviceUtils.areAnimationsOff(context) ? new FadingEdgeHelper(context, view) : null;
    }

    /**
     * A disabled helper stays off; the built-in fading edges are turned off either way.
     */
    public final void attach(PanelListener listener, LinearLayout container, boolean disabled) {
        enabled = !disabled;
        target.setVerticalFadingEdgeEnabled(false);
        target.setHorizontalFadingEdgeEnabled(false);
        if(enabled)
        {
            this.listener = listener;
            this.container = container;
            attached = true;
            // If attach runs before layout, both sizes read 0, so the first check stores false; a
            // later refresh recomputes it.
            checkOverflow();
        }
    }

    /**
     * Builds the view's drawing cache when cacheEnabled is set; otherwise destroys any cache.
     */
    public final void updateCache(View view) {
        if(!enabled)
            return;
        if(cacheEnabled)
        {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return;
        } else
        {
            // The non-cache branch also clears the view's background drawable, and the cache
            // branch does not put it back.
            view.setBackgroundDrawable(null);
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            return;
        }
    }

    public final void refresh() {
        if(!enabled)
            return;
        // Posting the check to the target makes it run later on the target's UI thread, after the
        // caller returns.
        target.post(new ScrollCheckRunnable(this));
    }

    /**
     * Paints up to four bands inside the given rectangle with one shared paint and matrix; each
     * band scales the unit gradient by fadeLength times its fade fraction, then rotates and
     * translates it onto its edge.
     */
    public final void drawEdges(Canvas canvas, int left, int right, int top, int bottom, float leftFade, float rightFade) {
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        // The gradient spans y 0 to 1 from the dark start colour to transparent; CLAMP holds the
        // end colours outside that span.
        Shader shader = new LinearGradient(0F, 0F, 0F, 1F, 0xcc000000, 0, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Caps the band at half the rectangle so opposite bands cannot overlap: with fadeLength
        // 18, left 0 and right 30, 18 > 12, so edgeSize becomes 15.
        int edgeSize = fadeLength;
        if(horizontal && (top + edgeSize) > (bottom - edgeSize))
            edgeSize = (bottom - top) / 2;
        if(!horizontal && (left + edgeSize) > (right - edgeSize))
            edgeSize = (right - left) / 2;
        boolean drawTop;
        boolean drawBottom;
        float topFadeTmp;
        float bottomFadeTmp;
        if(horizontal)
        {
            topFadeTmp = Math.max(0.0F, Math.min(1.0F, 0.0F));
            drawTop = topFadeTmp * fadeLength > 1.0F;
			bottomFadeTmp = Math.max(0.0F, Math.min(1.0F, 0.0F));
            drawBottom = bottomFadeTmp * fadeLength > 1.0F;
        } else
        {
            topFadeTmp = 0.0F;
            bottomFadeTmp = 0.0F;
            drawBottom = false;
            drawTop = false;
        }
        boolean drawLeft;
        boolean drawRight;
        float leftFadeTmp;
        float rightFadeTmp;
        // Left and right fractions are clamped to 0..1, and a band is drawn only when fraction
        // times fadeLength exceeds 1: 0.05 gives 0.9 and is skipped, 0.1 gives 1.8 and is drawn.
        if(!horizontal)
        {
            leftFadeTmp = Math.max(0.0F, Math.min(1.0F, leftFade));
            drawLeft = leftFadeTmp * fadeLength > 1.0F;
            rightFadeTmp = Math.max(0.0F, Math.min(1.0F, rightFade));
            drawRight = rightFadeTmp * fadeLength > 1.0F;
        } else
        {
            drawLeft = false;
            drawRight = false;
            leftFadeTmp = 0.0F;
            rightFadeTmp = 0.0F;
        }
        // setScale resets the shared matrix for each band, so earlier bands' rotation and
        // translation do not carry over.
        if(drawTop)
        {
            matrix.setScale(1.0F, topFadeTmp * fadeLength);
            matrix.postTranslate(left, top);
            shader.setLocalMatrix(matrix);
            canvas.drawRect(left, top, right, top + edgeSize, paint);
        }
        if(drawBottom)
        {
            matrix.setScale(1.0F, fadeLength * bottomFadeTmp);
            matrix.postRotate(180F);
            matrix.postTranslate(left, bottom);
            shader.setLocalMatrix(matrix);
            canvas.drawRect(left, bottom - edgeSize, right, bottom, paint);
        }
        if(drawLeft)
        {
            matrix.setScale(1.0F, fadeLength * leftFadeTmp);
            // Rotating by -90 turns the gradient to run along +x, inward from the left edge; the
            // right band's 90 and the bottom band's 180 point inward the same way.
            matrix.postRotate(-90F);
            matrix.postTranslate(left, top);
            shader.setLocalMatrix(matrix);
            canvas.drawRect(left, top, left + edgeSize, bottom, paint);
        }
        if(drawRight)
        {
            matrix.setScale(1.0F, fadeLength * rightFadeTmp);
            matrix.postRotate(90F);
            matrix.postTranslate(right, top);
            shader.setLocalMatrix(matrix);
            canvas.drawRect(right - edgeSize, top, right, bottom, paint);
        }
    }

    public final int getFadeLength() {
        return fadeLength;
    }

    public final int getFadeSize() {
        return fadeLength;
    }

    /**
     * Registers a listener so overflow is rechecked at each transition start and end; ignored
     * while disabled or for a null transition.
     */
    public final void addTransitionWatcher(LayoutTransition layouttransition) {
        if(!enabled || layouttransition == null)
        {
            return;
        } else
        {
            layouttransition.addTransitionListener(new LayoutTransitionListener(this));
            return;
        }
    }

    /**
     * Uses the cache only while the target is not hardware accelerated, the container is larger
     * along the axis, and no container layout transition runs; for example, a 400-wide container
     * in a 300-wide software view with no running transition gives true.
     */
    public final void checkOverflow() {
         if ((!this.attached) || (!this.enabled)) {
            return;
        }
        LayoutTransition layouttransition = container.getLayoutTransition();
         boolean useCache = false;
         int contentSize = this.horizontal ? this.container.getHeight() : this.container.getWidth();
         int viewSize = this.horizontal ? this.target.getHeight() : this.target.getWidth();
         // content larger than the view and no hardware acceleration: use the drawing cache
         if (!this.target.isHardwareAccelerated() && (contentSize > viewSize) && ((layouttransition == null) || (!layouttransition.isRunning()))) {
	        useCache = true;
	    }
        // onHide fires only on the first check or when the decision flips, so repeated refreshes
        // with unchanged sizes stay silent.
        if ((this.firstUpdate) || (useCache != this.cacheEnabled)) {
            this.cacheEnabled = useCache;
            this.firstUpdate = false;
            this.listener.onHide();
        }
    }
}
