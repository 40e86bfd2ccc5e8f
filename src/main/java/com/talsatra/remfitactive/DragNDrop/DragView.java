package com.talsatra.remfitactive.DragNDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Picture of the dragged view that floats above the screen in its own small window and follows
 * the finger, half see-through, while a drag runs.
 */
public class DragView extends View {
	private static final int DRAG_ALPHA = 180;

	private final Bitmap mBitmap;
	private final Paint mPaint;

	/** Point of the picture that stays under the finger. */
	private final int mRegistrationX;
	private final int mRegistrationY;

	private final WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;

	/**
	 * @param bitmap picture of the dragged view
	 * @param registrationX x of the touch point inside the picture
	 * @param registrationY y of the touch point inside the picture
	 */
	public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
		super(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mBitmap = bitmap;
		mRegistrationX = registrationX;
		mRegistrationY = registrationY;
		mPaint = new Paint();
		mPaint.setAlpha(DRAG_ALPHA);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	}

	/**
	 * Opens the floating window over the window that owns windowToken, with the registration
	 * point at the screen point (touchX, touchY).
	 */
	public void show(IBinder windowToken, int touchX, int touchY) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				touchX - mRegistrationX, touchY - mRegistrationY,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.token = windowToken;
		lp.setTitle("DragView");
		mLayoutParams = lp;
		mWindowManager.addView(this, lp);
	}

	/**
	 * Moves the picture so its registration point is at the screen point (touchX, touchY).
	 */
	public void move(int touchX, int touchY) {
		if (mLayoutParams == null)
			return;
		mLayoutParams.x = touchX - mRegistrationX;
		mLayoutParams.y = touchY - mRegistrationY;
		mWindowManager.updateViewLayout(this, mLayoutParams);
	}

	/**
	 * Closes the floating window.
	 */
	public void remove() {
		if (mLayoutParams != null) {
			mWindowManager.removeView(this);
			mLayoutParams = null;
		}
	}
}
