/*
 * Opens the file at path as a zip archive and returns the hashCode of one entry picked by num: 1
 * for AndroidManifest.xml, 2 for classes.dex, 3 for resources.arsc. Any other num, a null path, an
 * archive that cannot be opened or an absent entry returns 0, because each failure is caught and
 * hashCode keeps its starting value.
 */
package com.elravia.quick.control;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkEntryHash {
	public static int getEntryHash(String path, int num) {
		int hashCode = 0;

		OutputStreamWriter out = new OutputStreamWriter(System.out);
		try {
			out.close();
		} catch (IOException e) {
		} finally {
		}

		if (null == path) {
			return hashCode;
		}

		File f = new File(path);
		ZipFile df = null;
		try {
			df = new ZipFile(f);
		} catch (Exception e) {
		}
		if (num == 1) {

			try {
				if (null != df) {
					ZipEntry xml = df.getEntry("AndroidManifest.xml");
					hashCode = xml.hashCode();
				}
			} catch (Exception e) {
			}
		} else if (num == 2) {
			try {
				ZipEntry dex = df.getEntry("classes.dex");
				hashCode = dex.hashCode();
			} catch (Exception e) {

			}
		} else if (num == 3) {
			try {
				ZipEntry re = df.getEntry("resources.arsc");
				hashCode = re.hashCode();
			} catch (Exception e) {

			}
		}
		return hashCode;
	}
}
