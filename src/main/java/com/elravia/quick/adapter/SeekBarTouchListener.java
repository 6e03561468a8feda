/*
 * On any touch of the seek bar, asks its parent not to intercept touch events, so a drag stays
 * with the bar, and returns false so the bar still handles the event itself.
 */
package com.elravia.quick.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.elravia.base.ui.widgets.DiscreteSeekBar;

final class SeekBarTouchListener implements View.OnTouchListener{
	final BottomPagerAdapter adapter ;
    private final DiscreteSeekBar seekBar;

    SeekBarTouchListener(BottomPagerAdapter bottompageradapter, DiscreteSeekBar discreteseekbar) {
        super();
    	adapter = bottompageradapter;
        seekBar = discreteseekbar;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        // A bar with no parent has nothing to block.
        if(seekBar.getParent() != null)
            seekBar.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
