/*
 * Full-screen help tutorial that shows eight tutorial images one at a time as the background of a
 * FrameLayout, starting with the first. Next and previous arrows move through imageArray and wrap
 * around at either end, with image_count holding the current position.
 */
package com.talsatra.remfitactive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talsatra.remfitactive.googleanalytics.MyApplication;

public class Tutorial_Activity extends Activity {

	private FrameLayout overlayImages;
	private ImageView imageViewNext,imageViewPrevious;
	private int[] imageArray = {R.drawable.tutorial_active,R.drawable.tutorial_sleep,R.drawable.tutorial_lifescore,R.drawable.tutorial_steps
			,R.drawable.tutorial_distance,R.drawable.tutorial_calories, R.drawable.tutorial_weight,R.drawable.tutorial_medals};
	/**
	 * Index into imageArray of the image on screen, kept between 0 and imageArray.length - 1.
	 */
	private int image_count=0;

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Help Tutorial");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tutorial_new);
		initialise();
		loadImage(0);

		imageViewNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_count++;
				// Moving past the last image wraps to the first: from index 7, next gives 8, which
				// exceeds 7 and is reset to 0.
				if((imageArray.length-1)<image_count){
					image_count=0;
				loadImage(image_count);
				}else{
					loadImage(image_count);
				}
			}
		});
		
		imageViewPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_count--;
				// Moving before the first image wraps to the last: from 0, previous gives -1,
				// which is reset to 7.
				if(image_count<0){
					image_count=imageArray.length-1;
				loadImage(image_count);
				}else{
					loadImage(image_count);
				}
			}
		});
	}

	private void initialise() {
		overlayImages = (FrameLayout) findViewById(R.id.overlayImages);
		imageViewNext = (ImageView) findViewById(R.id.imageViewNext);
		imageViewPrevious = (ImageView) findViewById(R.id.imageViewPrevious);
	}
	
	private void loadImage(int count){
		overlayImages.setBackgroundResource(imageArray[count]);
	}
}
