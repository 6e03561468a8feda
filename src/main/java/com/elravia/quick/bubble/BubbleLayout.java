/*
 * Places launch bubbles at absolute positions inside a RelativeLayout, using each BubbleItem's x
 * and y as left and top margins, and lets the user drag or tap them. A long press picks the child
 * under the first touch and arms dragging; ACTION_MOVE then keeps that child on screen and writes
 * its position into both its params and its item, and ACTION_UP hands the item to setAnchor. A tap
 * on a normal child plays a click animation whose listener reports the centre offset and forwards
 * the click. A tap on the centre collapses the ring if it is expanded, and a tap that hits
 * nothing, or comes with no click listener, calls collapse. expand and collapse animate every
 * child except the last toward or away from centerView.
 */
package com.elravia.quick.bubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.control.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BubbleLayout extends RelativeLayout implements View.OnLongClickListener,
		View.OnTouchListener {

	/**
	 * Set by onLongClick when a child lies under the press; cleared with pressedIndex on the next
	 * ACTION_UP.
	 */
	private boolean isDragging;
	private int screenHeight;

	private int screenWidth;
	private ImageLoader iconLoader;
	BubbleCallback listener;
	private LayoutInflater inflater;
	/**
	 * -1 means no child is held; any other value is the index of the child being dragged.
	 */
	private int pressedIndex = -1;
	/**
	 * Raw screen coordinates of ACTION_DOWN; onLongClick hit-tests with these.
	 */
	private float downX;
	private float downY;
	/**
	 * Raw ACTION_DOWN coordinates used for the tap hit-test; during a drag ACTION_MOVE overwrites
	 * them with coordinates relative to this layout.
	 */
	private float currentX;
	private float currentY;
	/**
	 * The last TYPE_CENTER view added by setItems. expand and collapse read it without a null
	 * check, so setItems must have added a centre item first.
	 */
	View centerView;
	/**
	 * Package-private so BubbleAnimationListener can call it when a child's click animation ends.
	 */
	OnClickListener clickListener = null;

	public final void setListener(BubbleCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Stores the listener instead of handing it to View, so clicks reach it only through the child
	 * animation in onTouch, with the child as the clicked view.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public BubbleLayout(final Context paramContext) {
		super(paramContext);
		init();
	}

	public BubbleLayout(final Context paramContext,
			final AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	public BubbleLayout(final Context paramContext,
			final AttributeSet paramAttributeSet, final int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	/**
	 * Screen size is read once here and used as the drag bounds. Registering for both touch and
	 * long click is what links onTouch with onLongClick.
	 */
	private void init() {
		iconLoader = new ImageLoader(getContext());
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		setOnTouchListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * Always returns false so View's own touch handling keeps running, which is what lets
	 * onLongClick fire during a press.
	 */
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch ((paramMotionEvent.getAction() & MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_DOWN:
			downX = paramMotionEvent.getRawX();
			downY = paramMotionEvent.getRawY();
			currentX = paramMotionEvent.getRawX();
			currentY = paramMotionEvent.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// End of a drag: the callback gets the moved item, whose x and y ACTION_MOVE has
			// already updated.
			if (isDragging && hasPressedChild()) {
				if (listener != null) {
					View child = getChildAt(pressedIndex);
					BubbleItem item = (BubbleItem) child
							.getTag();
					 listener.setAnchor(item);
				}
			}
			// Tap path: take the first child, by index, that contains the ACTION_DOWN point.
			if (!hasPressedChild()) {
				View child = null;
				for (int i = 0; i < getChildCount(); i++) {
					if (isPointInView(currentX, currentY, getChildAt(i))) {
						child = getChildAt(i);
						break;
					}
				}
				if (child != null && clickListener != null) {
					BubbleItem item = (BubbleItem) child
							.getTag();
					// The centre bubble never plays the click animation. It collapses the ring
					// only when expanded; otherwise the tap does nothing.
					if (item != null
							&& item.type == BubbleItem.TYPE_CENTER) {
						if (expanded) {
							collapse();
						}
						return false;
					}

					// The click itself is deferred to BubbleAnimationListener, which fires it when
					// this animation ends.
					Animation localAnimation = AnimationUtils.loadAnimation(
							getContext(), R.anim.sat_item_anim_click);
					localAnimation
							.setAnimationListener(new BubbleAnimationListener(
									this, child));
					child.startAnimation(localAnimation);
					if (AppSettings.vibrate) {
						vibrate();
					}
				} else {
					// No child was hit, or no click listener is set, so the tap collapses the
					// ring.
					collapse();
				}
			} else {
				// This reset runs after setAnchor has been called above, so the next gesture
				// starts with no child held.
				isDragging = false;
				pressedIndex = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((isDragging) && (hasPressedChild())) {
				currentX = (int) paramMotionEvent.getX();
				currentY = (int) paramMotionEvent.getY();
				int x = (int) currentX;
				int y = (int) currentY;
				int top;
				int left;
				if (pressedIndex != -1) {
					View child = getChildAt(pressedIndex);
					BubbleItem item = (BubbleItem) child
							.getTag();
					int width = child.getMeasuredWidth();
					int height = child.getMeasuredHeight();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child
							.getLayoutParams();
					// Centres the child on the finger and clamps it to the screen. With
					// screenHeight 1920 and height 120, y 30 gives top 0, y 1900 gives 1800, and y
					// 500 gives 440; left is clamped the same way.
					if (y - height / 2 < 0) {
						top = 0;
					} else if (y - height / 2 > screenHeight - height) {
						top = screenHeight - height;
					} else
						top = y - height / 2;

					if (x - width / 2 < 0) {
						left = 0;
					} else if (x - width / 2 > screenWidth - width) {
						left = screenWidth - width;
					} else
						left = x - width / 2;

					// The position goes into both the params and the item, so setAnchor and a
					// later setItems see where the bubble was dragged.
					params.topMargin = top;
					params.leftMargin = left;
					item.x = left;
					item.y = top;

					child.setTag(item);
					child.setLayoutParams(params);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Pattern 0, 30 waits 0 ms and then vibrates for 30 ms; repeat index -1 plays it once.
	 */
	private void vibrate() {
		((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(new long[] { 0L, 30L }, -1);
	}

	public final void setItems(List paramList) {
		// Read again on every call, so a changed size in preferences takes effect on the next
		// setItems; 40 is the default in dp.
		AppSettings.iconBubbleSize = PreferenceManager
				.getDefaultSharedPreferences(getContext()).getInt(
						"IconBubbleSize", 40);// IconBubbleSize

		// Old views are dropped and the ring starts over in the collapsed state.
		this.expanded = false;
		removeAllViews();
		int l = paramList.size();

		for (int i = 0; i < l; i++) {
			BubbleItem item = (BubbleItem) paramList.get(i);
			View view = this.inflater.inflate(R.layout.bubbleitemlayout,
					this, false);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.bubbleImage);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			float density = getContext().getResources().getDisplayMetrics().density;
			// For example, size 40 at density 1.5 gives a 60 px square. Item x and y below are
			// used as pixels with no scaling.
			int size = (int) (AppSettings.iconBubbleSize * density);
			params.width = size;
			params.height = size;
			params.topMargin = item.y;
			params.leftMargin = item.x;
			view.setLayoutParams(params);
			if (BubbleConfig.backgroundEnabled) {
				int color = BubbleConfig.backgroundColor;
				GradientDrawable gradientDrawable=new GradientDrawable();
				gradientDrawable.setColor(color);
				gradientDrawable.setCornerRadius(5.0f);
				// The shared background goes on normal bubbles only; centre bubbles get their own
				// drawable below.
				if (item.type == BubbleItem.TYPE_NORMAL) {
					view.setBackgroundDrawable(gradientDrawable);
				}
			}

			// If more than one centre item is passed, the last one wins.
			if (item.type == BubbleItem.TYPE_CENTER) {
				centerView = view;
			}
			view.setTag(item);
			if (item.type == BubbleItem.TYPE_CENTER) {
				view.setBackgroundResource(R.drawable.satmenuimage_bg);
				imageView.setImageResource(item.iconRes);
			} else {
				iconLoader.display(item, imageView);
			}
			addView(view);
		}
	}

	/**
	 * Spins the centre image, then moves every child except the last into the centre. The list
	 * given to setItems must end with the centre item for it to be the one left out.
	 */
	public final void collapse() {
		Context context=getContext();
		Animation rotateAnimation=new RotateAnimation(0.0F,360.0F,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.overshoot_interpolator));
		// fillAfter keeps the centre image at its final angle after the spin.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(1000);
		
		View centerImage=centerView.findViewById(R.id.bubbleImage);
		centerImage.startAnimation(rotateAnimation);
		if(AppSettings.vibrate){
			vibrate();
		}
		
		this.expanded = false;
		List localArrayList = new ArrayList();
		// getChildCount() - 1 skips the last child, which setItems added from the final list
		// entry.
		for (int i = 0; i < getChildCount() - 1; i++) {
			localArrayList.add(getChildAt(i));
		}
		// Sorted by descending top plus left, so the child furthest down and right leaves first,
		// and each later child starts 100 ms after the one before.
		Collections.sort(localArrayList, new LayoutOrderComparator());
		// With no other children there is nothing to animate, so the centre margins go to setSize
		// straight away.
		if (localArrayList.isEmpty()) {
			if (listener != null) {
				RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) centerView
						.getLayoutParams();
				listener.setSize(localLayoutParams.leftMargin,
						localLayoutParams.topMargin);
			}
			return;
		}
		for (int i = 0; i < localArrayList.size(); i++) {
			View child = (View) localArrayList.get(i);
			Context localContext = getContext();
			int j = this.animDuration;
			float childLeft = ((RelativeLayout.LayoutParams) child
					.getLayoutParams()).leftMargin;
			float centerLeft = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).leftMargin;
			float childTop = ((RelativeLayout.LayoutParams) child
					.getLayoutParams()).topMargin;
			float centerTop = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).topMargin;
			AnimationSet localAnimationSet = new AnimationSet(false);
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
			localAlphaAnimation.setDuration(500L);
			RotateAnimation localRotateAnimation = new RotateAnimation(0.0F,
					360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			localRotateAnimation.setDuration(500L);
			localRotateAnimation.setRepeatCount(0);
			// Travels from the child's own spot to the centre's. A child at (300, 500) with the
			// centre at (100, 700) moves by (-200, +200).
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					0.0F, centerLeft - childLeft, 0.0F, centerTop - childTop);
			localTranslateAnimation.setDuration(500L);
			localTranslateAnimation.setInterpolator(AnimationUtils
					.loadInterpolator(localContext,
							android.R.anim.anticipate_interpolator));
			// Only the translation is staggered; alpha and rotation start at once.
			localTranslateAnimation.setStartOffset(i * 100);
			// fillAfter false means the child is drawn at its real margins again once the set
			// ends.
			localAnimationSet.setFillAfter(false);
			localAnimationSet.addAnimation(localAlphaAnimation);
			localAnimationSet.addAnimation(localRotateAnimation);
			localAnimationSet.addAnimation(localTranslateAnimation);
			localAnimationSet.setAnimationListener(new VisibilityAnimationListener(this, child, true));
			// An Animation holds one listener, so the last child gets CollapseEndListener in place
			// of the visibility listener.
			if (i == localArrayList.size() - 1) {
				localAnimationSet.setAnimationListener(new CollapseEndListener(this));
			}
			child.startAnimation(localAnimationSet);
		}
	}

	private boolean expanded = false;
	private int animDuration = 500;

	/**
	 * Mirrors collapse. Children start offset onto the centre and move back to their own margins,
	 * fading from 0 to full alpha, with an overshoot. No end listener reports a size.
	 */
	public final void expand() {
		Context context=getContext();
		RotateAnimation localRotateAnimation = new RotateAnimation(360.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		localRotateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.overshoot_interpolator));
		localRotateAnimation.setFillAfter(true);
		localRotateAnimation.setDuration(1000);
		
		View centerImage=centerView.findViewById(R.id.bubbleImage);
		centerImage.startAnimation(localRotateAnimation);

		this.expanded = true;
		List localArrayList = new ArrayList();
		for (int i = 0; i < getChildCount() - 1; i++) {
			localArrayList.add(getChildAt(i));
		}
		Collections.sort(localArrayList, new LayoutOrderComparator());
		for (int i = 0; i < localArrayList.size(); i++) {
			View child = (View) localArrayList.get(i);
			Context localContext = getContext();
			int j = this.animDuration;
			float childLeft = ((RelativeLayout.LayoutParams) child
					.getLayoutParams()).leftMargin;
			float centerLeft = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).leftMargin;
			float childTop = ((RelativeLayout.LayoutParams) child
					.getLayoutParams()).topMargin;
			float centerTop = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).topMargin;
			AnimationSet localAnimationSet = new AnimationSet(false);
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation.setDuration(500L);
			RotateAnimation localRotateAnimation2 = new RotateAnimation(0.0F,
					360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			localRotateAnimation2.setDuration(500L);
			localRotateAnimation2.setRepeatCount(0);
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					centerLeft - childLeft, 0.0F, centerTop - childTop, 0.0F);
			localTranslateAnimation.setDuration(500L);
			localTranslateAnimation.setInterpolator(AnimationUtils
					.loadInterpolator(localContext,
							android.R.anim.overshoot_interpolator));
			localTranslateAnimation.setStartOffset(i * 100);
			localAnimationSet.setFillAfter(false);
			localAnimationSet.addAnimation(localAlphaAnimation);
			localAnimationSet.addAnimation(localRotateAnimation2);
			localAnimationSet.addAnimation(localTranslateAnimation);
			localAnimationSet.setAnimationListener(new VisibilityAnimationListener(this, child, false));
			child.startAnimation(localAnimationSet);
		}
	}

	/**
	 * Compares raw screen coordinates with the view's bounds on screen, with the edges excluded.
	 * For left 100 and width 80, only x strictly between 100 and 180 counts.
	 */
	private static boolean isPointInView(float x, float y,
			View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		if ((x <= left) || (x >= view.getWidth() + left)
				|| (y <= top)
				|| (y >= top + view.getHeight()))
			return false;
		return true;
	}

	private boolean hasPressedChild() {
		return pressedIndex != -1;
	}

	/**
	 * Clears the icon loader's cache; the views stay in place.
	 */
	public final void recycle() {
		iconLoader.clearCache();
	}

	/**
	 * Picks the first child, by index, under the ACTION_DOWN point and arms dragging. Returning
	 * true consumes the long press; returning false when nothing is hit leaves dragging off.
	 */
	@Override
	public boolean onLongClick(View paramView) {
		int i = 0;
		while (true) {
			if (i >= getChildCount()) {
				i = -1;
				break;
			}
			View child = getChildAt(i);
			if (isPointInView(downX, downY, child)) {
				break;
			}
			i++;
		}
		if (i != -1) {
			isDragging = true;
			pressedIndex = i;
			return true;
		}
		return false;
	}
}
