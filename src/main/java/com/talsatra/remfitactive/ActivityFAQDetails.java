/*
 * Shows one FAQ answer. The question text and id arrive as intent extras; the text is shown at
 * once, and the id is posted to the server through AsyncRequestUsingJSON with this activity as the
 * listener. asyncResponseJSON parses the reply, resizes sizes in the HTML to the screen, and loads
 * it into a WebView. The progress dialog opened in getAns is closed at the end of the callback.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.remfitactive.adapter.CustomDialogClass;
import com.talsatra.remfitactive.networkconnection.ConnectionDetector;
import com.talsatra.remfitactive.service.AsyncRequestUsingJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFAQDetails extends Activity implements View.OnClickListener,AsyncRequestUsingJSON.OnAsyncRequestJSONComplete{

	ImageView img_btn_back_faq_details;
	TextView tv_faq_qustion;
	TextView tv_answer;
	WebView web_data;
	ProgressDialog pDialogGlobal;
	Context context;
	ConnectionDetector cd;
	DisplayMetrics displayMetrics ;
	/**
	 * One-slot arrays matched by index: params[0] is the POST field name and values[0] its value.
	 */
	String params[] = new String[1];
	String values[] = new String[1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faq_details);
		initializeViews();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_out_left, R.anim.push_out_right);
	}
	public void initializeViews(){
		
		tv_faq_qustion=(TextView) findViewById(R.id.tv_faq_qustion);
		web_data=(WebView) findViewById(R.id.web_data);

		img_btn_back_faq_details=(ImageView) findViewById(R.id.img_btn_back_faq_details);
		img_btn_back_faq_details.setOnClickListener(this);
		cd = new ConnectionDetector(ActivityFAQDetails.this);
		context = this;
		
		Intent intent=getIntent();
		// getExtras is null when the intent carries no extras, so this screen must be opened with
		// both question keys.
		Bundle bundle=intent.getExtras();
		String que=bundle.getString("question_text");
		String question_id=bundle.getString("question_id");
		
		tv_faq_qustion.setText(que);
		getAns(question_id);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_btn_back_faq_details:

			finish();
			overridePendingTransition(R.anim.push_out_left, R.anim.push_out_right);
			break;
		}
	}

	private void getAns(String qustion_id) {

		// Created before the connection check, so the offline branch must dismiss it itself.
		pDialogGlobal = new ProgressDialog(context);
		pDialogGlobal.setMessage("Loading data");
		pDialogGlobal.setCancelable(false);
		pDialogGlobal.show();

		if(cd.isConnectingToInternet()){

			params[0] = "faq_id";
			values[0] = qustion_id;
			// "GetAnswerFAQ" is passed with the request; the reply comes back through
			// asyncResponseJSON on this activity.
			new AsyncRequestUsingJSON(this, "POST", params, values, "GetAnswerFAQ").execute(getResources().getString(R.string.url_server)+getResources().getString(R.string.url_get_faq_answer));

		}else{
			new CustomDialogClass(this, getResources().getString(R.string.rem_fit), "Internet Connection Not Available. ").show();
			pDialogGlobal.dismiss();
		}
	}
	@Override
	public void asyncResponseJSON(String json)
	{
		try
		{
			JSONObject mainObject = new JSONObject(json);
			// The answer is loaded only when status is "1" and message equals "sucess", ignoring
			// case; status "1" with any other message shows nothing.
			if(mainObject.getString("status").equalsIgnoreCase("1")){
				if(mainObject.getString("message").equalsIgnoreCase("sucess")){
					String html=mainObject.getString("data");
					// Only HTML containing "width=" is resized: every "560" becomes the screen
					// width in dp minus 30, and every "315" becomes two thirds of that width.
					if (html.contains("width=")) {
						System.out.println("----------------- found------------------");
						displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int height_w = Math.round(displayMetrics.heightPixels/displayMetrics.density);
						int width_w = Math.round(displayMetrics.widthPixels/displayMetrics.density);
						// Integer division comes first: 1080 px at density 3.0 gives width_w 360,
						// so "560" becomes "330" and "315" becomes "240".
						int view_height=(width_w/3)*2;
						System.out.println("Response--------->"+width_w+"---------"+height_w);
						html=html.replace("560", (width_w-30)+"");
						html=html.replace("315", ""+view_height);
					}
					web_data.setWebChromeClient(new WebChromeClient());
					web_data.getSettings().setJavaScriptEnabled(true);
					web_data.setBackgroundColor(0x00000000);
					web_data.loadData(html, "text/html", "UTF-8");

				}
			}else{
				try {
					new CustomDialogClass(this, getResources().getString(R.string.rem_fit), com.talsatra.remfitactive.model.Constants.SERVER_ERROR_VALUE).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			if (pDialogGlobal.isShowing()) {
				pDialogGlobal.dismiss();
			}
		}
		// Reached on every path, including after the catch; the isShowing check avoids dismissing
		// twice.
		if (pDialogGlobal.isShowing()) {
			pDialogGlobal.dismiss();
		}
	}
}
