package com.alvelor.stt;

/**
 * A speech-to-text engine that STTMgr creates by name.
 */
public interface ISTTMgr {
	public void cancel();
	public void start();
	public void stop();
}
