package com.elravia.base.ui;

public interface IDegreeProvider {
	
	/**
	 * Returns the angles for the item at the given index at the given scale.
	 */
	float[] getDegrees(int index, float scale);
}
