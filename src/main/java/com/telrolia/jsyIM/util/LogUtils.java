/*
 * Debug logging helpers that, when the DEBUG switch is on, send each message to logcat and append
 * it as tag:message to a per-day text file in a fixed sdcard directory. With DEBUG false, as set
 * here, d, i and e do nothing, while saveLogToFile can still be called directly and writes
 * regardless of the switch.
 */
package com.telrolia.jsyIM.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	public static final boolean DEBUG = false;
	private static final String CRASH_REPORTER_EXTENSION = ".txt";
	private static final String CRASH_REPORTER_DIR="/sdcard/StrongSoft/fjhgpt/log";

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// d logs at verbose level through Log.v, not at debug level.
			Log.v(tag, msg);
			saveLogToFile(tag + ":" + msg + "\n");
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
			saveLogToFile(tag + ":" + msg + "\n");
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
			saveLogToFile(tag + ":" + msg + "\n");
		}
	}
	/**
	 * 追加写入当天的日志文件
	 * @param log
	 */
	public static void saveLogToFile(String log) {
		File destDir = new File(CRASH_REPORTER_DIR);
		if(!destDir.exists()){
			destDir.mkdirs();
		}
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d=new Date(System.currentTimeMillis());
		// Each entry is the current timestamp, a newline, the message, then a dashed separator
		// line followed by a blank line.
		String result=sdf.format(d)+"\n" +
				log+"\r\n-----------------------------\r\n\r\n";

		BufferedWriter mWriter = null;
		FileWriter mFileWriter = null;
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			Date nowTime = new Date(System.currentTimeMillis());
			// The yyyyMMdd stamp gives one file per calendar day, so all entries written on the
			// same day share a crash-yyyyMMdd.txt file.
			String path = CRASH_REPORTER_DIR + "/crash-"+dateFormat.format(nowTime)+CRASH_REPORTER_EXTENSION;
			// Append mode keeps entries already in the day's file instead of overwriting them.
			mFileWriter = new FileWriter(path, true);// 写日志文件
			mWriter = new BufferedWriter(mFileWriter);
			mWriter.write(result);
			mWriter.flush();
			mFileWriter.close();
			mWriter.close();
		}catch(IOException e){
			// Write failures are only logged and never reach the caller.
			Log.e("LogUtil", "an error occured while writing report file...", e);
		}finally {
			try {
				if (mFileWriter != null) {
					mFileWriter.close();
				}
				if (mWriter != null) {
					mWriter.close();
				}
			}catch (IOException e){
				e.printStackTrace();
			}
		}
	}

}
