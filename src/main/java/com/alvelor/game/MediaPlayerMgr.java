package com.alvelor.game;

import android.os.Handler;
import android.os.Looper;

import com.alvelor.media.MediaPlayerView;

import org.cocos2dx.lua.AppActivity;

/**
 * Singleton that owns at most one MediaPlayerView. All view changes run on the main looper.
 */
public class MediaPlayerMgr {
	private static MediaPlayerMgr mediaplayerMgr = null;
	private AppActivity mainActivity = null;
	private MediaPlayerView mMediaPlayerView = null;
	private String mMediaPath = null;
	private boolean mCancel = false;
	
	public static MediaPlayerMgr GetSingleton()
	{
		if(mediaplayerMgr == null)
		{
			mediaplayerMgr = new MediaPlayerMgr();
			// The activity is captured once, at first use.
			mediaplayerMgr.mainActivity = AppActivity.GetInstance();
		}
		
		return mediaplayerMgr;
	}
	
	public void closeMedia()
	{
		// Checked inside the posted task, so it closes the view that the tasks before it made.
		new Handler(Looper.getMainLooper()).post( new Runnable(){
                                                  public void run() {
                                                  if(mMediaPlayerView != null)
                                                  {
                                                  mMediaPlayerView.Close();
                                                  mMediaPlayerView = null;
                                                  mMediaPath = null;
                                                  }
                                                  }
                                                  });
	}
	
	public void playerMedia(final String mediaPath, final boolean cancel)
	{
		closeMedia();
		mMediaPath = mediaPath;
		mCancel = cancel;
		
		// Posted after the close, so on the main looper the old view is closed before the new one
		// is made. The task plays this call's path, which the close task does not clear.
		new Handler(Looper.getMainLooper()).post( new Runnable(){
                                                  public void run() {
                                                  mMediaPlayerView = new MediaPlayerView(mainActivity, mediaPath, cancel);
                                                  }
                                                  });
	}
}
