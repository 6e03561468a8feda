package com.elravia.base.ui;

public interface IDegreeProvider {
	
	/**
	 * Returns the angles of count items spread over range degrees.
	 */
	float[] getDegrees(int count, float range);
}
