/*
 * Plays a video from a URI as an overlay across the whole activity, with an optional close button.
 * The constructor inflates the layout, wires one MediaPlayer to this object for every callback,
 * sets the data source and adds the overlay hidden. Once the surface exists, surfaceCreated
 * prepares the player synchronously. onPrepared then sizes the surface, attaches it, shows the
 * overlay and starts playback. Losing the surface saves the position and stops the player, and the
 * next surfaceCreated prepares it again. Close tears everything down and notifies RelayNative;
 * completion, errors, failed preparation and the close button all lead there.
 */
package com.alvelor.media;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alvelor.game.MResource;
import com.alvelor.impt.RelayNative;

import java.io.IOException;

import org.cocos2dx.lua.AppActivity;

public class MediaPlayerView implements OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener,
		OnSeekCompleteListener, OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	private AppActivity mainActivity = null;

	private Display currDisplay = null;
	
	private String mMediaPath;
	
	/**
	 * Playback offset in milliseconds, saved in surfaceDestroyed and reapplied in onPrepared; 0
	 * means play from the start.
	 */
	private int mPosition;
	private RelativeLayout frameLayout = null;

	private SurfaceView surfaceView = null;
	private SurfaceHolder holder = null;
	private MediaPlayer player = null;

	/**
	 * Size of the video in pixels, read in onPrepared and used to scale the surface.
	 */
	private int vWidth, vHeight;

	private Button cencelButton = null;
	/**
	 * showCencel decides whether the close button is shown and wired to Close. Playback waits for
	 * the surface callbacks.
	 */
	public MediaPlayerView(AppActivity acti, String mediaPath, boolean showCencel) {
		mainActivity = acti;
		mMediaPath = mediaPath;
		mPosition = 0;
		this.currDisplay = mainActivity.getWindowManager().getDefaultDisplay();

		View view = LayoutInflater.from(mainActivity).inflate(MResource.getIdByName(mainActivity,
			 "layout", "eyu_game_mediaview"),null);
		
		frameLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(mainActivity, "id", "mediaViewLayout"));
		surfaceView = (SurfaceView) view.findViewById(MResource.getIdByName(mainActivity, "id", "mediaSurfaceView"));
		surfaceView.setZOrderMediaOverlay(true);

		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.OPAQUE);
		// Makes the surface buffer match the display resolution, whatever size the view ends up
		// with.
		holder.setFixedSize(currDisplay.getWidth(), currDisplay.getHeight());
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);

		Log.v("Begin:::", "surfaceDestroyed called");
		try {
			// A failure here is only printed; the later prepare call in surfaceCreated then throws
			// and closes the view.
			player.setDataSource(mainActivity, Uri.parse(mMediaPath));
			Log.v("Next:::", "surfaceDestroyed called");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {					
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(showCencel)
		{
			cencelButton = (Button) view.findViewById(MResource.getIdByName(mainActivity, "id", "mediaClose"));
			cencelButton.setVisibility(View.VISIBLE);
			cencelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Close();	
				}
				
			});
		}
		
		// Stays invisible until onPrepared, so no empty black overlay shows while the video loads.
		frameLayout.setVisibility(View.INVISIBLE);
		mainActivity.addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A second call finds player and frameLayout null and does nothing, so
	 * RelayNative.OnMediaClose fires at most once per view.
	 */
	public void Close()
	{
		if(player != null)
		{
			player.release();
			player = null;		
		}
		if(frameLayout != null)
		{
			if(cencelButton != null)
			{
				cencelButton.setVisibility(View.INVISIBLE);
			}
			surfaceView.setVisibility(View.INVISIBLE);
			frameLayout.setVisibility(View.INVISIBLE);
			((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
			
			holder = null;
			surfaceView = null;
			cencelButton = null;
			frameLayout = null;
			
			// Runs after the overlay is removed from its parent, so the native side sees the
			// activity's original content again.
			RelayNative.OnMediaClose();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Close();
		Log.v("Play Over:::", "onComletion called");
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v("Play Error:::", "onError called");
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
			break;
		default:
			break;
		}
		// Returning false marks the error as unhandled, and MediaPlayer then calls onCompletion,
		// which closes the view.
		return false;
	}

	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		vWidth = mediaplayer.getVideoWidth();    
		vHeight = mediaplayer.getVideoHeight();    
		Log.d("prepared:::::::", vWidth + ":" + vHeight);
		
		// scale the video to fit the display while keeping its aspect ratio
		float wsc = (float) currDisplay.getWidth() / vWidth;
		float hsc = (float) currDisplay.getHeight() / vHeight;
		// Takes the smaller factor so both sides fit. For example, a 640x480 video on a 1920x1080
		// display gives wsc 3.0 and hsc 2.25, so the surface becomes 1440x1080.
		float sc = wsc;
		if (wsc > hsc)
			sc = hsc;	    
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		rp.width = (int) (vWidth * sc);
		rp.height = (int) (vHeight * sc);		
		surfaceView.setLayoutParams(rp);
		
		// The surface must be attached before start, or the frames have nowhere to render.
		mediaplayer.setDisplay(holder);
		frameLayout.setVisibility(View.VISIBLE);
		mediaplayer.start();
		// Resumes from the offset saved when an earlier surface was destroyed; the seek follows
		// start in this sequence.
		if(mPosition > 0)
		{
			mediaplayer.seekTo(mPosition);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.v("Seek Completion", "onSeekComplete called");
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v("Video Size Change", "onVideoSizeChanged called");
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		Log.v("Surface Change:::", "surfaceChanged called");
	}

	/**
	 * Preparing here runs on the UI thread and blocks until the source is ready; onPrepared
	 * follows, or the view closes when it fails.
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Without a path there is nothing to prepare, so the overlay stays hidden.
		if (mMediaPath != null) {
			try {
				player.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Close();
			} catch (IllegalStateException e) {
				// Also where the data source could not be set.
				e.printStackTrace();
				Close();
			} catch (IOException e) {
				e.printStackTrace();
				Close();
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only a playing player is stopped. A stopped player must be prepared again, which the
		// next surfaceCreated does.
		if(null != player && player.isPlaying())
		{
			mPosition = player.getCurrentPosition();
			player.stop();
		}
		
	}
}
