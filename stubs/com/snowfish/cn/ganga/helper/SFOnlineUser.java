/*
 * Stand-in for the yijie channel SDK: the account a login hands back.
 */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
	private final String mChannelUserId;
	private final String mProductCode;
	private final String mChannelId;
	private final String mToken;

	public SFOnlineUser(String channelUserId, String productCode, String channelId, String token) {
		mChannelUserId = channelUserId;
		mProductCode = productCode;
		mChannelId = channelId;
		mToken = token;
	}

	public String getChannelUserId() {
		return mChannelUserId;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public String getToken() {
		return mToken;
	}
}
