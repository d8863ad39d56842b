/*
 * Sends one request through Apache HttpClient and turns the outcome into a body or an IOException.
 * openUrl2 first checks that Android reports a connected network and URL-encodes the Bundle. It
 * then puts the encoded text in a POST body or appends it to a GET query, and runs the request on
 * a new client with connect and read timeouts. Only status 200 is accepted.
 * getErrorCodeFromException later maps a caught IOException to a negative code by its class.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Both values are milliseconds: 15 000 to connect and 30 000 of silence allowed while reading.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/** No connected network to send on. */
	public static class NetworkUnavailableException extends IOException {
	}

	/** The server answered with a status other than 200; the message is that status. */
	public static class HttpStatusException extends IOException {
		public HttpStatusException(int statusCode) {
			super(String.valueOf(statusCode));
		}
	}

	/**
	 * Builds a new client on every call and sets both timeouts on its parameters.
	 */
	public static HttpClient getHttpClient(Context context, String appId, String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), READ_TIMEOUT);
		return client;
	}

	public static String encodeUrl(Bundle params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Keys and values are form-encoded in UTF-8, so a space becomes + and & becomes %26, and a
		// null value gives key= with nothing after it.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		return sb.toString();
	}

	/** Sends params to url, in the body for POST and in the query otherwise, and returns the answer. */
	public static BundleBuilder.HttpResult openUrl2(Context context, String url, String method, Bundle params)
			throws IOException {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts the same as having no active network.
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new NetworkUnavailableException();
		}
		String query = encodeUrl(params);
		// The length of this encoding becomes requestSize even for GET, where these bytes travel
		// in the URL.
		byte[] sent = BundleBuilder.toUtf8Bytes(query);
		HttpUriRequest request;
		if ("POST".equalsIgnoreCase(method)) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(sent));
			request = post;
		} else {
			// An empty query leaves url untouched; otherwise the query is joined with ? or, when
			// url already has one, with &. For example, /r with 0=x gives /r?0=x, and /r?a=1 gives
			// /r?a=1&0=x.
			request = new HttpGet(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query);
		}
		HttpResponse response = getHttpClient(context, null, url).execute(request);
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200, including other 2xx codes, raises HttpStatusException before
		// the body is read.
		if (statusCode != HttpStatus.SC_OK) {
			throw new HttpStatusException(statusCode);
		}
		byte[] received = EntityUtils.toByteArray(response.getEntity());
		// The body is decoded as UTF-8 whatever charset the response declares, and responseSize
		// counts the raw bytes.
		return new BundleBuilder.HttpResult(new String(received, "UTF-8"), sent.length, received.length);
	}

	/** A negative code for the kind of failure; -4, -6, -7 and -8 are the callers' own. */
	public static int getErrorCodeFromException(IOException e) {
		// UnknownHostException, a name that did not resolve, gives -2, and ConnectException, such
		// as a refused port, gives -3. Every other IOException gives -1, and that includes
		// NetworkUnavailableException and HttpStatusException.
		if (e instanceof UnknownHostException) {
			return -2;
		}
		if (e instanceof ConnectException) {
			return -3;
		}
		return -1;
	}
}
