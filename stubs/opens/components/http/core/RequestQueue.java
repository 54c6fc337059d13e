// Stand-in for the opens.components HTTP request queue (not that library): each pushed request is
// sent on a thread of its own with httpclient's DefaultHttpClient.
package opens.components.http.core;

import opens.components.http.HttpObjectRequest;

import org.apache.http.impl.client.DefaultHttpClient;

public class RequestQueue {
	private static RequestQueue instance;

	public static RequestQueue instance() {
		if (instance == null)
			instance = new RequestQueue();
		return instance;
	}

	public void push(final HttpObjectRequest<?> request) {
		new Thread(new Runnable() {
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				request.execute(client);
				client.getConnectionManager().shutdown();
			}
		}).start();
	}
}
