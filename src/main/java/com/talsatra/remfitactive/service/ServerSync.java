/*
 * Sends the user's sync payload to the server and applies the server's reply to the local
 * database, reporting the outcome with toasts. serverSync reads the user id and username from the
 * session and packs a fixed block name and a payload generated for that user into two parallel
 * arrays. It then starts a WebserviceSync task with those arrays. The two response handlers act on
 * the reply's status field: "1" passes the data object to the sync parser, and "0" records the
 * server's last sync date. Both handlers re-read the session first, because each user-dependent
 * step converts the stored user_id with Integer.valueOf.
 */
package com.talsatra.remfitactive.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.DBContact.ContactUser_Sync_Information;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.Database.DB_User_Sync_Information;
import com.talsatra.remfitactive.Database.GenerateJsonResponce;
import com.talsatra.remfitactive.Database.ParseJsonServerSync;
import com.talsatra.remfitactive.R;
import com.talsatra.remfitactive.sessionmanager.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSync {

	/**
	 * Set by getUserId and kept between calls; a failed session read leaves the previous values in
	 * place.
	 */
	private String user_id,status,userUsername;
	/**
	 * Parallel arrays: paramsSync[i] names the field whose value is valuesSync[i]. Every
	 * serverSync call reuses both arrays.
	 */
	private String[] paramsSync = new String[2];
	private String[] valuesSync = new String[2];
	private Handler mHandler;
	private SessionManager session;

	/**
	 * This method is send request to server for sync data.
	 * @param context
	 */
	public void serverSync(Context context){
		getUserId(context);

		ProgressDialog pDialog = null;
		try {
			// If the dialog cannot be built, pDialog stays null and is passed on as null.
			pDialog = new ProgressDialog(context, 1);
			pDialog.setMessage("Loading.");
			pDialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			paramsSync[0] = "block_name";
			paramsSync[1] = "username";

			valuesSync[0] = "serversyncclass";
			
			GenerateJsonResponce generateJsonResponce = new GenerateJsonResponce();
			// A null or non-numeric user_id throws NumberFormatException here, leaving
			// valuesSync[1] as it was (null on the first call); the request is still sent.
			valuesSync[1] = generateJsonResponce.generate_Response(context,Integer.valueOf(user_id),userUsername);

		}catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}


		String URL = context.getResources().getString(R.string.url_server_sync);
		WebserviceSync webservice = new WebserviceSync(context, pDialog, URL,paramsSync, valuesSync);
		webservice.execute();
	}

	/**
	 * Get response from server after server sync and store it in local database
	 * @param jsonResponse
	 * @param context
	 */
	public void OnGetResponse_ServerSyncClass(String jsonResponse, final Context context){
		// The Handler binds to the calling thread's Looper, so this method must run on a thread
		// that has one; the toasts are posted to that thread.
		mHandler = new Handler();
		JSONObject statusObject = null;
		JSONObject dataObject = null;
		getUserId(context);
		// A null reply is ignored and no toast is shown.
		if (jsonResponse != null) {
			try {
				statusObject = new JSONObject(jsonResponse);
				status = statusObject.getString("status");

				// Status "1" hands the whole data object to the parser. A parse failure is
				// logged, and the retry toast is shown instead of the success toast.
				if (status.equalsIgnoreCase("1")){//get success response
					try {
						dataObject = statusObject.getJSONObject("data");
						ParseJsonServerSync obj_ParseJsonServerSync = new ParseJsonServerSync();
						obj_ParseJsonServerSync.setDbParsedJson(context, Integer.valueOf(user_id), dataObject);

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(context, "Please try again for server sync", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "Server sync is successfull", Toast.LENGTH_SHORT).show();
						}
					});
				}else if (status.equalsIgnoreCase("0")){//set last server sync date for after getting zero

					// For status "0", a missing data object throws JSONException, which the outer
					// catch turns into the retry toast.
					dataObject = statusObject.getJSONObject("data");
					String strRecentServerSyncDt = null;
					try {
						// The date is stored under the KEY_RecentServerSyncDate key. A failure
						// here is logged and does not stop the menu settings below.
						strRecentServerSyncDt = dataObject.getString("lastsyncdate");

						ContactUser_Sync_Information objUser_Sync_Information = new ContactUser_Sync_Information();
						objUser_Sync_Information.setUserID(Integer.valueOf(user_id));
						objUser_Sync_Information.setRecentServerSyncDate(strRecentServerSyncDt);

						DB_User_Sync_Information db_User_Sync_Information = new DB_User_Sync_Information();
						db_User_Sync_Information.addUser_Sync_Information(objUser_Sync_Information, context, "KEY_RecentServerSyncDate");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						JSONArray menuSettingArray = dataObject.getJSONArray("menu_setting");
						// Each card entry is stored on its own, so a bad entry is skipped and the
						// rest still go in. For
						// {"card_name":"Steps","card_id":"4","card_position":"4","card_status":"Y"},
						// a card with id 4 is added; a missing menu_setting array is passed over
						// silently.
						for (int menuSettingArrayIndex = 0; menuSettingArrayIndex < menuSettingArray.length(); menuSettingArrayIndex++) {
							try {
								JSONObject menuSettingObject = menuSettingArray.getJSONObject(menuSettingArrayIndex);
								AppSettings obj_Cards = new AppSettings();
								obj_Cards.setCardName(menuSettingObject.getString("card_name"));
								obj_Cards.setID(Integer.valueOf(menuSettingObject.getString("card_id")));
								obj_Cards.setPosition(menuSettingObject.getString("card_position"));
								obj_Cards.setStatus(menuSettingObject.getString("card_status"));

								DB_AppSettings db_Cards = new DB_AppSettings();
								db_Cards.addAppSettings(obj_Cards, context);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Status "0" always ends with the retry toast, even when the date and cards
					// were stored. Status values other than "1" and "0" post nothing.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "Please try again for server sync", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				// Bad JSON or a missing status field ends here.
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "Please try again for server sync", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get response from server after server sync and store it in local database without toast
	 * @param jsonResponse
	 * @param context
	 */
	public void OnGetResponse_ServerSyncWithoutToast(String jsonResponse, final Context context){
		// Despite its name, this handler posts toasts too. Unlike the other handler, it shows the
		// success toast for longer and ignores menu_setting.
		mHandler = new Handler();
		JSONObject statusObject = null;
		JSONObject dataObject = null;
		getUserId(context);
		if (jsonResponse != null) {
			try {
				statusObject = new JSONObject(jsonResponse);
				status = statusObject.getString("status");

				if (status.equalsIgnoreCase("1")){//get success response
					dataObject = statusObject.getJSONObject("data");
					ParseJsonServerSync obj_ParseJsonServerSync = new ParseJsonServerSync();
					// There is no local catch here. A JSONException from this step is only logged
					// by the outer catch, with no toast, and other exception types leave the
					// method.
					obj_ParseJsonServerSync.setDbParsedJson(context, Integer.valueOf(user_id), dataObject);

					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "Server sync is successfull", Toast.LENGTH_LONG).show();
						}
					});

				}else if (status.equalsIgnoreCase("0")){//set last server sync date for after getting zero

					// Here the retry toast is posted before the sync date is stored.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "Please try again for server sync", Toast.LENGTH_SHORT).show();
						}
					});

					// A missing data object throws JSONException, which is only logged.
					dataObject = statusObject.getJSONObject("data");
					String strRecentServerSyncDt = null;
					try {
						strRecentServerSyncDt = dataObject.getString("lastsyncdate");

						ContactUser_Sync_Information objUser_Sync_Information = new ContactUser_Sync_Information();
						objUser_Sync_Information.setUserID(Integer.valueOf(user_id));
						objUser_Sync_Information.setRecentServerSyncDate(strRecentServerSyncDt);

						DB_User_Sync_Information db_User_Sync_Information = new DB_User_Sync_Information();
						db_User_Sync_Information.addUser_Sync_Information(objUser_Sync_Information, context, "KEY_RecentServerSyncDate");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private void getUserId(Context context) {
		try {//get user id from session
			// Any exception from the session leaves user_id and userUsername at their previous
			// values.
			session = new SessionManager(context);
			session.checkLogin();
			HashMap<String, String> user = session.getUserDetails();
			user_id = user.get("user_id");
			userUsername = user.get("username");
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
}
