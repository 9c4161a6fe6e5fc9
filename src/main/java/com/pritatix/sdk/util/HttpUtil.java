package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP工具类; the JVM's proxy settings apply. Every method gives null on any failure.
 */
public class HttpUtil {

	/**
	 * POSTs body as given (a form body) and parses the JSON answer into responseType; null when
	 * the request fails, the status is not 2xx or the answer is not JSON of that type.
	 */
	public static <T> T httpPostJson(Class<T> responseType, String url, String body, int timeoutMs) {
		// The connection is made outside the try's other steps so the finally can always
		// disconnect it, even when writing or reading fails.
		HttpURLConnection conn = null;
		try {
			conn = open(url, timeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A null body is sent as an empty form. The body is turned into bytes first so the
			// fixed length below counts bytes, not chars: "名=1" is 3 chars but 5 bytes.
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			// This must equal the bytes written, or the write fails and the call gives null.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			String response = readResponse(conn);
			if (response == null) {
				return null;
			}
			// An empty 2xx body parses to null here rather than throwing.
			return new Gson().fromJson(response, responseType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GETs url and returns the answer's text; null when the request fails or the status is not
	 * 2xx.
	 */
	public static String httpGet(String url, int timeoutMs) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, timeoutMs);
			return readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url, int timeoutMs) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		// Caches are off so every call reaches the server.
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * The body as UTF-8 text, or null for a status outside 2xx.
	 */
	private static String readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// A 3xx the connection does not follow itself is a failure here too. The body of a non-2xx
		// answer is never read.
		if (code < 200 || code >= 300) {
			return null;
		}
		return FileUtil.readText(conn.getInputStream());
	}
}
