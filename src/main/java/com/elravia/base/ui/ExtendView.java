package com.elravia.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that draws a highlighted outline around itself while it is
 * editable.
 */
public class ExtendView extends FrameLayout {
    /**
     * 状态. Indicate that the window frame is not being dragged.
     */
    public static final int GROW_NONE = (1 << 0);
    /**
     * 状态. Indicate that the dragged edge is the left one.
     */
    public static final int GROW_LEFT_EDGE = (1 << 1);
    /**
     * 状态. Indicate that the dragged edge is the right one.
     */
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    /**
     * 状态. Indicate that the dragged edge is the top one.
     */
    public static final int GROW_TOP_EDGE = (1 << 3);
    /**
     * 状态. Indicate that the dragged edge is the bottom one.
     */
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    /**
     * 状态. Indicate that the whole frame is being dragged.
     */
    public static final int MOVE = (1 << 5);

    // The stroke width used to paint the window frame, in dp.
    private static final float OUTLINE_DP = 8F;
    // The default highlight color.
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFF33B5E5;

    // This is the paint used to draw the frame as a stroke.
    private final Paint outlinePaint = new Paint();

    // The stroke width used to paint the window frame, in pixels, converted
    // from OUTLINE_DP by the screen density.
    private float outlineWidth;
    // The color used to highlight the frame.
    private int highlightColor;
    // Whether the frame is drawn.
    private boolean isEditable;

    /**
     * Distance in pixels within which a touch counts as hitting an edge of the frame. It is not
     * scaled by density, so on dense screens the band is narrower in physical size.
     */
    public static final int hysteresis = 20;

    // Returns which edge of the frame lies within hysteresis of the given
    // point, MOVE if the point is inside the frame, or GROW_NONE otherwise.
    public int getHit(float x, float y) {
        // The rectangle is in the view's own coordinates, so x and y must be relative to this
        // view, not to the parent or screen.
        Rect r = new Rect(0, 0, getWidth(), getHeight());

        // The range checks reach hysteresis past each corner, so a touch slightly outside a corner
        // still counts as being on the edge.
        boolean yInRange = (y >= r.top - hysteresis)
                && (y < r.bottom + hysteresis);
        boolean xInRange = (x >= r.left - hysteresis)
                && (x < r.right + hysteresis);
        // Each later edge test overwrites the earlier one, so near a corner bottom beats top and
        // right beats left. In a view narrower than 2 * hysteresis, the right edge wins even over
        // a point at the left edge.
        int result = GROW_NONE;
        if ((Math.abs(r.left - x) < hysteresis) && yInRange)
            result = GROW_LEFT_EDGE;
        if ((Math.abs(r.right - x) < hysteresis) && yInRange)
            result = GROW_RIGHT_EDGE;
        if ((Math.abs(r.top - y) < hysteresis) && xInRange)
            result = GROW_TOP_EDGE;
        if ((Math.abs(r.bottom - y) < hysteresis) && xInRange)
            result = GROW_BOTTOM_EDGE;
        // MOVE is returned only when no edge matched. Because contains() excludes right and
        // bottom, a point just outside the frame and beyond the bands gives GROW_NONE.
        if ((result == GROW_NONE) && r.contains((int) x, (int) y))
            result = MOVE;

        return result;
    }

    /**
     * Simple constructor to use when creating a view from code.
     * 
     * @param context
     *            The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public ExtendView(Context context) {
        super(context);
        this.init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * 
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     * 
     * @param context
     *            The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     * @see #ExtendView(Context, AttributeSet, int)
     */
    public ExtendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     * 
     * @param context
     *            The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr
     *            An attribute in the current theme that contains a reference to
     *            a style resource that supplies default values for the view.
     *            Can be 0 to not look for defaults.
     */
    public ExtendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     * 
     * @param context
     *            The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr
     *            An attribute in the current theme that contains a reference to
     *            a style resource that supplies default values for the view.
     *            Can be 0 to not look for defaults.
     * @param defStyleRes
     *            A resource identifier of a style resource that supplies
     *            default values for the view, used only if defStyleAttr is 0 or
     *            can not be found in the theme. Can be 0 to not look for
     *            defaults.
     */
    public ExtendView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    /**
     * Gets whether or not the view is editable, resizable and moveable
     * 
     * @return True if editable, resizable, moveable
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Sets whether or not the view is editable, resizable and moveable
     * 
     * @param isEditable
     *            True to make editable, resizable and moveable
     */
    public void setEditable(boolean isEditable) {
        // Only the flag is stored. The outline changes on the next redraw, so callers must
        // invalidate the view to see it.
        this.isEditable = isEditable;
    }

    /*
     * Initialize.
     */
    private void init() {
        // A new instance always starts with the default color and non-editable, so the outline
        // stays hidden until setEditable(true) is called.
        this.highlightColor = DEFAULT_HIGHLIGHT_COLOR;
        // A frame layout skips onDraw unless told it draws, so the outline is drawn even without
        // a background.
        this.setWillNotDraw(false);

        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setAntiAlias(true);

        // Example: with density 2.0, the 8 dp outline is 16 px wide.
        this.outlineWidth = this.dpToPx(OUTLINE_DP);
    }

    /*
     * Converts the value of dp to pixel according to the screen density.
     */
    private float dpToPx(float dp) {
        return dp * this.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the outline over the background while the view is editable.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isEditable) {
            Path path = new Path();
            // The stroke is centred on the bounds, so only the inner half of the width, 8 px at
            // density 2.0, falls inside the view and the rest is clipped.
            this.outlinePaint.setStrokeWidth(this.outlineWidth);

            Rect outlineRect = new Rect(0, 0, getWidth(), getHeight());
            path.addRect(new RectF(outlineRect), Path.Direction.CW);
            outlinePaint.setColor(this.highlightColor);
            canvas.drawPath(path, outlinePaint);
        }
    }
}
