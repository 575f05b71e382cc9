/*
 * Small stream helpers: one reads an input stream into text, the other closes a resource without
 * throwing, logging any IOException through CloudLog instead.
 */
package com.nd.cloudatlas.runtime;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import com.nd.cloudatlas.logging.CloudLog;

public class IoUtils {
	public static String readString(InputStream in) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			byte[] bytes = new byte[1024];
			while(true) {
				int available = in.read(bytes);
				if (available == -1) break;

				buff.write(bytes, 0, available);
			}
		} catch (IOException e) {
			// A read error ends the loop; the bytes gathered so far are still returned, decoded
			// with the platform default charset.
			CloudLog.error(e.getMessage(), e);
		} finally {
			IoUtils.closeQuietly(buff);
		}
		return buff.toString();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ex) {
				CloudLog.error(ex.getMessage(), ex);
			}
		}
	}
}
