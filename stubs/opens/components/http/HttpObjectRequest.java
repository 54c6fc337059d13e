// Stand-in for the opens.components HTTP request library (not that library): a request with its
// url, its method (1: a form-encoded POST of its params, else a GET), and the methods of a target
// to call with it on success and on error. RequestQueue sends it.
package opens.components.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class HttpObjectRequest<T> {

	public static class Params {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		public void stringParam(String name, String value) {
			pairs.add(new BasicNameValuePair(name, value));
		}
	}

	protected String url;
	protected int method;
	protected final Params params = new Params();

	private T responseObject;
	private boolean success;
	private Object successTarget, errorTarget;
	private String successMethod, errorMethod;

	/** Reads the answer of a request that the server took (a 2xx or 1xx status). */
	protected abstract void onHttpResponseReceived(HttpResponse response) throws Exception;

	protected String getString(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	protected void setResponseObject(T responseObject) {
		this.responseObject = responseObject;
	}

	public T getResponseObject() {
		return responseObject;
	}

	public boolean isSuccess() {
		return success;
	}

	public void onSuccess(Object target, String methodName) {
		successTarget = target;
		successMethod = methodName;
	}

	public void onError(Object target, String methodName) {
		errorTarget = target;
		errorMethod = methodName;
	}

	/**
	 * Sends the request with the client, off the main thread, then calls the success method, or the
	 * error one for an HTTP error status or a failed connection, on the main looper.
	 */
	public void execute(HttpClient client) {
		try {
			HttpUriRequest request;
			if (method == 1) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params.pairs, "UTF-8"));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() < 300) {
				onHttpResponseReceived(response);
				success = true;
			}
		} catch (Exception e) {
			Log.w("HttpObjectRequest", "Request to " + url + " failed", e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (success) call(successTarget, successMethod);
				else call(errorTarget, errorMethod);
			}
		});
	}

	private void call(Object target, String methodName) {
		if (target == null) return;
		try {
			Method m = target.getClass().getDeclaredMethod(methodName, getClass());
			m.setAccessible(true);
			m.invoke(target, this);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
