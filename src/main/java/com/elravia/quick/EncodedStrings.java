package com.elravia.quick;

/**
 * The encoded texts of PaymentDialog: the free-offer text and the payment links of props 1001 and
 * 1002. The first commit does not hold their data, so the arrays are empty.
 */
public final class EncodedStrings {

	/**
	 * These are public and static, so PaymentDialog reads them without any instance.
	 */
	public static final int[] freeText = {};
	public static final int[] bubblePaymentLink = {};
	public static final int[] miniPaymentLink = {};

	/**
	 * The private constructor keeps this holder of static tables from being instantiated.
	 */
	private EncodedStrings() {
	}
}
