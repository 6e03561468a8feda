package com.elravia.quick.crash;

import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import com.common.util.StringUtils;
import com.elravia.quick.QuickApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Lazily created without synchronization, so the first call should come from a single thread.
	 */
	private static CrashHandler instance;

	/*
	 * 获取自定义Handler的单例实例
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private String logDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator
			+ "onetoucher"
			+ File.separator
			+ "onelg";

	public final String getLogDir() {
		return logDir;
	}

	/*
	 * 获取异常的具体堆栈信息
	 */
	private static String stackTraceToString(Throwable e) {
		String localObject;
		if (e == null) {
			localObject = "";
		} else {
			try {
				StringWriter localStringWriter = new StringWriter();
				e.printStackTrace(new PrintWriter(localStringWriter));
				localObject = localStringWriter.toString();
			} catch (OutOfMemoryError ooe) {
				try {
					StringWriter sw = new StringWriter();
					// Concatenating with an empty string turns a null message into the text "null"
					// instead of throwing.
					sw.append("" + e.getMessage());
					localObject = sw.toString();
				} catch (OutOfMemoryError sw) {
					localObject = "";
				}
			}
		}
		return localObject;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		try {
			// 打印信息并且用额外的手段保审一份
			Log.e("CrashHandler", "error", e);

			// Compared by exact class name, so subclasses of IllegalStateException are not
			// matched.
			if ("java.lang.IllegalStateException".equals(e.getClass().getName())) {
				String message = e.getMessage();
				if (!StringUtils.isEmpty(message)
						&& message.indexOf("The content of the adapter") >= 0
						&& QuickApplication.app != null) {
					QuickApplication.app.saveIllegalStateException();
				}
			}

			if (Environment.getExternalStorageDirectory() != null) {
				File localFile = new File(this.logDir);
				// A failed mkdirs is retried once; if it still fails, opening the file throws and
				// lands in the catch below.
				if (!localFile.isDirectory() && !localFile.mkdirs()) {
					localFile.mkdirs();
				}
				String model = SystemProperties.get("ro.product.model");
				String logPath = new StringBuilder(String.valueOf(logDir))
						.append(File.separator).append("errquick.lg").toString();

				// The file is opened without append, so each crash overwrites the previous log.
				OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(
						new FileOutputStream(logPath), "UTF-8");
				BufferedWriter localBufferedWriter = new BufferedWriter(
						localOutputStreamWriter);

				String androidVersion = SystemProperties.get("ro.build.version.sdk");
				String AndroidReleaseVersion = SystemProperties
						.get("ro.build.version.release");
				String manufacturer = SystemProperties
						.get("ro.product.manufacturer");
				String productName = SystemProperties.get("ro.product.name");
				String CPU_ABI = SystemProperties.get("ro.product.cpu.abi");
				String CPU_ABI2 = SystemProperties.get("ro.product.cpu.abi2");
				if (!(StringUtils.isEmpty(model))) {
					localBufferedWriter.write("Model:" + model + "\n");
				}
				if (!(StringUtils.isEmpty(manufacturer))) {
					localBufferedWriter.write("Manufacturer:" + manufacturer + "\n");
				}
				if (!(StringUtils.isEmpty(androidVersion))) {
					localBufferedWriter.write("Version:" + androidVersion + "\n");
				}
				if (!(StringUtils.isEmpty(AndroidReleaseVersion))) {
					localBufferedWriter.write("Release Version:"
							+ AndroidReleaseVersion + "\n");
				}
				if (!(StringUtils.isEmpty(productName))) {
					localBufferedWriter.write("ProductName:" + productName + "\n");
				}
				if (!(StringUtils.isEmpty(CPU_ABI))) {
					localBufferedWriter.write("CPU1:" + CPU_ABI + "\n");
				}
				if (!(StringUtils.isEmpty(CPU_ABI2))) {
					localBufferedWriter.write("CPU2:" + CPU_ABI2 + "\n");
				}
				// ProductName is written a second time here, so it appears twice in the log.
				if (!(StringUtils.isEmpty(productName))) {
					localBufferedWriter.write("ProductName:" + productName + "\n");
				}

				long ct = System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time_str = formatter.format(new Date(ct));
				localBufferedWriter.write(time_str + "\n");
				localBufferedWriter
						.write(String.valueOf(stackTraceToString(e)) + "\n");
				localBufferedWriter.close();
			}
		} catch (Exception localException2) {
			Log.e("crash handler", "load file failed...", localException2
					.getCause());
		}
		// The process is always killed, including after a write failure, so the default handler
		// never runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
