/*
 * Performs the same key file check as KeyChecker.checkKey, passing equivalent values in the same
 * argument positions to KeyFileValidator.validateKey. Only app ids 1001 and 1002 are checked, and
 * any other id returns false.
 */
package com.elravia.quick.control;

import android.content.Context;

import com.app.info.DeviceInfo;
import com.common.util.NetUtils;
import com.elravia.quick.KeyTables;
import com.elravia.quick.crypto.StringCipher;
import com.elravia.quick.license.KeyResolver;

import java.io.IOException;
import java.io.OutputStreamWriter;

public final class LicenseChecker {
	public static boolean checkLicense(Context aContext, int aAppId) {
		java.io.OutputStream out = System.out;
		OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(out);
		try {
			oOutputStreamWriter.close();
		} catch (IOException e) {
		}
		DeviceInfo oDeviceInfo = new DeviceInfo(aContext);
		String lDeviceId = oDeviceInfo.getDeviceId();
		StringCipher sc = new StringCipher();
		StringBuffer sb = new StringBuffer();
		// Each table value is decoded to one char, building the string passed as aSIMOperatorName.
		for (int i = 0; i < KeyTables.primaryCodes.length; i++) {
			sb.append((char) sc.decodeChar(KeyTables.primaryCodes[i]));
		}
		String keyChars = sb.toString();
		String lSimSerialNumber = DeviceInfo.getSerialNumber();
		// Despite its name, lAppPackage holds the network id and fills the validator's aAppPackage
		// position.
		String lAppPackage = NetUtils.getNetworkId(aContext);
		StringBuffer sb2 = new StringBuffer();
		StringCipher sc2 = new StringCipher();
		for (int i = 0; i < KeyTables.secondaryCodes.length; i++) {
			sb2.append((char) sc2.decodeChar(KeyTables.secondaryCodes[i]));
		}
		String keyChars2 = sb2.toString();
		// By position, keyChars2 fills aNetworkOperatorName in the validator.
		KeyFileValidator oKeyFileValidator = new KeyFileValidator();
		boolean isKeyValid = false;
		if (aAppId == 1001) {
			isKeyValid = oKeyFileValidator.validateKey(1001,
					KeyResolver.resolve(1001), lDeviceId, keyChars, lSimSerialNumber,
					keyChars2, lAppPackage);
		} else if (aAppId == 1002) {
			isKeyValid = oKeyFileValidator.validateKey(1002,
					KeyResolver.resolve(1002), lDeviceId, keyChars, lSimSerialNumber,
					keyChars2, lAppPackage);
		}
		return isKeyValid;
	}
}
