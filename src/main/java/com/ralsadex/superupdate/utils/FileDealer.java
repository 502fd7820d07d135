package com.ralsadex.superupdate.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File work around a downloaded package: md5 check, rename, delete, and flushing /data before
 * recovery reads it.
 */
public class FileDealer {

	/**
	 * True when the md5 of dir/name equals md5 (hex, either case); false also when the file
	 * cannot be read.
	 */
	public static boolean md5Verify(String dir, String name, String md5) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(new File(dir, name));
			try {
				byte[] buffer = new byte[64 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			System.out.println("=========================== md5Verify " + hex + " against " + md5);
			return hex.toString().equalsIgnoreCase(md5);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean fileRename(String dir, String oldName, String newName) {
		return new File(dir, oldName).renameTo(new File(dir, newName));
	}

	public static boolean deleteDownloadedFile(String path) {
		System.out.println("=========================== deleteDownloadedFile " + path);
		return new File(path).delete();
	}

	/**
	 * Writes what the kernel still holds for /data to disk, so that recovery finds the whole
	 * package. Throws when the flush fails.
	 */
	public static void forDataPortionRefresh() throws IOException, InterruptedException {
		Process sync = Runtime.getRuntime().exec("sync");
		if (sync.waitFor() != 0) {
			throw new IOException("sync failed with " + sync.exitValue());
		}
	}
}
