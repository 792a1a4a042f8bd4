/*
 * Stand-in for the cocos2d-x engine's activity. It lays out mFrameLayout as the content view with
 * a plain game view in place of the GL surface; two-finger gestures on it go through the game's
 * VersionedScaleDetector to the native side.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alvelor.game.VersionedScaleDetector;
import com.alvelor.impt.ShadowRelayNative;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected FrameLayout mFrameLayout = null;
	protected View mGLSurfaceView = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new View(this);
		mGLSurfaceView.setBackgroundColor(Color.BLACK);
		final VersionedScaleDetector detector = VersionedScaleDetector.newInstance(new VersionedScaleDetector.IMyScaleEventListener() {
			@Override
			public void onScale(float x, float y, long timeStamp, float factor) {
				ShadowRelayNative.record("Cocos2dxRenderer.nativeScale", x, y, timeStamp, factor);
			}
		});
		mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public void ClearBackground() {
	}

	public void OnKeyboardShow(boolean bShow, int iHeight) {
	}
}
