/*
 * Records a crash report to a log file and then passes the crash on to the handler that was
 * installed before. The static init or getInstance creates one shared instance, and init makes it
 * the thread default while keeping the previous default. On a crash, uncaughtException fills the
 * shared stringBuilder through addMessage with the time, the app version, readable Build fields
 * and the stack traces of the throwable and its causes. It then writes the report under the app's
 * external "log" directory. getMessage builds the same kind of report in a local builder, using
 * the current call stack, and writes it without touching any handler.
 */
package widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Supplies package info and the external log directory; through getInstance it is the context
	 * from the first call.
	 */
	private Context context;
	
	/**
	 * Default handler from before init; once the log write succeeds or fails, uncaughtException
	 * hands the crash to it.
	 */
	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
	private static CrashHandler crashHandler;
	/**
	 * Report for the current crash; it is null until uncaughtException creates it, and each crash
	 * starts a new one.
	 */
	private StringBuilder stringBuilder;
	
	public CrashHandler(Context context) {
		this.context = context;
	}
	
	public void init() {
		// Called again, this handler must not save itself as the previous one.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
		defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * Creates the instance only on the first call, so contexts passed on later calls are ignored.
	 */
	public static synchronized CrashHandler getInstance(Context context) {
		if (crashHandler == null) {
			crashHandler = new CrashHandler(context);
		}
		return crashHandler;
	}
	
	public static void init(Context context) {
		CrashHandler.getInstance(context).init();
	}
	/**
	 * Throws an unchecked exception with no message; if nothing catches it, it reaches the
	 * installed default handler.
	 */
	public static void throwException() {
		throw new RuntimeException();
	}
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (throwable == null) {
			defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
		}
		stringBuilder = new StringBuilder();
		// The same formatted time is the report's first entry and the log file's base name.
		String time = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
		addMessage("崩溃时间", time);
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			addMessage("版本名", packageInfo.versionName);
			addMessage("版本号", packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			addMessage("error", "记录版本信息失败！" + e.getMessage());
		}
		// Reads every field Build declares as a static value, so any null value is left out of the
		// report.
		Field[] fields = Build.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			try {
				// A field that can't be read this way adds an error entry instead of ending the
				// report.
				field.setAccessible(true);
				Object object = field.get(null);
				if (object != null) {
					addMessage(field.getName(), object);
				}
			} catch (IllegalAccessException | RuntimeException e) {
				addMessage("error", "记录设备信息失败！" + e.getMessage());
			}
		}
		addMessage(null, "==============================================================");
		addMessage(null, "========================   崩溃日志   =========================");
		addMessage(null, "==============================================================");
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		// After the throwable's own trace, each cause down the chain is printed in turn to the
		// same writer.
		Throwable cause = throwable.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		addMessage(null, writer.toString());
		
		try {
			// The file is named from the crash time, and an existing file of that name is
			// overwritten.
			File logDir = context.getExternalFilesDir("log");
			File logFile = new File(logDir, time + ".log");
			FileOutputStream fileOutputStream = new FileOutputStream(logFile);
			try {
				// getBytes uses the platform's default charset for the report text.
				fileOutputStream.write(stringBuilder.toString().getBytes());
			} finally {
				fileOutputStream.close();
			}
			defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
		} catch (IOException e) {
			// The crash is handed on to the previous default handler whether or not the log was
			// written.
			defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
		}
	}
	
	/**
	 * Formats one entry onto the instance report: a String[] becomes key=[a, b], a null key writes
	 * the value alone, and otherwise it writes key=value, so ("版本号", 12) gives "版本号=12" and a
	 * newline.
	 */
	public void addMessage(String key, Object value) {
		if (value instanceof String[]) {
			ArrayList list = new ArrayList(Arrays.asList((String[]) value));
			stringBuilder.append(key).append("=").append(list.toString()).append("\n");
		} else if (key == null) {
			stringBuilder.append(value).append("\n");
		} else {
			stringBuilder.append(key).append("=").append(value).append("\n");
		}
	}
	
	/**
	 * Same formatting as the instance method, but it appends to the given builder, so getMessage
	 * can use it without the shared report.
	 */
	public static void addMessage(StringBuilder stringBuilder, String key, Object value) {
		if (value instanceof String[]) {
			ArrayList list = new ArrayList(Arrays.asList((String[]) value));
			stringBuilder.append(key).append("=").append(list.toString()).append("\n");
		} else if (key == null) {
			stringBuilder.append(value).append("\n");
		} else {
			stringBuilder.append(key).append("=").append(value).append("\n");
		}
	}
	
	/**
	 * Writes a report like a crash log, using the current thread's stack, and lets the app keep
	 * running.
	 */
	public static void getMessage(Context context) {
		StringBuilder report = new StringBuilder();
		String time = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
		addMessage(report, "崩溃时间", time);
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			addMessage(report, "版本名", packageInfo.versionName);
			addMessage(report, "版本号", packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			addMessage(report, "error", "记录版本信息失败！" + e.getMessage());
		}
		Field[] fields = Build.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			try {
				field.setAccessible(true);
				Object object = field.get(null);
				if (object != null) {
					addMessage(report, field.getName(), object);
				}
			} catch (IllegalAccessException | RuntimeException e) {
				addMessage(report, "error", "记录设备信息失败！" + e.getMessage());
			}
		}
		addMessage(report, null, "==============================================================");
		addMessage(report, null, "========================   崩溃日志   =========================");
		addMessage(report, null, "==============================================================");
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Record the current call stack instead of an exception trace
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stackTraceElements.length; i++) {
			// Each frame is written as class name and method name only, with no file or line
			// numbers.
			printWriter.append(stackTraceElements[i].getClassName() + "." + stackTraceElements[i].getMethodName() + "\n");
		}
		printWriter.close();
		addMessage(report, null, writer.toString());
		
		try {
			// If the write fails, the exception is dropped, so no log is written and nothing is
			// reported.
			File logDir = context.getExternalFilesDir("log");
			File logFile = new File(logDir, time + ".log");
			FileOutputStream fileOutputStream = new FileOutputStream(logFile);
			try {
				fileOutputStream.write(report.toString().getBytes());
			} finally {
				fileOutputStream.close();
			}
		} catch (IOException e) {
		
		}
	}
}
