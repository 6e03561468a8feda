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

/**
 * Children are placed by top and left margins; the center item must be the last child because
 * expand and collapse skip the final index.
 */
public class BubbleLayout extends RelativeLayout implements View.OnLongClickListener,
		View.OnTouchListener {

	private boolean isDragging;
	private int screenHeight;

	private int screenWidth;
	private ImageLoader iconLoader;
	BubbleCallback listener;
	private LayoutInflater inflater;
	private int pressedIndex = -1;
	private float downX;
	private float downY;
	private float currentX;
	private float currentY;
	View centerView;
	OnClickListener clickListener = null;

	public final void setListener(BubbleCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * The click listener is stored instead of registered on the view, and is called only after the
	 * click animation ends.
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

	private void init() {
		iconLoader = new ImageLoader(getContext());
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		setOnTouchListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Masks off the pointer index so multi-touch actions still match the plain constants.
		switch ((paramMotionEvent.getAction() & 0xFF)) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are recorded so onLongClick can hit-test with
			// getLocationOnScreen.
			downX = paramMotionEvent.getRawX();
			downY = paramMotionEvent.getRawY();
			currentX = paramMotionEvent.getRawX();
			currentY = paramMotionEvent.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Dropping a dragged item hands it to the listener as the new anchor.
			if (isDragging && hasPressedChild()) {
				if (listener != null) {
					View localView = getChildAt(pressedIndex);
					BubbleItem localBubbleItem = (BubbleItem) localView
							.getTag();
					 listener.setAnchor(localBubbleItem);
				}
			}
			if (!hasPressedChild()) {
				View localView = null;
				for (int i = 0; i < getChildCount(); i++) {
					if (isPointInView(currentX, currentY, getChildAt(i))) {
						localView = getChildAt(i);
						break;
					}
				}
				if (localView != null && clickListener != null) {
					BubbleItem localBubbleItem = (BubbleItem) localView
							.getTag();
					if (localBubbleItem != null
							&& localBubbleItem.type == BubbleItem.TYPE_CENTER) {
						if (expanded) {
							collapse();
						}
						return false;
					}

					Animation localAnimation = AnimationUtils.loadAnimation(
							getContext(), R.anim.sat_item_anim_click);
					localAnimation
							.setAnimationListener(new BubbleAnimationListener(
									this, localView));
					localView.startAnimation(localAnimation);
					if (AppSettings.vibrate) {
						vibrate();
					}
				} else {
					// A tap on empty space, or any tap with no click listener set, collapses the
					// menu.
					collapse();
				}
			} else {
				isDragging = false;
				pressedIndex = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((isDragging) && (hasPressedChild())) {
				// Move uses view-relative coordinates while ACTION_DOWN stores raw ones, so a
				// drag-free tap compares raw positions against screen locations.
				currentX = (int) paramMotionEvent.getX();
				currentY = (int) paramMotionEvent.getY();
				int i = (int) currentX;
				int j = (int) currentY;
				int k;
				int m;
				if (pressedIndex != -1) {
					View localView = getChildAt(pressedIndex);
					BubbleItem localBubbleItem = (BubbleItem) localView
							.getTag();
					int n = localView.getMeasuredWidth();
					int i1 = localView.getMeasuredHeight();
					RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) localView
							.getLayoutParams();
					// Clamps the centered top edge into the screen: with height 1920, item 100 and
					// touch y 1900, the top becomes 1820.
					if (j - i1 / 2 < 0) {
						k = 0;
					} else if (j - i1 / 2 > screenHeight - i1) {
						k = screenHeight - i1;
					} else
						k = j - i1 / 2;

					if (i - n / 2 < 0) {
						m = 0;
					} else if (i - n / 2 > screenWidth - n) {
						m = screenWidth - n;
					} else
						m = i - n / 2;

					localLayoutParams.topMargin = k;
					localLayoutParams.leftMargin = m;
					localBubbleItem.x = m;
					localBubbleItem.y = k;

					// The item carries the new x and y, so listeners reading the tag see the
					// dropped position.
					localView.setTag(localBubbleItem);
					localView.setLayoutParams(localLayoutParams);
				}
			}
			break;
		}
		return false;
	}

	private void vibrate() {
		((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(new long[] { 0L, 30L }, -1);
	}

	public final void setItems(List paramList) {
		// The saved size is read again on every call, with 40 dp when unset.
		AppSettings.iconBubbleSize = PreferenceManager
				.getDefaultSharedPreferences(getContext()).getInt(
						"IconBubbleSize", 40);// IconBubbleSize

		// Old children are removed, so expanded is reset to match the fresh layout.
		this.expanded = false;
		removeAllViews();
		int l = paramList.size();

		for (int i = 0; i < l; i++) {
			BubbleItem localBubbleItem = (BubbleItem) paramList.get(i);
			View localView = this.inflater.inflate(R.layout.bubbleitemlayout,
					this, false);
			ImageView localImageView = (ImageView) localView
					.findViewById(R.id.bubbleImage);
			RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) localView
					.getLayoutParams();
			float density = getContext().getResources().getDisplayMetrics().density;
			int j = (int) (AppSettings.iconBubbleSize * density);
			localLayoutParams.width = j;
			localLayoutParams.height = j;
			localLayoutParams.topMargin = localBubbleItem.y;
			localLayoutParams.leftMargin = localBubbleItem.x;
			localView.setLayoutParams(localLayoutParams);
			if (BubbleConfig.backgroundEnabled) {
				int color = BubbleConfig.backgroundColor;
				GradientDrawable gradientDrawable=new GradientDrawable();
				gradientDrawable.setColor(color);
				gradientDrawable.setCornerRadius(5.0f);
				if (localBubbleItem.type == BubbleItem.TYPE_NORMAL) {
					// The rounded background applies only to normal items; the center item gets
					// its own resource below.
					localView.setBackgroundDrawable(gradientDrawable);
				}
			}

			if (localBubbleItem.type == BubbleItem.TYPE_CENTER) {
				// centerView must be set by an item of type center before expand or collapse,
				// which dereference it.
				centerView = localView;
			}
			localView.setTag(localBubbleItem);
			if (localBubbleItem.type == BubbleItem.TYPE_CENTER) {
				localView.setBackgroundResource(R.drawable.satmenuimage_bg);
				localImageView.setImageResource(localBubbleItem.iconRes);
			} else {
				iconLoader.display(localBubbleItem, localImageView);
			}
			addView(localView);
		}
	}

	public final void collapse() {
		Context context=getContext();
		Animation rotateAnimation=new RotateAnimation(0.0F,360.0F,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.overshoot_interpolator));
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(1000);
		
		View bubbleOutUImage=centerView.findViewById(R.id.bubbleImage);
		bubbleOutUImage.startAnimation(rotateAnimation);
		if(AppSettings.vibrate){
			vibrate();
		}
		
		this.expanded = false;
		List localArrayList = new ArrayList();
		// The last child is skipped as the center item, so it must be added last.
		for (int i = 0; i < getChildCount() - 1; i++) {
			localArrayList.add(getChildAt(i));
		}
		Collections.sort(localArrayList, new LayoutOrderComparator());
		// With only the center item left, the size is reported at once because no animation end
		// will do it.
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
			View localView = (View) localArrayList.get(i);
			Context localContext = getContext();
			int j = this.animDuration;
			float f1 = ((RelativeLayout.LayoutParams) localView
					.getLayoutParams()).leftMargin;
			float f2 = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).leftMargin;
			float f3 = ((RelativeLayout.LayoutParams) localView
					.getLayoutParams()).topMargin;
			float f4 = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).topMargin;
			AnimationSet localAnimationSet = new AnimationSet(false);
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
			localAlphaAnimation.setDuration(500L);
			RotateAnimation localRotateAnimation = new RotateAnimation(0.0F,
					360.0F, 1, 0.5F, 1, 0.5F);
			localRotateAnimation.setDuration(500L);
			localRotateAnimation.setRepeatCount(0);
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					0.0F, f2 - f1, 0.0F, f4 - f3);
			localTranslateAnimation.setDuration(500L);
			localTranslateAnimation.setInterpolator(AnimationUtils
					.loadInterpolator(localContext,
							android.R.anim.anticipate_interpolator));
			// Each item starts 100 ms after the previous one, so the fifth item waits 400 ms.
			localTranslateAnimation.setStartOffset(i * 100);
			localAnimationSet.setFillAfter(false);
			localAnimationSet.addAnimation(localAlphaAnimation);
			localAnimationSet.addAnimation(localRotateAnimation);
			localAnimationSet.addAnimation(localTranslateAnimation);
			localAnimationSet.setAnimationListener(new VisibilityAnimationListener(this, localView, true));
			// This replaces the visibility listener, so the last item is handled by
			// CollapseEndListener alone.
			if (i == localArrayList.size() - 1) {
				localAnimationSet.setAnimationListener(new CollapseEndListener(this));
			}
			localView.startAnimation(localAnimationSet);
		}
	}

	private boolean expanded = false;
	private int animDuration = 500;

	public final void expand() {
		Context context=getContext();
		// Spins the center icon opposite to collapse, from 360 back to 0 degrees.
		RotateAnimation localRotateAnimation = new RotateAnimation(360.0F, 0.0F,
				1, 0.5F, 1, 0.5F);
		localRotateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.overshoot_interpolator));
		localRotateAnimation.setFillAfter(true);
		localRotateAnimation.setDuration(1000);
		
		View bubbleOutUImage=centerView.findViewById(R.id.bubbleImage);
		bubbleOutUImage.startAnimation(localRotateAnimation);

		this.expanded = true;
		List localArrayList = new ArrayList();
		for (int i = 0; i < getChildCount() - 1; i++) {
			localArrayList.add(getChildAt(i));
		}
		Collections.sort(localArrayList, new LayoutOrderComparator());
		for (int i = 0; i < localArrayList.size(); i++) {
			View localObject = (View) localArrayList.get(i);
			Context localContext = getContext();
			int j = this.animDuration;
			float f1 = ((RelativeLayout.LayoutParams) localObject
					.getLayoutParams()).leftMargin;
			float f2 = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).leftMargin;
			float f3 = ((RelativeLayout.LayoutParams) localObject
					.getLayoutParams()).topMargin;
			float f4 = ((RelativeLayout.LayoutParams) this.centerView
					.getLayoutParams()).topMargin;
			AnimationSet localAnimationSet = new AnimationSet(false);
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation.setDuration(500L);
			RotateAnimation localRotateAnimation2 = new RotateAnimation(0.0F,
					360.0F, 1, 0.5F, 1, 0.5F);
			localRotateAnimation2.setDuration(500L);
			localRotateAnimation2.setRepeatCount(0);
			// Starts at the center item's offset and moves back to zero, so items fly out from the
			// center.
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					f2 - f1, 0.0F, f4 - f3, 0.0F);
			localTranslateAnimation.setDuration(500L);
			localTranslateAnimation.setInterpolator(AnimationUtils
					.loadInterpolator(localContext,
							android.R.anim.overshoot_interpolator));
			localTranslateAnimation.setStartOffset(i * 100);
			localAnimationSet.setFillAfter(false);
			localAnimationSet.addAnimation(localAlphaAnimation);
			localAnimationSet.addAnimation(localRotateAnimation2);
			localAnimationSet.addAnimation(localTranslateAnimation);
			localAnimationSet.setAnimationListener(new VisibilityAnimationListener(this, localObject, false));
			localObject.startAnimation(localAnimationSet);
		}
	}

	private static boolean isPointInView(float paramFloat1, float paramFloat2,
			View paramView) {
		int[] arrayOfInt = new int[2];
		paramView.getLocationOnScreen(arrayOfInt);
		int i = arrayOfInt[0];
		int j = arrayOfInt[1];
		// The edges are excluded, so a point exactly on a border counts as outside.
		if ((paramFloat1 <= i) || (paramFloat1 >= paramView.getWidth() + i)
				|| (paramFloat2 <= j)
				|| (paramFloat2 >= j + paramView.getHeight()))
			return false;
		return true;
	}

	private boolean hasPressedChild() {
		return pressedIndex != -1;
	}

	public final void recycle() {
		iconLoader.clearCache();
	}

	@Override
	public boolean onLongClick(View paramView) {
		int i = 0;
		while (true) {
			if (i >= getChildCount()) {
				i = -1;
				break;
			}
			View localView = getChildAt(i);
			if (isPointInView(downX, downY, localView)) {
				break;
			}
			i++;
		}
		if (i != -1) {
			isDragging = true;
			pressedIndex = i;
			// Returning true consumes the long press and starts dragging that child.
			return true;
		}
		return false;
	}
}
