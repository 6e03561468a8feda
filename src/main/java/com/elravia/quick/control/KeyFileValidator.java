/*
 * Checks a key file on external storage against values supplied by the caller. The constructor
 * makes sure the onetoucher/key directory exists. validateKey picks the file by app id, then reads
 * a leading char, a count field and nine tagged strings through StringCipher, in the layout
 * KeyFileWriter.writeKey produces. It requires several stored strings to be non-empty and three to
 * equal given arguments, and then accepts any one of three alternative matches.
 */
package com.elravia.quick.control;

import android.os.Environment;

import com.common.util.StringUtils;
import com.elravia.quick.crypto.StringCipher;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class KeyFileValidator {
	private final byte formatVersion = 1;
	private String keyDir;

	public KeyFileValidator() {
		// Both directories are created when absent and failures are ignored, so a later read just
		// finds no file.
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

	public final boolean validateKey(int aAppId,
			String aKey,
			String aDeviceId,
			String aSIMOperatorName,
			String aSIMSerialNumber,
			String aNetworkOperatorName,
			String aAppPackage) {
		java.io.OutputStream out = System.out;
		OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(out);
		try {
			oOutputStreamWriter.close();
		} catch (IOException e) {
		}
		String keyFilePath = keyDir;
		String appName;
		// Any id other than 1001 or 1002 falls back to the 1001 file name.
		if (aAppId == 1001) {
			appName = "bubbletoucher.key";
		} else if (aAppId == 1002) {
			appName = "minitoucher.key";
		} else {
			appName = "bubbletoucher.key";
		}
		File keyFile = new File(keyFilePath, appName);

		if (!keyFile.exists()) {
			return false;
		}
		DataInputStream oDataInputStream = null;
		// Every field starts empty, so a tag that does not match, or a read that throws, leaves
		// that field empty for the checks below.
		String lPreSIMOperatorName = "";
		String lPreSIMSerialNumber = "";
		String lPreNetworkOperatorName = "";
		String lPreKey = "";
		String lPreWIFIKey = "";
		String lPreKeyComment = "";
		String lPreKeyIotype = "";
		String lPreNoticeNumFlags = "";
		String lPreDeviceId = "";
		try {
			FileInputStream oFileInputStream = new FileInputStream(keyFile);
			oDataInputStream = new DataInputStream(oFileInputStream);
			StringCipher oStringCipher = new StringCipher();
			// Skips the random letter the writer puts first.
			oDataInputStream.readChar();
			int lFieldCount = 0;
			// Tag 1 precedes the count; the count is only tested against zero.
			if (oDataInputStream.readInt() == 1) {
				lFieldCount = oDataInputStream.readInt();
			}
			if (lFieldCount != 0) {
				// Each string is read only if the tag before it equals its position, 2 to 10. The
				// local names differ from the writer's: for example, tag 3 carries the writer's
				// aKey and tag 2 carries its aSIMSerialNumber.
				if (oDataInputStream.readInt() == 2) {
					lPreSIMOperatorName = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 3) {
					lPreSIMSerialNumber = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 4) {
					lPreNetworkOperatorName = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 5) {
					lPreKey = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 6) {
					lPreWIFIKey = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 7) {
					lPreKeyComment = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 8) {
					lPreKeyIotype = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 9) {
					lPreNoticeNumFlags = oStringCipher.readString(oDataInputStream);
				}
				if (oDataInputStream.readInt() == 10) {
					lPreDeviceId = oStringCipher.readString(oDataInputStream);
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
			// Rejects the file when tag 8, 3, 4 or 5 produced no text.
			if (StringUtils.isEmpty(lPreKeyIotype)
					|| StringUtils.isEmpty(lPreSIMSerialNumber)
					|| StringUtils.isEmpty(lPreNetworkOperatorName)
					|| StringUtils.isEmpty(lPreKey)
					|| StringUtils.isEmpty(lPreKey)) {
				return false;
			}
			// Tags 3, 2 and 5 must equal aKey, aSIMOperatorName and aNetworkOperatorName, and tag
			// 9 must also be non-empty.
			if (!StringUtils.isEmpty(lPreKeyIotype)
					&& !StringUtils.isEmpty(lPreSIMSerialNumber)
					&& !StringUtils.isEmpty(lPreKey)
					&& !StringUtils.isEmpty(lPreNoticeNumFlags)
					&& !StringUtils.isEmpty(lPreSIMOperatorName)
					&& lPreSIMSerialNumber.equals(aKey)
					&& lPreSIMOperatorName.equals(aSIMOperatorName)
					&& lPreKey.equals(aNetworkOperatorName)) {
				// Any one of three bindings is enough: tag 6 equals aDeviceId, tag 10 equals
				// aAppPackage ignoring case, or tag 7 equals aSIMSerialNumber.
				if (!StringUtils.isEmpty(lPreWIFIKey)
						&& lPreWIFIKey.equals(aDeviceId)) {
					return true;
				}
				if (!StringUtils.isEmpty(lPreDeviceId)
						&& lPreDeviceId.equalsIgnoreCase(aAppPackage)) {
					return true;
				}
				if (!StringUtils.isEmpty(lPreKeyComment)
						&& lPreKeyComment.equals(aSIMSerialNumber)) {
					return true;
				}
			}
		}
		return false;
	}
}
