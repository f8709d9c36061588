// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/** Runs each request on its own thread with HttpURLConnection; callbacks arrive on the main thread. */
public class HttpUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				byte[] body = null;
				String msg = null;
				try {
					String query = params == null ? "" : params.getQueryString();
					String u = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
					HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
					try {
						conn.setRequestMethod(method.name());
						if (method == HttpRequest.HttpMethod.POST) {
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write((params == null ? "" : params.getBodyString()).getBytes(UTF8));
							out.close();
						}
						status = conn.getResponseCode();
						if (status >= 200 && status < 300) body = read(conn.getInputStream());
						else msg = conn.getResponseMessage();
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					body = null;
					msg = e.toString();
				}
				deliver(callBack, status, body, msg);
			}
		}).start();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}

	private static <T> void deliver(final RequestCallBack<T> callBack, final int status, final byte[] body,
			final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (body == null) {
					callBack.onFailure(new HttpException(status, msg), msg);
					return;
				}
				// xUtils reports progress as the body streams; here it comes once, with total and
				// current both the full length.
				callBack.onLoading(body.length, body.length, false);
				callBack.onSuccess(new ResponseInfo<T>((T) new String(body, UTF8)));
			}
		});
	}
}
