/*
 * Extracts zip archives to disk in two ways. The two-argument unzip flattens every file entry into
 * one directory by its last name segment. The prefix variant keeps each matching entry's relative
 * path and skips any whose canonical path falls outside the target. Both hand file copying to
 * extract and close the ZipFile in finally.
 */
package com.pritatix.sdk.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	public static void unzip(String srcPath, String desPath) throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(srcPath);
			ZipEntry ze = null;
			// With no target, the archive path minus its last extension is used, e.g.
			// "/sdcard/a.zip" gives "/sdcard/a"; a path without a dot makes substring throw.
			if (desPath == null || "".equals(desPath)) {
				desPath = srcPath.substring(0, srcPath.lastIndexOf("."));
			}
			File desDir = new File(desPath);
			if (!desDir.exists()) {
				desDir.mkdir();
			}
			Enumeration<? extends ZipEntry> en = zipFile.entries();
			while (en.hasMoreElements()) {
				ze = en.nextElement();
				String name = ze.getName();
				// Only the part after the last separator is kept, so "img/a.png" and "raw/a.png"
				// both land on desPath/a.png and the later one overwrites the earlier.
				File file = new File(desPath + File.separator
						+ name.substring(name.lastIndexOf(File.separator) + 1));
				if (!ze.isDirectory()) {
					// Zero-size entries are skipped and leave no file; the entries come from the
					// central directory, which carries the size a streamed local header may not.
					if (ze.getSize() > 0) {
						extract(zipFile, ze, file);
					}
				}
			}

		} catch (IOException e) {
			throw e;
		} finally {
			if (zipFile != null) {
				zipFile.close();
			}
		}
	}

	public static void unzip(String fileName, String srcPath, String desPath)
			throws IOException {
		ZipFile zipFile = new ZipFile(srcPath);
		ZipEntry ze = null;
		Enumeration<?> en = null;
		
		// getEntry needs an exact name, so nothing is extracted unless an entry named fileName
		// itself exists; the matching below is by prefix.
		if (zipFile.getEntry(fileName) == null) {
			zipFile.close();
			return;
		}

		try {
			File direc = new File(desPath);
			if (!direc.exists()) {
				direc.mkdir();// 如果不存在则创建目录
			}

			en = zipFile.entries();

			while (en.hasMoreElements()) {
				ze = (ZipEntry) en.nextElement();
				if (ze.getName().startsWith(fileName)) {
					String fileEntryName = ze.getName();// 得到条目的名字
					File entryFile = new File(direc, fileEntryName);// 构造输出文件对象
					// Skips entries such as "../x" that would resolve outside the target
					// directory.
					if (!isInsideDirectory(direc, entryFile)) {
						continue;
					}
					if (ze.isDirectory()) {
						// 如果是文件夹
						if (!entryFile.exists()) {
							entryFile.mkdir();
						}
					} else {
						if (ze.getSize() > 0) {
							extract(zipFile, ze, entryFile);
						}
					}
				}
			}

		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Exceptions other than IOException are printed and swallowed, so the caller sees a
			// normal return.
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				zipFile.close();
			}
		}
	}

	/** Copies one entry of the archive to the file. */
	private static void extract(ZipFile zipFile, ZipEntry ze, File file) throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				InputStream zin = zipFile.getInputStream(ze)) {
			byte[] buf = new byte[1024];
			int l;
			while ((l = zin.read(buf, 0, 1024)) >= 0) {
				out.write(buf, 0, l);
			}
			out.flush();
		}
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/out2" from matching "/data/out".
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.equals(dirPath) || filePath.startsWith(prefix);
	}
	
}
