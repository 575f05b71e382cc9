/*
 * Reads a whole file into a byte array and replaces a file's contents with a byte array.
 * deleteFile is the shared helper: it removes a plain file but refuses directories. Streams are
 * closed through IoUtils.closeQuietly, so close failures are logged rather than thrown. Open,
 * read, write and delete failures still reach the caller as IOException.
 */
package com.nd.cloudatlas.runtime;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {
	public static byte[] readBytes(String fileName) throws IOException {
		return readBytes(new File(fileName));
	}

	public static byte[] readBytes(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}

		// Presizing the buffer to the file length avoids regrowth; closing a ByteArrayOutputStream
		// has no effect, so toByteArray still works after the finally block.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream((int) file.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer = new byte[1024];
			while (true) {
				int len = in.read(buffer, 0, buffer.length);
				if (-1 != len) {
					bOut.write(buffer, 0, len);
				} else {
					break;
				}
			}
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(bOut);
		}
		return bOut.toByteArray();
	}

	public static void writeBytes(File file, byte[] bytes) throws IOException {

		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			if (!file.exists()) {
				if (!file.createNewFile()) {
					throw new IOException("create targetFile failed");
				}
			} else {
				// The old file is deleted first so that the append-mode stream below starts from
				// an empty file rather than adding to the old contents.
				deleteFile(file);
			}

			fos = new FileOutputStream(file, true);
			bos = new BufferedOutputStream(fos);

			bos.write(bytes);
			bos.flush();

		} finally {
			IoUtils.closeQuietly(bos);
			IoUtils.closeQuietly(fos);
		}
	}

	public static void deleteFile(File file) throws IOException {
		if (file == null || !file.exists()) {
			return;
		}

		if (file.isDirectory()) {
			throw new IOException("target file is directory:" + file.getAbsolutePath());
		}
		boolean deleted = file.delete();
		if (!deleted) {
			throw new IOException("fail to delete dir:" + file.getAbsolutePath());
		}
	}
}
