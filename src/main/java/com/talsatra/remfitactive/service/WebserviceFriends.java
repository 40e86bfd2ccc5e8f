package com.talsatra.remfitactive.service;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Synchronous counterpart of Webservice1 with the same body rules: values[0] is skipped and
 * params[i] is paired with values[i].
 */
public class WebserviceFriends {

	/**
	 * Blocks until the server replies. On Android it must run off the main thread.
	 */
	public String CallService(Context context, String URL1, String[] params1, String[] values1)
	{
		try {
			final HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(URL1);
			HttpResponse response = null;
			// values[0] names the caller; only the remaining entries are sent
			JSONObject holder = new JSONObject();
			for (int i = 1; i < params1.length; i++) {
				holder.put(params1[i], values1[i]);
			}
			ByteArrayEntity se = new ByteArrayEntity(holder.toString()
					.getBytes("UTF8"));
			request.setEntity(se);
			request.setHeader("accepts", "application/json");
			request.setHeader("Content-type", "application/json");
			request.addHeader("Accept-Language", "en-US,en;q=0.5");
			// retry while the server answers with a request timeout, three tries at most; the
			// last 408's body is returned like any other reply
			int tries = 0;
			do {
				response = httpclient.execute(request);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT && ++tries < 3) {
					response.getEntity().consumeContent();
					response = null;
				}
			} while (response == null);
			BufferedReader responseBuffer = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			// Returns only the first line of the reply. Any failure, or an empty body, gives null.
			try {
				String responseString = responseBuffer.readLine();
				return responseString;
			} finally {
				responseBuffer.close();
				httpclient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
