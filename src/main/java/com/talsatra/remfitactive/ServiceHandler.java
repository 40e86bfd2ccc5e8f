package com.talsatra.remfitactive;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Plain synchronous HTTP helper (it must run off the main thread). Unlike the JSON helpers in
 * service/, it sends the parameters form-encoded: as the query string for "GET" and as an
 * application/x-www-form-urlencoded body for "POST".
 */
public class ServiceHandler {

	public ServiceHandler() {
	}

	/**
	 * Returns the whole reply body as text, or null when the request fails or the method is
	 * neither "GET" nor "POST".
	 */
	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			if ("POST".equals(method)) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				httpResponse = httpClient.execute(httpPost);
			} else if ("GET".equals(method)) {
				if (params != null && !params.isEmpty()) {
					url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
				}
				httpResponse = httpClient.execute(new HttpGet(url));
			} else {
				return null;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			String body = httpEntity == null ? null : EntityUtils.toString(httpEntity, "UTF-8");
			httpClient.getConnectionManager().shutdown();
			return body;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
