package com.elravia.quick;

/**
 * The encoded expected values of key-file fields 2 and 5, decoded by KeyChecker and LicenseChecker.
 * The first commit does not hold their data, so both arrays are empty.
 */
public final class KeyTables {

	/**
	 * These are static and final, so KeyChecker and LicenseChecker share these same arrays.
	 */
	public static final int[] primaryCodes = {};
	public static final int[] secondaryCodes = {};

	private KeyTables() {
	}
}
