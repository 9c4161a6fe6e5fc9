package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类 (UTF-8 text). The "Pritatix" methods use the folder
 * &lt;external storage&gt;/pritatixSdk, the others the folder they are given.
 */
public class FileUtil {

	/**
	 * Writes content to the file in the pritatixSdk folder, replacing what it held.
	 */
	public static void savePritatixData(String content, String fileName) throws IOException {
		saveData(content, getPritatixDirectory(), fileName);
	}

	/**
	 * Text of the file in the pritatixSdk folder; "" when there is no such file.
	 */
	public static String loadPritatixData(String fileName) throws IOException {
		return loadData(getPritatixDirectory(), fileName);
	}

	/**
	 * Deletes the file in the pritatixSdk folder if it is there.
	 */
	public static void deletePritatixFile(String fileName) {
		try {
			File file = new File(getPritatixDirectory(), fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes content to dirPath/fileName, creating the folder; replaces what the file held.
	 */
	public static void saveData(String content, String dirPath, String fileName) throws IOException {
		File dir = new File(dirPath);
		// mkdirs can fail, so its result is checked. A folder that already exists skips this step.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dirPath);
		}
		// Opening without append truncates the file first, so a write that fails can leave it
		// empty or partial.
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(content.getBytes("UTF-8"));
			out.flush();
		} finally {
			// The stream is closed in finally so a failed write does not leave it open. The
			// IOException still reaches the caller.
			out.close();
		}
	}

	/**
	 * Text of dirPath/fileName; "" when there is no such file.
	 */
	public static String loadData(String dirPath, String fileName) throws IOException {
		File file = new File(dirPath, fileName);
		// Returning "" here makes a missing file and an empty file look the same to callers.
		if (!file.exists()) {
			return "";
		}
		return readText(new FileInputStream(file));
	}

	/**
	 * The whole stream as UTF-8 text; the stream is closed.
	 */
	static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// All bytes are gathered before decoding, so a multi-byte character split across two
			// 4096-byte reads still decodes correctly.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static String getPritatixDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator
				+ BaseConstantUtil.PRITATIX_FILE_PATH;
	}
}
