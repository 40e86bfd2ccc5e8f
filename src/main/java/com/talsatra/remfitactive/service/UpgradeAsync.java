/*
 * Fetches the manual active-point rules and the thought-of-the-day list in one POST, stores them
 * in the local database, then adds the default app cards if none exist. The task takes no input
 * and returns nothing: doInBackground calls CallService and discards its reply string, and
 * onPostExecute does nothing. CallService sends a fixed JSON request to a URL built once in the
 * constructor. It hands the reply text to parseJson, which writes each rule and thought record and
 * then calls insertCardsValuesInAppSettings.
 */
package com.talsatra.remfitactive.service;

import android.content.Context;
import android.os.AsyncTask;

import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.DBContact.ContactRandom_Thought;
import com.talsatra.remfitactive.DBContact.ContactRules_For_Manual_Active_Points;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.Database.DB_Random_Thought;
import com.talsatra.remfitactive.Database.DB_Rules_For_Manual_Active_Points;
import com.talsatra.remfitactive.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeAsync extends AsyncTask<Void, Void, Void>{

	String URL;
	private String webResponse = null;
	private Context mContext;
	
	public UpgradeAsync(Context con){
		mContext = con;
		// The endpoint is the server base string followed by the fetch path string, both taken
		// from resources.
		URL = con.getResources().getString(R.string.url_server)+con.getResources().getString(R.string.ws_updation_data_fetch);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... args) {
		CallService();
		return null;
	}

	@Override
	protected void onPostExecute(Void arguments) {

	}

	public String CallService() {

		String json = null;
		HttpResponse response = null;
		try {
			// The 10 s limit applies to getting a connection from the manager; connecting and each
			// socket read can take up to 50 s.
			long TIMEOUT_MILLISEC = 10000L;
			String statusCode = "408";
			try {

				BasicHttpParams httpParameters = new BasicHttpParams();
				ConnManagerParams.setTimeout(httpParameters, TIMEOUT_MILLISEC);
				HttpConnectionParams.setConnectionTimeout(httpParameters, 50000);
				HttpConnectionParams.setSoTimeout(httpParameters, 50000);

				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpost = new HttpPost(URL);

				JSONObject jsonObject = new JSONObject();

				// One request names both data sets, separated by a comma; parseJson reads arrays
				// under the same two names.
				jsonObject.put("types", "manual_activepoints_all,thought_of_day_all");

				ByteArrayEntity se = new ByteArrayEntity(jsonObject.toString()
						.getBytes("UTF8"));
				httpost.setEntity(se);

				httpost.setHeader("accepts", "application/json");
				httpost.setHeader("Content-type", "application/json");
				httpost.addHeader("Accept-Language", "en-US,en;q=0.5");

				// Retries while the status is 408, three tries at most; each try can wait up to
				// the 50 s socket timeout.
				int tries = 0;
				do {
					if (response != null) {
						// The previous attempt's body is consumed to free its connection before
						// the next try.
						response.getEntity().consumeContent();
					}
					response = httpClient.execute(httpost);
					statusCode = String.valueOf(response.getStatusLine()
							.getStatusCode());
				} while (statusCode.equals("408") && ++tries < 3);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				try {
					// Only the first line of the body is read, whatever the status. The finally
					// block closes the reader and shuts the client down even if the read fails.
					json = reader.readLine();
				} finally {
					reader.close();
					httpClient.getConnectionManager().shutdown();
				}
			} catch (ConnectTimeoutException e) {
				// A connection timeout returns without parsing, so neither records nor default
				// cards are stored. Any other exception is caught below and also skips parseJson.
				return json;
			}
			parseJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	private void parseJson(String response){
		// Initialised outside the try so the loop below can always read it.
		JSONArray attributeArray = new JSONArray();
		JSONArray thoughtArray;

		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");//retrieve status of url exist or not
			if (status.equalsIgnoreCase("1")) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				attributeArray = dataObject.getJSONArray("manual_activepoints_all");
				// If the rules array parses but this one is missing, attributeArray is already set
				// and the rules are still stored.
				thoughtArray = dataObject.getJSONArray("thought_of_day_all");
			}else{
				// With a status other than "1" or bad JSON both arrays stay empty, so nothing is
				// stored but the default cards still go in.
				thoughtArray = new JSONArray();
			}
		} catch (JSONException e) {
			thoughtArray = new JSONArray();
			e.printStackTrace();
		}

		//get all Rule data from attribute array
		for (int attributeArrayIndex = 0; attributeArrayIndex < attributeArray.length(); attributeArrayIndex++) {
			try {
				JSONObject attributeObject = attributeArray.getJSONObject(attributeArrayIndex);

				ContactRules_For_Manual_Active_Points objRules = new ContactRules_For_Manual_Active_Points();
				// ruleid and rulepriority must be integer strings. An entry that fails here or
				// lacks a key is skipped, and the loop goes on.
				objRules.setRuleId(Integer.parseInt(attributeObject.getString("ruleid")));
				objRules.setRuleName(attributeObject.getString("rulename"));
				objRules.setActivePointsPerMin(attributeObject.getString("activepointspermin"));
				objRules.setVeryActivePointsPerMin(attributeObject.getString("veryactivepointspermin"));
				objRules.setExtremelyActivePointsPerMin(attributeObject.getString("extremelyactivepointspermin"));
				objRules.setRulePriority(Integer.parseInt(attributeObject.getString("rulepriority")));
				objRules.setRuleAdultFlag(attributeObject.getString("ruleadultflag"));

				DB_Rules_For_Manual_Active_Points db_Rules = new DB_Rules_For_Manual_Active_Points();
				db_Rules.addRules_For_Manual_Active_Points(objRules, mContext);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//get all Thought Of The Days from thought array
		for (int thoughtArray_Index = 0; thoughtArray_Index < thoughtArray.length(); thoughtArray_Index++) {
			try {
				JSONObject thoughtObject = thoughtArray.getJSONObject(thoughtArray_Index);

				ContactRandom_Thought objThoughts = new ContactRandom_Thought();
				// The record id comes from sleep_tip_id, the date from tip_date and the title from
				// tip; a non-numeric id skips that entry.
				objThoughts.setRecordId(Integer.parseInt(thoughtObject.getString("sleep_tip_id")));
				objThoughts.setRecordDate(thoughtObject.getString("tip_date"));
				objThoughts.setTitle(thoughtObject.getString("tip"));

				DB_Random_Thought db_Thoughts = new DB_Random_Thought();
				db_Thoughts.addRandom_Thought(objThoughts, mContext);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		// Reached whatever the reply held; a missing array was taken as empty.
		insertCardsValuesInAppSettings();
	}

	private void insertCardsValuesInAppSettings() {
		//insert cards value for appsettings for first login
		DB_AppSettings db_Cards = new DB_AppSettings();

		// The count is turned into text and back into an int, so whatever getCountBySrNo returns
		// must print as a whole number.
		int countGetBySrNo = Integer.valueOf(String.valueOf(db_Cards.getCountBySrNo("1",mContext)));		
		// The eight defaults are added only when getCountBySrNo("1") is below 1. They get ids 1 to
		// 8, each with "Y" and its own id as a string; otherwise nothing is written.
		if (countGetBySrNo < 1){			
			db_Cards.addAppSettings(new AppSettings(1, "ActivePoints","Y", "1"), mContext);
			db_Cards.addAppSettings(new AppSettings(2, "SleepPoints","Y", "2"), mContext);
			db_Cards.addAppSettings(new AppSettings(3, "360LifeScore","Y", "3"), mContext);
			db_Cards.addAppSettings(new AppSettings(4, "Steps","Y", "4"), mContext);
			db_Cards.addAppSettings(new AppSettings(5, "Distance","Y", "5"), mContext);
			db_Cards.addAppSettings(new AppSettings(6, "Calories Burned","Y", "6"), mContext);
			db_Cards.addAppSettings(new AppSettings(7, "Weight","Y", "7"), mContext);
			db_Cards.addAppSettings(new AppSettings(8, "Medals","Y", "8"), mContext);
		}
	}
}
