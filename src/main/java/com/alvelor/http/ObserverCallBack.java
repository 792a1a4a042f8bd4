package com.alvelor.http;

/**
 * Receives the body of a finished request (or "") and the id the request was made with.
 */
public interface ObserverCallBack {
	public void back(String data, int url);
}
