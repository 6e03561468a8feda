package com.elravia.quick.license;

/**
 * The product key that a key file of an id must carry. The keys are not in the first commit and no
 * key is made here: no id has one, so no key file passes the check.
 */
public final class KeyResolver {

	private KeyResolver() {
	}

	/**
	 * appId is not read, so every id gets the same value.
	 */
	public static String resolve(int appId) {
		return "";
	}
}
