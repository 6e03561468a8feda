/*
 * Creates the onetoucher/key directory on external storage and writes and reads the binary key
 * file that KeyFileValidator checks. writeKey writes a random letter, then tag 1 with a count of
 * 1, then tags 2 to 10, each followed by a string written through StringCipher. readKeyValue walks
 * the same layout but returns only the string after tag 4. The file name is chosen from the app id
 * exactly as the validator chooses it, so the two must agree on ids and names.
 */
package com.elravia.quick.control;

import android.os.Environment;

import com.elravia.quick.crypto.StringCipher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public final class KeyFileWriter {
	private final byte formatVersion = 1;
	private String keyDir;

	public KeyFileWriter() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "onetoucher");
		keyDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "onetoucher"
				+ File.separator + "key";
		File file1 = new File(keyDir);
		if (!file.exists()) {
			try {
				file.mkdir();
			} catch (Exception e) {

			}
		}
		if (!file1.isDirectory()) {
			try {
				if (!file1.mkdirs()) {
					file1.mkdirs();
				}
			} catch (Exception e) {

			}
		}
	}

	public final String getKeyDir() {
		return keyDir;
	}

	public static String readKeyValue(File aKeyFile) {
		java.io.OutputStream out = System.out;
		OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(out);
		try {
			oOutputStreamWriter.close();
		} catch (IOException e) {
		}
		// A null file gives an empty string, and so does any read failure, because the result
		// keeps its initial value.
		if (aKeyFile == null) {
			return "";
		}
		DataInputStream oDataInputStream = null;
		String lPreNetworkOperatorName = "";
		try {
			oDataInputStream = new DataInputStream(new FileInputStream(aKeyFile));
			StringCipher oStringCipher1 = new StringCipher();
			// Discards the leading random letter.
			oDataInputStream.readChar();
			int lFieldCount = 0;
			if (oDataInputStream.readInt() == 1) {
				lFieldCount = oDataInputStream.readInt();
			}
			if (lFieldCount != 0) {
				// Tags 2 and 3 are read only to move the stream forward to tag 4's string.
				if (oDataInputStream.readInt() == 2) {
					oStringCipher1.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 3) {
					oStringCipher1.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 4) {
					lPreNetworkOperatorName = oStringCipher1
							.readString(oDataInputStream);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (oDataInputStream != null) {
				try {
					oDataInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns the tag 4 string, which writeKey fills from aDeviceId.
		return lPreNetworkOperatorName;
	}

	public final void writeKey(
			int aAppId,
			String aKey,
			String aDeviceId,
			String aSIMOperatorName,
			String aSIMSerialNumber,
			String aNetworkOperatorName,
			String aAppPackage,
			String aWifiKey,
			String aKeyType,
			String aValidTime) {
		java.io.OutputStream out = System.out;
		OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(out);
		try {
			oOutputStreamWriter.close();
		} catch (IOException e) {
		}
		// The first char of the file is picked at random from these letters; every reader skips
		// it.
		char[] lChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
				.toCharArray();
		// Only these four nulls are replaced with empty strings; aKey, aDeviceId, aWifiKey,
		// aKeyType and aValidTime reach StringCipher as they are passed in.
		if (aSIMOperatorName == null) {
			aSIMOperatorName = "";
		}
		if (aSIMSerialNumber == null) {
			aSIMSerialNumber = "";
		}
		if (aNetworkOperatorName == null) {
			aNetworkOperatorName = "";
		}
		if (aAppPackage == null) {
			aAppPackage = "";
		}
		String keyFilePath = keyDir;
		String appName;
		// Same id-to-file mapping as KeyFileValidator, including the fallback for unknown ids.
		if (aAppId == 1001) {
			appName = "bubbletoucher.key";
		} else if (aAppId == 1002) {
			appName = "minitoucher.key";
		} else {
			appName = "bubbletoucher.key";
		}
		File keyFile = new File(keyFilePath, appName);
		DataOutputStream oDataOutputStream = null;
		Random oRandom = new Random();
		try {
			// FileOutputStream truncates any existing key file before writing.
			oDataOutputStream = new DataOutputStream(new FileOutputStream(
					keyFile));
			StringCipher oStringCipherAES = new StringCipher();
			oDataOutputStream.writeChar(lChars[oRandom.nextInt(lChars.length)]);
			// Tag 1 followed by a field count of 1; readers only check that the count is non-zero.
			oDataOutputStream.writeInt(1);
			oDataOutputStream.writeInt(1);
			// The order of tags 2 to 10 must match what KeyFileValidator.validateKey and
			// readKeyValue expect, so changing it here needs the same change in both readers.
			oDataOutputStream.writeInt(2);
			oStringCipherAES.writeString(oDataOutputStream, aSIMSerialNumber);
			oDataOutputStream.writeInt(3);
			oStringCipherAES.writeString(oDataOutputStream, aKey);
			oDataOutputStream.writeInt(4);
			oStringCipherAES.writeString(oDataOutputStream, aDeviceId);
			oDataOutputStream.writeInt(5);
			oStringCipherAES.writeString(oDataOutputStream, aAppPackage);
			oDataOutputStream.writeInt(6);
			oStringCipherAES.writeString(oDataOutputStream, aSIMOperatorName);
			oDataOutputStream.writeInt(7);
			oStringCipherAES.writeString(oDataOutputStream, aNetworkOperatorName);
			oDataOutputStream.writeInt(8);
			oStringCipherAES.writeString(oDataOutputStream, aWifiKey);
			oDataOutputStream.writeInt(9);
			oStringCipherAES.writeString(oDataOutputStream, aKeyType);
			oDataOutputStream.writeInt(10);
			oStringCipherAES.writeString(oDataOutputStream, aValidTime);
		} catch (Exception e) {
		} finally {
			if (oDataOutputStream != null) {
				try {
					oDataOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
