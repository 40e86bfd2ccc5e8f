/*
 * Loads FAQ categories and their questions from the server, shows them in an expandable list, and
 * filters that list as the user types in the search box. A background task fetches the JSON and
 * fills two lists: worldpopulationlist keeps the full data, and array_qusrtions is the list the
 * adapter shows. filter() clears and rebuilds array_qusrtions from worldpopulationlist and then
 * notifies the adapter. Tapping a question opens ActivityFAQDetails with that question's text and
 * id.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.model.MainCategoryFAQ;
import com.talsatra.remfitactive.model.SubCategoryFAQ;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFAQ extends Activity implements View.OnClickListener{

	ImageView img_btn_back_faq;
	ConnectionDetector cd;
	ProgressDialog progressDialog;
	EditText edt_search;
	private ServiceHandler jsonParser = new ServiceHandler();
	private ExpandableListView ExpandList;
	private ArrayList<MainCategoryFAQ> ExpListItems;
	private ExpandListAdapter ExpAdapter;
	/**
	 * Full, unfiltered categories, filled once by the loader; filter() reads it but never changes
	 * it.
	 */
	private ArrayList<MainCategoryFAQ> worldpopulationlist = new ArrayList<MainCategoryFAQ>();
	boolean isInternetPresent = false;
	/**
	 * The list the adapter is built from; the loader and filter() both clear and refill it in
	 * place.
	 */
	ArrayList<MainCategoryFAQ> array_qusrtions = new ArrayList<MainCategoryFAQ>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faq);
		initializeViews();
	}
	public void initializeViews(){
		cd = new ConnectionDetector(ActivityFAQ.this);

		img_btn_back_faq=(ImageView) findViewById(R.id.img_btn_back_faq);
		img_btn_back_faq.setOnClickListener(this);

		ExpandList = (ExpandableListView) findViewById(R.id.expandableListView1);
		edt_search=(EditText) findViewById(R.id.edt_search);

		// Only afterTextChanged does work: it re-reads the whole box, lowercased, and refilters on
		// every edit.
		edt_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("Text changed");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				System.out.println("Text before changed");
			}

			public void afterTextChanged(Editable s) {
				System.out.println("Text after changed");
				String text = edt_search.getText().toString().toLowerCase(Locale.getDefault());
				filter(text);
			}
		});

		ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				// The question text and id come from the row views, not from the data lists, so
				// the adapter's row layout must contain both ids.
				TextView tv_que  =(TextView) v.findViewById(R.id.ques_name);
				TextView tv_id = (TextView) v.findViewById(R.id.ques_id);
				System.out.println("Que-->"+tv_que.getText().toString());
				// These extra keys must match what ActivityFAQDetails reads from its bundle.
				Intent intent=new Intent(getBaseContext(),ActivityFAQDetails.class);
				intent.putExtra("question_text",tv_que.getText().toString());
				intent.putExtra("question_id",tv_id.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

				// Returning false leaves the click unmarked as handled, after the details screen
				// has already been started.
				return false;
			}
		});
		// Without a connection the task never runs, so no adapter is set and the list stays empty.
		if(cd.isConnectingToInternet()){
			new getOnlineFAQ().execute("");
		}else{
			new CustomDialogClass(ActivityFAQ.this, getResources().getString(R.string.rem_fit), "Internet Connection Not Available. ").show();
		}
	}
	/**
	 * Builds array_qusrtions from worldpopulationlist. Each category with at least one question
	 * containing charText becomes a new category holding only those questions.
	 */
	public void filter(String charText) {
		try {
			charText = charText.toLowerCase();
			array_qusrtions.clear();
			// Empty text puts back every category with its full question list.
			if (charText.length() == 0) {
				array_qusrtions.addAll(worldpopulationlist);
			} else { 
				// Set when any question of category i matches; reset after that category is added,
				// so each category is judged on its own.
				boolean value1=false;
				for(int i=0;i<worldpopulationlist.size();i++){
					for (SubCategoryFAQ sp : worldpopulationlist.get(i).getArra_subcategry()){
						if (sp.getSb_category_qustion().toLowerCase().contains(charText)) {
							value1=true;
						}
					}
					if (value1) {
						// A new category object is built so the shared objects in
						// worldpopulationlist keep their full question lists. For example, with
						// "pay", a category holding "How to pay?" and "Reset password" is added
						// with only "How to pay?".
						MainCategoryFAQ wp2=new MainCategoryFAQ();
						ArrayList<SubCategoryFAQ> arra_subcategry=new ArrayList<SubCategoryFAQ>();
						arra_subcategry.clear();
						for (SubCategoryFAQ sp : worldpopulationlist.get(i).getArra_subcategry()){
							if (sp.getSb_category_qustion().toLowerCase().contains(charText)) {
								SubCategoryFAQ sc=new SubCategoryFAQ();
								sc.setSb_category_qustion(sp.getSb_category_qustion());
								sc.setSb_category_priority(sp.getSb_category_priority());
								sc.setSb_category_id(sp.getSb_category_id());
								arra_subcategry.add(sc);

							}
						}
						wp2.setArra_subcategry(arra_subcategry);
						wp2.setMain_category_prority(worldpopulationlist.get(i).getMain_category_prority());
						wp2.setMain_category_name(worldpopulationlist.get(i).getMain_category_name());
						wp2.setMain_category_id(worldpopulationlist.get(i).getMain_category_id());
						array_qusrtions.add(wp2);
						// The group just added sits at the last index, so it is expanded and
						// matches show without a tap.
						ExpandList.expandGroup(array_qusrtions.size() - 1);
						value1=false;
					}
				}
			}
			ExpAdapter.notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Rounds by adding 0.5 before truncating: 10 dp at density 2.0 gives 20.5, which becomes 20
	 * pixels.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_btn_back_faq:
			finish();
			break;
		}		
	}

	/**
	 * Fetches the FAQ JSON off the main thread behind a modal progress dialog and builds the
	 * adapter when it finishes.
	 */
	class getOnlineFAQ extends AsyncTask<String, Void, String> {

		String value =null;

		getOnlineFAQ() {
			// Stored in the activity's field so onPreExecute and onPostExecute show and dismiss
			// this same dialog.
			progressDialog = new ProgressDialog(ActivityFAQ.this, ProgressDialog.THEME_HOLO_LIGHT);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Loading data...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... param1) {

			try {

				// The connection is checked again here, since it may have dropped after the task
				// was started.
				isInternetPresent = cd.isConnectingToInternet();
				if(isInternetPresent){
					// Only the shown list is cleared before filling; worldpopulationlist is only
					// appended to.
					array_qusrtions.clear();
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url=getResources().getString(R.string.url_server)+getResources().getString(R.string.url_get_faq);
					String someRes = jsonParser.makeHttpRequest(url,"GET", params);

					System.out.println("-------->>"+someRes);
					try {
						JSONObject mainObject = new JSONObject(someRes);
						// Status is compared as the string "1", ignoring case. Any other status
						// leaves both lists empty, and an empty adapter is still set.
						if (mainObject.getString("status").equalsIgnoreCase("1")) {
							JSONArray array_data=mainObject.getJSONArray("data");
							for(int i=0;i<array_data.length();i++){
								JSONObject obj=array_data.getJSONObject(i);
								MainCategoryFAQ wp=new MainCategoryFAQ();
								wp.setMain_category_id(obj.getString("catg_id"));
								wp.setMain_category_name(obj.getString("catg_name"));
								wp.setMain_category_prority(obj.getString("catg_priority"));
								//---------------Array of sub categories of FAQ-----------//
								JSONArray array_questions=obj.getJSONArray("questions");
								ArrayList<SubCategoryFAQ> arra_subcategry=new ArrayList<SubCategoryFAQ>();
								for(int j=0;j<array_questions.length();j++){
									JSONObject questions_obj=array_questions.getJSONObject(j);
									SubCategoryFAQ sc_faq=new SubCategoryFAQ();
									sc_faq.setSb_category_id(questions_obj.getString("faq_id"));
									sc_faq.setSb_category_priority(questions_obj.getString("faq_priority"));
									sc_faq.setSb_category_qustion(questions_obj.getString("faq_question"));
									arra_subcategry.add(sc_faq);
								}
								wp.setArra_subcategry(arra_subcategry);
								// The same category object goes into both lists; filter() builds
								// copies and does not modify these.
								array_qusrtions.add(wp);
								worldpopulationlist.add(wp);
							}	
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}

				}else{
					new CustomDialogClass(ActivityFAQ.this, getResources().getString(R.string.rem_fit), "Internet Connection Not Available.").show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// value is never assigned, so the result is always null and onPostExecute does not use
			// it.
			return value;
		}


		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The adapter is created only here, so filter() can notify it only after loading has
			// finished.
			ExpAdapter = new ExpandListAdapter(ActivityFAQ.this, array_qusrtions);
			ExpandList.setAdapter(ExpAdapter);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

}
