/*
 * Writes a crash report for an uncaught exception and then kills the process. getInstance lazily
 * creates one shared handler. uncaughtException logs the error and notifies QuickApplication when
 * the exception is an IllegalStateException about the adapter's content. It then writes
 * errquick.lg under logDir, truncating any earlier file, with device properties, a timestamp and
 * the stack trace.
 */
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

	/**
	 * Computed once, when the instance is created, from the external storage root.
	 */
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
		String trace;
		if (e == null) {
			trace = "";
		} else {
			try {
				StringWriter stringWriter = new StringWriter();
				e.printStackTrace(new PrintWriter(stringWriter));
				trace = stringWriter.toString();
			} catch (OutOfMemoryError ooe) {
				try {
					StringWriter sw = new StringWriter();
					// The "" + prefix turns a null message into the text null instead of failing.
					sw.append("" + e.getMessage());
					trace = sw.toString();
				} catch (OutOfMemoryError again) {
					trace = "";
				}
			}
		}
		return trace;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		try {
			// 打印信息并且用额外的手段保审一份
			Log.e("CrashHandler", "error", e);

			// Exact class-name matching means subclasses of IllegalStateException do not trigger
			// the notification.
			if ("java.lang.IllegalStateException".equals(e.getClass().getName())) {
				String message = e.getMessage();
				if (!StringUtils.isEmpty(message)
						&& message.indexOf("The content of the adapter") >= 0
						&& QuickApplication.app != null) {
					QuickApplication.app.saveIllegalStateException();
				}
			}

			if (Environment.getExternalStorageDirectory() != null) {
				File dir = new File(this.logDir);
				// mkdirs is tried again if the first attempt fails; if the directory still does
				// not exist, opening the FileOutputStream throws and the catch below takes over.
				if (!dir.isDirectory() && !dir.mkdirs()) {
					dir.mkdirs();
				}
				String model = SystemProperties.get("ro.product.model");
				String logPath = new StringBuilder(String.valueOf(logDir))
						.append(File.separator).append("errquick.lg").toString();

				OutputStreamWriter streamWriter = new OutputStreamWriter(
						new FileOutputStream(logPath), "UTF-8");
				BufferedWriter writer = new BufferedWriter(
						streamWriter);

				String androidVersion = SystemProperties.get("ro.build.version.sdk");
				String releaseVersion = SystemProperties
						.get("ro.build.version.release");
				String manufacturer = SystemProperties
						.get("ro.product.manufacturer");
				String productName = SystemProperties.get("ro.product.name");
				String cpuAbi = SystemProperties.get("ro.product.cpu.abi");
				String cpuAbi2 = SystemProperties.get("ro.product.cpu.abi2");
				// Each property is written only when it is non-empty, so a missing property leaves
				// no line.
				if (!(StringUtils.isEmpty(model))) {
					writer.write("Model:" + model + "\n");
				}
				if (!(StringUtils.isEmpty(manufacturer))) {
					writer.write("Manufacturer:" + manufacturer + "\n");
				}
				if (!(StringUtils.isEmpty(androidVersion))) {
					writer.write("Version:" + androidVersion + "\n");
				}
				if (!(StringUtils.isEmpty(releaseVersion))) {
					writer.write("Release Version:"
							+ releaseVersion + "\n");
				}
				if (!(StringUtils.isEmpty(productName))) {
					writer.write("ProductName:" + productName + "\n");
				}
				if (!(StringUtils.isEmpty(cpuAbi))) {
					writer.write("CPU1:" + cpuAbi + "\n");
				}
				if (!(StringUtils.isEmpty(cpuAbi2))) {
					writer.write("CPU2:" + cpuAbi2 + "\n");
				}
				if (!(StringUtils.isEmpty(productName))) {
					writer.write("ProductName:" + productName + "\n");
				}

				long ct = System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = formatter.format(new Date(ct));
				writer.write(time + "\n");
				writer
						.write(String.valueOf(stackTraceToString(e)) + "\n");
				writer.close();
			}
		} catch (Exception ex) {
			// A failure while writing is only logged; the process is still killed below.
			Log.e("crash handler", "load file failed...", ex
					.getCause());
		}
		// The process ends here, and the exception is not passed on to any other handler.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
