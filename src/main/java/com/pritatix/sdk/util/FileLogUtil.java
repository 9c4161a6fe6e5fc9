package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 文件日志工具类: appends lines to text files under external storage.
 */
public class FileLogUtil {

	/**
	 * Appends line and a line break to &lt;external storage&gt;/relativePath (UTF-8), creating
	 * the folders; a failure is only printed.
	 */
	public static synchronized void writeLog(String relativePath, String line) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), relativePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// Opened with append set to true, so earlier lines are kept.
			OutputStream out = new FileOutputStream(file, true);
			try {
				// The method is synchronized, so lines written from several threads of this
				// process never interleave.
				out.write((line + "\n").getBytes("UTF-8"));
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
