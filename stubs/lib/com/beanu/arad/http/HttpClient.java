// Stand-in for the Arad framework's http client: real POSTs over HttpURLConnection on a worker thread, callbacks on the main thread.
package com.beanu.arad.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
	private final ExecutorService pool = Executors.newCachedThreadPool();

	/** Form-urlencoded UTF-8 body, or multipart/form-data when a stream was put. */
	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					OutputStream out;
					if (params.streams.isEmpty()) {
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						out = conn.getOutputStream();
						out.write(params.toString().getBytes("UTF-8"));
					} else {
						String boundary = "----AradBoundary" + System.nanoTime();
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						out = conn.getOutputStream();
						for (Map.Entry<String, String> e : params.fields.entrySet()) {
							if (e.getValue() != null)
								out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
										+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
						}
						for (Map.Entry<String, InputStream> e : params.streams.entrySet()) {
							out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
									+ e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
							if (e.getValue() != null)
								copy(e.getValue(), out);
							out.write("\r\n".getBytes("UTF-8"));
						}
						out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					}
					out.close();
					code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null)
						copy(in, buf);
					body = buf.toString("UTF-8");
					conn.disconnect();
					if (code < 200 || code > 299) {
						error = new IOException("HTTP " + code);
						body = code + " " + body;
					}
				} catch (IOException e) {
					error = e;
					body = e.toString();
				}
				final Throwable fError = error;
				final int fCode = code;
				final String fBody = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (fError == null)
							callBack.onSuccess(fBody);
						else
							callBack.onFailure(fError, fCode, fBody);
					}
				});
			}
		});
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
	}
}
