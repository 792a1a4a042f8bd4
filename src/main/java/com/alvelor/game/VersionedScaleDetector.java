/*
 * Turns two-finger touch movement into pinch scale events for a listener. newInstance picks a
 * detector by platform level: below Eclair the detector ignores events, and from Eclair on it
 * tracks the distance between the first two pointers and reports each change. The caller passes
 * every MotionEvent to onTouchEvent, which returns true in both detectors.
 */
package com.alvelor.game;

import android.os.Build;
import android.view.MotionEvent;

abstract public class VersionedScaleDetector {	
	IMyScaleEventListener mListener;
	
	public interface IMyScaleEventListener{
		void onScale(float x,float y,long timeStamp,float factor);
	}
	
	private static class CupcakeDetector extends VersionedScaleDetector{		
		public boolean onTouchEvent(MotionEvent event) {			
			return true;
		}		
	}

	
	private static class EclairDetector extends CupcakeDetector{
		/**
		 * Distance between the two pointers at the last event, cut to an int; 0 means there is no
		 * baseline yet.
		 */
		int mLastDistence;		
		private float mPointMidX;
		private float mPointMidY;		
		boolean mbScale;
		
		public boolean  onTouchEvent(MotionEvent event){
			switch(event.getAction()&MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_POINTER_DOWN:{				
				float fPose1X = event.getX();
				float fPose1Y = event.getY();
				float fPose2X = event.getX(1);
				float fPose2Y = event.getY(1);
				
				// The midpoint is fixed when the second finger lands and is sent with every scale
				// event, even as the fingers move.
				mPointMidX = (fPose2X+fPose1X)/2.0f;
				mPointMidY = (fPose2Y+fPose1Y)/2.0f;
				
				mbScale = true;
				
				mLastDistence = (int)Math.sqrt(Math.pow(Math.abs(fPose1X-fPose2X), 2)+Math.pow(Math.abs(fPose1Y-fPose2Y), 2));
				
			}
			break;
			case MotionEvent.ACTION_POINTER_UP:{
				mbScale = false;
				mLastDistence = 0;
			}
			break;
			case MotionEvent.ACTION_MOVE:{
				if( event.getPointerCount() == 1 )
					mbScale = false;
				if( mbScale ){
					int dis = (int)Math.sqrt(Math.pow(Math.abs(event.getX()-event.getX(1)), 2)+Math.pow(Math.abs(event.getY()-event.getY(1)), 2));					
					
					// The factor is the old distance minus the new one, divided by 100, so
					// pinching in gives a positive value and spreading gives a negative one.
					// Example: going from 300 to 250 pixels gives 0.5.
					int d = mLastDistence-dis;

					if( mLastDistence != 0 && d != 0 ){
						mListener.onScale(mPointMidX, mPointMidY,event.getEventTime(),d/100.0f);
					}
					
					mLastDistence = dis;
				}
			}	
			break;
			case MotionEvent.ACTION_UP:{
				mbScale = false;
			}
			break;
			default:			
			break;
			}
			return super.onTouchEvent(event);
		}
	}	
	

	public static VersionedScaleDetector newInstance(IMyScaleEventListener listener) {
		VersionedScaleDetector detector;			
		// Build.VERSION.SDK holds the level as a string, so it is parsed before the comparison
		// with the Eclair constant.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {			
			detector = new CupcakeDetector();			
		} else {			
			detector = new EclairDetector();			
		}
		detector.mListener = listener;
		return detector;
	}

	public abstract boolean onTouchEvent(MotionEvent event);	
}
