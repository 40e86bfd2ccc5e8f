/*
 * Displays terms-and-conditions text handed over by the launching screen: the tc_desc extra is
 * rendered as HTML in tv_desc, while the title and its underline are hidden. Every resume, not
 * just the first display, reports a screen view to analytics.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsatra.remfitactive.googleanalytics.MyApplication;

public class TandC_Agreement extends Activity {

    TextView tv_title, tv_desc;
    View title_bottom_view;

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("T & C Agreement Screen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.t_and_c_agreement);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        title_bottom_view = (View) findViewById(R.id.title_bottom_view);
        title_bottom_view.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);

        // getExtras returns null for an intent launched without extras, so callers must always
        // supply tc_name and tc_desc.
        String tc_name = getIntent().getExtras().getString("tc_name");
        String tc_desc = getIntent().getExtras().getString("tc_desc");

        // The title text is set even though the view is hidden, so making tv_title visible again
        // would show tc_name.
        tv_title.setText(tc_name);
        tv_desc.setText(Html.fromHtml(tc_desc));
    }
}
