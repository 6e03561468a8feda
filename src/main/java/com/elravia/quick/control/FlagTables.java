package com.elravia.quick.control;

/**
 * Fixed tables of per-field format flags.
 */
public final class FlagTables {
	/**
	 * The values are passed through as they stand.
	 */
	public static final int[] primaryFlags = new int[] { 288, 8224, 8224, 8224, 8224, 8224, 8224, 8224 };

	public static final int[] secondaryFlags = new int[] { 16416, 16416, 16416 };
}
