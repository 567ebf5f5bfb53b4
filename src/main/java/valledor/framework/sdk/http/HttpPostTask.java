package valledor.framework.sdk.http;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form body to a URL on a thread of its own. A handler, when given, receives the HTTP
 * status as msg.what, or -1 when the request failed.
 */
public final class HttpPostTask implements Runnable {
	private final String url;
	private final String body;
	private final Handler handler;

	public HttpPostTask(String url, String body, Handler handler) {
		this.url = url;
		this.body = body;
		this.handler = handler;
	}

	public final void start() {
		new Thread(this, "HttpPostTask").start();
	}

	@Override
	public final void run() {
		int status = -1;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(this.url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(this.body.getBytes("UTF-8"));
			out.close();
			status = connection.getResponseCode();
		} catch (IOException e) {
			Log.e("HttpPostTask", "POST to " + this.url + " failed: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (this.handler != null) {
			this.handler.sendEmptyMessage(status);
		}
	}
}
