/*
 * Inflates zlib-compressed bytes carried in a String. Each char maps to one byte through
 * ISO-8859-1, the bytes pass through InflaterInputStream, and the output is decoded with the
 * platform default charset.
 */
package app.toolkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class StringInflater {
	public static String inflate(String data) {
		// Null and empty input are returned as they are, without trying to inflate.
		if (data == null || data.length() == 0) {
			return data;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
			InputStream vis = new InflaterInputStream(bais);

			byte[] buffer = new byte[1024];
			int len;
			while ((len = vis.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
			}
			baos.flush();

			return new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
