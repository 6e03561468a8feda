/*
 * Reads facts about an APK straight from its zip entries: the size of the certificate entry under
 * META-INF, how many of four per-ABI copies of one native library exist with nonzero size, and the
 * hash code of one of those entries. Each static method opens the archive afresh from the given
 * path and shares no state with the others. An exception during an open or a lookup is caught and
 * ignored, so the method returns 0 or whatever it had counted so far.
 */
package com.elravia.quick.control;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInspector {
	/**
	 * get apk cert file size 
	 * @param apkFilePath
	 * @return apk cert file size
	 */
	public static int getCertSize(String apkFilePath) {
		java.io.OutputStream out=System.out;
		OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter( out );
		try {   
			oOutputStreamWriter.close();   
		} catch (IOException e) { 
		} 
		// Stays 0 when the path is null, the file cannot be opened as a zip, or the entry lookup
		// throws for any reason.
		int size = 0;
		if(apkFilePath!=null){
			File file = new File(apkFilePath);
			try {
				ZipFile zipFile = new ZipFile(file);
				ZipEntry zipEntry = zipFile
						.getEntry("META-INF/CERT.RSA");
				// ZipEntry.getSize returns a long that is -1 when the size is unknown, so -1 can
				// come back as well as 0.
				size = (int)zipEntry.getSize();
			} catch (Exception e) {}
		}
		return size;
	}
	
	/**
	 * count how many native libs supported 
	 * @param apkFilePath
	 * @return how many native libs supported
	 */
	public static int countNativeLibs(String apkFilePath) {
		java.io.OutputStream out=System.out;
				OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter( out );
				try {   
					oOutputStreamWriter.close();   
				} catch (IOException e) { 
				} 
		// Each ABI entry found with size > 0 adds one, so the result ranges from 0 to 4; for
		// example, armeabi and x86 present with the other two absent gives 2.
		int nativeLibs = 0;
		if(apkFilePath!=null){
			File file = new File(apkFilePath);
			ZipFile zipFile=null;
			try {
				zipFile = new ZipFile(file);
			} catch (Exception e) {
			}
			if(zipFile!=null){
				try {
					ZipEntry zipEntry = zipFile
							.getEntry("lib/armeabi/libquicktoucher.so");
					// Assigning 1 gives the same result as incrementing, because this is the first
					// of the four checks.
					if (zipEntry.getSize() > 0) {
						nativeLibs = 1;
					}
				} catch (Exception e) {}
			}
			try {
				ZipEntry zipEntry = zipFile
						.getEntry("lib/armeabi-v7a/libquicktoucher.so");

				if (zipEntry.getSize() > 0) {
					nativeLibs++;
				}
			} catch (Exception e) {}
			try {
				ZipEntry zipEntry = zipFile
						.getEntry("lib/x86/libquicktoucher.so");
				if (zipEntry.getSize() > 0) {
					nativeLibs++;
				}
			} catch (Exception e) {}
			try {
				ZipEntry zipEntry = zipFile
						.getEntry("lib/mips/libquicktoucher.so");
				if (zipEntry.getSize() > 0) {
					nativeLibs++;
				}
			} catch (Exception e) {
			}
		}
		return nativeLibs;
	}
	
	/**
	 * hash code of the native lib entry for the given ABI
	 * (1 armeabi, 2 armeabi-v7a, 3 x86, 4 mips)
	 */
	public static int getNativeLibHash(String apkFilePath,int abiType) {
		java.io.OutputStream out=System.out;
				OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter( out );
				try {   
					oOutputStreamWriter.close();   
				} catch (IOException e) { 
				} 
		// Stays 0 for any abiType outside 1 to 4, for a null path, and for a failed open or
		// lookup.
		int nativeLibHash = 0;
		if(apkFilePath!=null){
			File file = new File(apkFilePath);
			ZipFile zipFile=null;
			try {
				zipFile = new ZipFile(file);
			} catch (Exception e) {
			}
			if(abiType==1){
				if(zipFile!=null){
					try {
						ZipEntry zipEntry = zipFile
								.getEntry("lib/armeabi/libquicktoucher.so");
						// ZipEntry.hashCode is computed from the entry name, so the result depends
						// on the path that was found rather than on the library's bytes.
						nativeLibHash = zipEntry.hashCode();
					} catch (Exception e) {}
				}
			} else if(abiType==2) {
				try {
					ZipEntry zipEntry = zipFile
							.getEntry("lib/armeabi-v7a/libquicktoucher.so");
					nativeLibHash = zipEntry.hashCode();
				} catch (Exception e) {}
			} else if(abiType==3) {
				try {
					ZipEntry zipEntry = zipFile
							.getEntry("lib/x86/libquicktoucher.so");
					nativeLibHash = zipEntry.hashCode();
				} catch (Exception e) {}
			} else if(abiType==4) {
				try {
					ZipEntry zipEntry = zipFile
							.getEntry("lib/mips/libquicktoucher.so");
					nativeLibHash = zipEntry.hashCode();
				} catch (Exception e) {}
			}
		}
		return nativeLibHash;
	}
}
