/*
 * Logs in to Facebook and prepares a photo share of a bitmap handed over through the static
 * Constants.IMAGE_BITMAP_SHARE slot. onCreate initialises the SDK, reads the intent extras, takes
 * the bitmap and starts login with read and then publish permissions. Results reach the registered
 * callback only because onActivityResult forwards them to the callback manager. On success, the
 * share button is shown and loaded with the photo. onDestroy either recycles the bitmap or returns
 * it to the slot.
 */
package com.talsatra.remfitactive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.talsatra.remfitactive.model.Constants;

import java.util.Arrays;
import java.util.List;

public class Facebook_Share extends FragmentActivity 
{

	private LoginButton loginButton;
	private CallbackManager callbackManager;
	private ProfileTracker profileTracker;
	private AccessTokenTracker accessTokenTracker;
	private ShareDialog shareDialog;
	
	private ShareButton shareButton;
	private int counter=0;
	Bitmap bitmap_share=null;

	private Bitmap image;

	/**
	 * Requested publish permission list.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private LoginManager loginManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {



		// Must run before super.onCreate and setContentView, because the layout inflates Facebook
		// widgets.
		FacebookSdk.sdkInitialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_new);

		getIntent().getStringExtra("WhatToDo");

		// Stored in a static field, so the value outlives this instance and is overwritten by each
		// new onCreate.
		imagePath =getIntent().getStringExtra("imagePath");

		bitmap_share=Constants.IMAGE_BITMAP_SHARE;
		// Takes ownership of the shared bitmap and clears the static slot, so a later open of this
		// screen does not pick up the same image; onDestroy recycles it, or hands it back to the
		// slot when the screen turns.
		Constants.IMAGE_BITMAP_SHARE=null;

		subject=getIntent().getStringExtra("subject");
		message=getIntent().getStringExtra("message");




		callbackManager = CallbackManager.Factory.create();


		loginManager = LoginManager.getInstance();


		// Both login calls go to the same LoginManager singleton. The first asks for read
		// permissions and the second for publish permission.
		loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
		LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));

		loginButton = (LoginButton) findViewById(R.id.login_button);

		// Login results arrive here only through onActivityResult, which hands them to
		// callbackManager.
		loginManager.registerCallback(callbackManager, callback);



		shareButton =(ShareButton) findViewById(R.id.share_btn);
		// Stays hidden until login succeeds.
		shareButton.setVisibility(View.INVISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@SuppressWarnings("unused")
	public boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken!=null;
	}


	@Override
	protected void onActivityResult( int requestCode , int resultCode , Intent data )
	{
		super.onActivityResult(requestCode , resultCode , data);
		// Passes login activity results to the SDK, which then calls the registered
		// FacebookCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult result) {
			// After login, the share button replaces the login button and receives the photo
			// content.
			shareButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.INVISIBLE);
			publishImage();

			Toast.makeText(getApplicationContext(), "Logging in...", Toast.LENGTH_SHORT).show();

		}


		@Override
		public void onCancel() { }

		@Override
		public void onError( FacebookException exception ) {


		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled here, so it must not be used after the activity is destroyed;
		// when the screen turns it goes back to the slot for the new instance instead.
		if (isChangingConfigurations())
			Constants.IMAGE_BITMAP_SHARE = bitmap_share;
		else if (bitmap_share != null)
			bitmap_share.recycle();
	}

	/**
	 * Static fields are shared by every instance of this activity and keep their values after it
	 * is destroyed.
	 */
	private static String imagePath;

	private static String subject;
	private static String message;


	/**
	 * Wraps the taken bitmap in a single-photo share content and attaches it to the share button.
	 * The share itself starts from that button.
	 */
	private void publishImage()
	{
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(bitmap_share)
				.build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();

		shareButton.setShareContent(content);

	}

}
