/*
 * Stand-in for the JPush SDK (push service, not rebuilt): a local notification to schedule.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
	private long mBuilderId;
	private String mTitle;
	private String mContent;
	private String mExtras;
	private long mNotificationId;
	private long mBroadcastTime;

	public void setBuilderId(long builderId) {
		mBuilderId = builderId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setExtras(String extras) {
		mExtras = extras;
	}

	public void setNotificationId(long notificationId) {
		mNotificationId = notificationId;
	}

	public void setBroadcastTime(long broadcastTime) {
		mBroadcastTime = broadcastTime;
	}

	@Override
	public String toString() {
		return mNotificationId + " " + mTitle + " " + mContent + " " + mExtras + " at " + mBroadcastTime + " style " + mBuilderId;
	}
}
