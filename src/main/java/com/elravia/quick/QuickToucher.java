package com.elravia.quick;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the figures of /proc files for the floating window, and holds the calls that the bubble
 * and the bottom bar make when they start.
 */
public final class QuickToucher {
	/** The low byte of a format flag is the character that ends the field (32 a space). */
	private static final int TERM_MASK = 0xff;
	/** Runs of the end character count as one. */
	private static final int COMBINE = 0x100;
	/**
	 * Output bits: a field with none of them is skipped and takes no slot.
	 */
	private static final int OUT_STRING = 0x1000;
	private static final int OUT_LONG = 0x2000;
	private static final int OUT_FLOAT = 0x4000;

	private QuickToucher() {
	}

	/**
	 * Splits the file's text into fields, one for each format flag in turn, and stores each field
	 * whose flag has an OUT_ bit into the next slot of the arrays given (a number is read from the
	 * field's start; a missing array is skipped). False when the file cannot be read or ends before
	 * the format does.
	 */
	public static boolean readProcFile(String file, int[] format, String[] outStrings,
			long[] outLongs, float[] outFloats) {
		String text;
		try {
			text = readText(file);
		} catch (IOException e) {
			return false;
		}
		int pos = 0;
		int slot = 0;
		for (int flags : format) {
			// When the text runs out before the format does, the read fails, though the slots
			// already filled keep their values.
			if (pos >= text.length()) {
				return false;
			}
			// For example, flags 0x2120 read a number up to one or more spaces (0x2000 | 0x100 |
			// 0x20).
			char end = (char) (flags & TERM_MASK);
			int start = pos;
			while (pos < text.length() && text.charAt(pos) != end) {
				pos++;
			}
			String field = text.substring(start, pos);
			// A field that runs to the end of the text has no end character to skip.
			if (pos < text.length()) {
				pos++;
				while ((flags & COMBINE) != 0 && pos < text.length() && text.charAt(pos) == end) {
					pos++;
				}
			}
			if ((flags & (OUT_STRING | OUT_LONG | OUT_FLOAT)) == 0) {
				continue;
			}
			if ((flags & OUT_STRING) != 0 && outStrings != null && slot < outStrings.length) {
				outStrings[slot] = field;
			}
			if ((flags & OUT_LONG) != 0 && outLongs != null && slot < outLongs.length) {
				outLongs[slot] = (long) leadingNumber(field, false);
			}
			if ((flags & OUT_FLOAT) != 0 && outFloats != null && slot < outFloats.length) {
				outFloats[slot] = (float) leadingNumber(field, true);
			}
			// The slot advances for every output field, even when its array is missing or short,
			// so all arrays stay indexed by field.
			slot++;
		}
		return true;
	}

	private static String readText(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				text.write(buffer, 0, n);
			}
			// ISO-8859-1 maps each byte to one char, so decoding never fails on any byte.
			return text.toString("ISO-8859-1");
		} finally {
			in.close();
		}
	}

	/** The number that the field starts with ("4096 kB" gives 4096), or 0 when there is none. */
	private static double leadingNumber(String field, boolean decimal) {
		String s = field.trim();
		int end = 0;
		// A sign counts only as the first character, and '.' only in decimal mode, so "1.2.3"
		// reaches parseDouble, fails and gives 0.
		while (end < s.length() && (Character.isDigit(s.charAt(end))
				|| (end == 0 && (s.charAt(0) == '-' || s.charAt(0) == '+'))
				|| (decimal && s.charAt(end) == '.'))) {
			end++;
		}
		try {
			// The long result is returned as a double, so values beyond 2^53 lose precision.
			return decimal ? Double.parseDouble(s.substring(0, end)) : Long.parseLong(s.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Called first when BubbleTouchService starts. Its body is native code in a library
	 * (libquicktoucher.so) that is not in the first commit, so it is empty here: it unlocks
	 * nothing and skips nothing, and no caller uses a result.
	 */
	public static void bubble() {
	}

	/**
	 * Called first when BottomBarService starts; empty for the same reason as bubble().
	 */
	public static void mini() {
	}
}
