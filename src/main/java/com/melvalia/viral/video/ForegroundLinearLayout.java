/*
 * A LinearLayoutCompat that paints one drawable over its children, placed by a gravity and either
 * spanning the whole view or kept inside the padding. Setters and layout or size changes only
 * raise the boundsChanged flag. draw recomputes the drawable's bounds once per change from that
 * flag, then paints the drawable after the children. The drawable is also wired into the view's
 * callback, state, hotspot and jump-to-state handling, so animated or stateful foregrounds behave
 * like a background would.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A LinearLayout with Foreground.
 */
public class ForegroundLinearLayout extends LinearLayoutCompat {

    private Drawable foreground;
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();
    private int foregroundGravity = Gravity.FILL;
    protected boolean foregroundInsidePadding = true;
    /**
     * Set whenever the drawable, gravity, layout or size changes; draw reads and clears it, so
     * bounds are not recomputed on every frame.
     */
    boolean boundsChanged = false;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the foreground, its gravity and the padding flag from XML; absent attributes keep
        // FILL gravity and true, and the array is recycled after the last read.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);

        foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity,
                foregroundGravity);

        Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }

        foregroundInsidePadding = a.getBoolean(
                R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);

        a.recycle();
    }


    /**
     * Describes how the foreground is positioned. Defaults to FILL.
     *
     * @return foreground gravity.
     * @see #setForegroundGravity(int)
     */
    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    /**
     * Describes how the foreground is positioned.
     *
     * @param foregroundGravity See {@link android.view.Gravity}
     * @see #getForegroundGravity()
     */
    @Override
    public void setForegroundGravity(int foregroundGravity) {
        // Missing axes are filled in: a gravity with no horizontal part gets START and one with no
        // vertical part gets TOP, so CENTER_HORIZONTAL is stored as CENTER_HORIZONTAL|TOP, while
        // FILL already has both axes and stays as is.
        if (this.foregroundGravity != foregroundGravity) {
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }

            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }

            this.foregroundGravity = foregroundGravity;
            boundsChanged = true;
            if (this.foregroundGravity == Gravity.FILL && this.foreground != null) {
                Rect padding = new Rect();
                this.foreground.getPadding(padding);
            }

            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claiming the foreground here lets its invalidate and scheduling calls redraw this view.
        return super.verifyDrawable(who) || (who == foreground);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    /**
     * @param drawable The drawable to be drawn on top of the children.
     */
    @Override
    public void setForeground(Drawable drawable) {
        // The old drawable loses its callback and scheduled frames first, so it can no longer
        // redraw or animate this view.
        if (this.foreground != drawable) {
            if (this.foreground != null) {
                this.foreground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }

            this.foreground = drawable;
            boundsChanged = true;

            if (drawable != null) {
                // Layouts skip draw by default; turning that off is what makes draw run and paint
                // the foreground, and a null foreground turns it back on.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (this.foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ORs in the framework flag, so a pass with changed false leaves an earlier pending
        // recompute in place.
        boundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        final Drawable foreground = this.foreground;
        if (foreground != null) {
            final Drawable foregroundDrawable = foreground;

            if (boundsChanged) {
                boundsChanged = false;
                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                // When foregroundInsidePadding is true the area is the whole view; when false it
                // is inset by the padding, e.g. a 200x100 view with 10 padding on each side gives
                // (10,10)-(190,90).
                if (foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
                            h - getPaddingBottom());
                }
                // Gravity.apply places a box of the drawable's intrinsic size inside that area;
                // FILL stretches it over the whole area, so a drawable with no intrinsic size
                // still covers it.
                Gravity.apply(foregroundGravity, foregroundDrawable.getIntrinsicWidth(),
                        foregroundDrawable.getIntrinsicHeight(), selfBounds, overlayBounds);
                foregroundDrawable.setBounds(overlayBounds);
            }
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            // Passes the touch point on so a hotspot-aware drawable can center its effect there.
            foreground.setHotspot(x, y);
        }
    }

}
