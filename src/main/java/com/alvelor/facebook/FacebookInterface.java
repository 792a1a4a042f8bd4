/*
 * Groups the callback interfaces that the Facebook wrapper methods accept. Each has one method
 * taking an integer status code and a JSON text, so every result arrives in the same shape.
 */
package com.alvelor.facebook;

public class FacebookInterface {
	
	// constants
	static final int SUCCESS = 1;
	static final int FAIL = -1;

	
	public interface OnFacebookLoginListener {
		public void onFacebookLoginFinished(int statusCode, String jsonInfo);
	}

	public interface OnFacebookLogoutListener {
		public void onFacebookLogoutFinished(int statusCode, String jsonInfo);
	}

	// 当前权限
	public interface OnFacebookPermissionsListener {
		public void onFacebookPermissionsFinished(int statusCode, String jsonInfo);
	}
	
	public interface OnFacebookAccessTokenListener {
		public void onFacebookAccessTokenFinished(int statusCode, String jsonInfo);
	}
	
	public interface OnFacebookUserInfoListener {
		public void onFacebookUserInfoFinished(int statusCode, String jsonInfo);
	}
	
	public interface OnFacebookGameShareListener {		
		public void onFacebookGameShareFinished(int statusCode, String jsonInfo);		
	}
	
	public interface OnFacebookGameInviteListener {
		public void onFacebookGameInviteFinished(int statusCode, String jsonInfo);
	}

	public interface OnFacebookGameRequestListener {
		public void onFacebookGameRequestFinished(int statusCode, String jsonInfo);
	}

	public interface OnFacebookCallHttpLinkListener {
		public void onFacebookCallHttpLinkFinished(int statusCode, String jsonInfo);
	}
}
