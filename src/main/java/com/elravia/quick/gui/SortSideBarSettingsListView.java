package com.elravia.quick.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.SettingsAdapter;

import java.util.List;

/**
 * A ListView of SettingsAdapter rows that the user reorders by dragging a row by its handle (the
 * position number and icon). The row follows the finger; when the finger lifts after a move, the
 * listener is told.
 */
public class SortSideBarSettingsListView extends ListView {
	private SideBarListener sideBarListener;
	/**
	 * INVALID_POSITION means no drag is under way, and onTouchEvent then leaves the event to
	 * ListView.
	 */
	private int dragPosition = INVALID_POSITION;
	private boolean moved;

	public SortSideBarSettingsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSideBarListener(SideBarListener listener) {
		sideBarListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View row = (position == INVALID_POSITION) ? null : getChildAt(position - getFirstVisiblePosition());
			// Only a press left of the icon's right edge starts a drag. Other presses reach the
			// ListView for scrolling and clicks.
			if (row != null && ev.getX() < row.findViewById(R.id.icon_view).getRight()) {
				dragPosition = position;
				moved = false;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (target != INVALID_POSITION && target != dragPosition) {
				SettingsAdapter adapter = (SettingsAdapter) getAdapter();
				List items = adapter.getItems();
				// Moves the row rather than swapping it: dragging from 2 to 5 shifts the rows at 3
				// to 5 up one place.
				items.add(target, items.remove(dragPosition));
				// setItems numbers sortOrder by the new order
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				// The dragged row now sits at target, so the next move starts from there.
				dragPosition = target;
				moved = true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancel ends the drag like a lift, so a drag cut short still reports its moves.
			dragPosition = INVALID_POSITION;
			if (moved && sideBarListener != null) {
				sideBarListener.onItemsReordered();
			}
		}
		return true;
	}
}
