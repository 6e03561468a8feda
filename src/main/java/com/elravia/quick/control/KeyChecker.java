/*
 * Gathers the device id, the serial number, the network id and two strings decoded from KeyTables.
 * It then asks KeyFileValidator whether the stored key file for app id 1001 or 1002 matches them.
 * Any other flag returns false without any file being read.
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

public final class KeyChecker {
	public static boolean checkKey(Context con, int aKeyFlag) {
		java.io.OutputStream out = System.out;
		OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(out);
		try {
			oOutputStreamWriter.close();
		} catch (IOException e) {
		}
		DeviceInfo oDeviceInfo = new DeviceInfo(con);
		String lDeviceId = oDeviceInfo.getDeviceId();
		StringCipher oStringCixpher = new StringCipher();
		StringBuffer lSIMOperatorNameSb = new StringBuffer();
		// Each table value is turned into one char by decodeChar, and the chars are joined into
		// the string passed in the validator's aSIMOperatorName position.
		for (int i = 0; i < KeyTables.primaryCodes.length; i++) {
			lSIMOperatorNameSb.append((char) oStringCixpher
					.decodeChar(KeyTables.primaryCodes[i]));
		}
		String lSimOperatorName = lSIMOperatorNameSb.toString();
		String lSimSerialNumber = DeviceInfo.getSerialNumber();
		String lNetworkOperatorName = NetUtils.getNetworkId(con);
		StringBuffer lNetworkOperatorNameSb = new StringBuffer();
		StringCipher oStringCixpher2 = new StringCipher();
		for (int i = 0; i < KeyTables.secondaryCodes.length; i++) {
			lNetworkOperatorNameSb.append((char) oStringCixpher2
					.decodeChar(KeyTables.secondaryCodes[i]));
		}
		String lAppPackage = lNetworkOperatorNameSb.toString();
		KeyFileValidator oKeyFileValidator = new KeyFileValidator();
		boolean isKeyValid = false;
		// The expected key comes from KeyResolver for the same id that selects the key file.
		if (aKeyFlag == 1001) {
			// By position, lAppPackage fills the validator's aNetworkOperatorName parameter and
			// lNetworkOperatorName fills its aAppPackage parameter.
			isKeyValid = oKeyFileValidator.validateKey(1001,
					KeyResolver.resolve(1001), lDeviceId, lSimOperatorName,
					lSimSerialNumber, lAppPackage, lNetworkOperatorName);
		} else if (aKeyFlag == 1002) {
			isKeyValid = oKeyFileValidator.validateKey(1002,
					KeyResolver.resolve(1002), lDeviceId, lSimOperatorName,
					lSimSerialNumber, lAppPackage, lNetworkOperatorName);
		}
		return isKeyValid;
	}
}
