package com.elravia.quick.crypto;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The string records of the key file, and the decoding of the hidden strings (EncodedStrings,
 * KeyTables). The hidden strings' encoding is not in the first commit and is not rebuilt: decode
 * and decodeChar decode nothing.
 */
public final class StringCipher {

	/** Decodes nothing: the hidden strings stay hidden. */
	public int decode(int code) {
		throw new UnsupportedOperationException("hidden strings are not decoded");
	}

	/** Decodes nothing: the hidden strings stay hidden. */
	public int decodeChar(int code) {
		return decode(code);
	}

	/** Reads one string record: its length, then its characters in modified UTF-8. */
	public String readString(DataInput in) throws IOException {
		// The length is an unsigned 16-bit count of encoded bytes, so a record holds at most 65535
		// of them; a stream that ends early throws EOFException.
		return in.readUTF();
	}

	/** Writes one string record that readString reads back. */
	public void writeString(DataOutput out, String value) throws IOException {
		// Throws UTFDataFormatException for a string over 65535 encoded bytes, so every record
		// written here can be read back.
		out.writeUTF(value);
	}
}
