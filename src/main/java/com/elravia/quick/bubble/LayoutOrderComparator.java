/*
 * Orders views by the sum of their top and left margins, largest first. For tops 100 and 300 with
 * lefts 50 and 0, the second view (sum 300) sorts before the first (sum 150). Null views, or
 * params without margins, compare as equal.
 */
package com.elravia.quick.bubble;

import android.view.View;
import android.view.ViewGroup;

import java.util.Comparator;

public final class LayoutOrderComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		int result=0;
		View lhsView=(View)lhs;
		View rhsView=(View)rhs;
		if((lhsView==null)||(rhsView==null)){
			return result;
		}

		if((lhsView.getLayoutParams()instanceof ViewGroup.MarginLayoutParams)&&(rhsView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)){
			ViewGroup.MarginLayoutParams lhsLayoutParams=(ViewGroup.MarginLayoutParams)lhsView.getLayoutParams();
			ViewGroup.MarginLayoutParams rhsLayoutParams=(ViewGroup.MarginLayoutParams)rhsView.getLayoutParams();
			int i=rhsLayoutParams.topMargin-lhsLayoutParams.topMargin;
			result=i+(rhsLayoutParams.leftMargin-lhsLayoutParams.leftMargin);
		}
		return result;
	}

}
