/*
 * Stand-in for the yunzhisheng speech SDK, a recognition service that is not rebuilt. start
 * records from the microphone (AudioRecord) on a thread of its own, reporting each buffer's volume
 * and keeping the sound for option 20 when that option is set; stop ends the recording, hands the
 * sound to onRecordingStop and ends with what the phone's user said (launcher.Launcher.heard) as
 * the result; cancel ends it with no result. Every call is recorded in launcher.Calls.
 */
package cn.yunzhisheng.pro;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.Calls;
import launcher.Launcher;

public class USCRecognizer {
	private static final int OPTION_PCM = 20;
	private final Map<Integer, Object> mOptions = new HashMap<Integer, Object>();
	private final List<byte[]> mPcm = new ArrayList<byte[]>();
	private USCRecognizerListener mListener = null;
	private int mBandwidth = 16000;
	private volatile boolean mRecording = false;
	private volatile boolean mCancelled = false;

	public USCRecognizer(Context context, String appKey) {
		Calls.record("sdk", "USCRecognizer", appKey);
	}

	public void setOption(int key, Object value) {
		mOptions.put(key, value);
	}

	public Object getOption(int key) {
		return key == OPTION_PCM && Boolean.TRUE.equals(mOptions.get(key)) ? mPcm : mOptions.get(key);
	}

	public void setListener(USCRecognizerListener listener) {
		mListener = listener;
	}

	public void setBandwidth(int bandwidth) {
		mBandwidth = bandwidth;
	}

	public void setEngine(String engine) {
		Calls.record("sdk", "USCRecognizer.setEngine", engine);
	}

	public void setNetworkTimeout(int timeout) {
	}

	public void start() {
		Calls.record("sdk", "USCRecognizer.start");
		mRecording = true;
		mCancelled = false;
		mPcm.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int rate = mBandwidth == 8000 ? 8000 : 16000;
				int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				short[] buffer = new short[size / 2];
				record.startRecording();
				mListener.onRecognizerStart();
				while (mRecording) {
					int n = record.read(buffer, 0, buffer.length);
					byte[] pcm = new byte[n * 2];
					long sum = 0;
					for (int i = 0; i < n; i++) {
						sum += buffer[i] * buffer[i];
						pcm[i * 2] = (byte) buffer[i];
						pcm[i * 2 + 1] = (byte) (buffer[i] >> 8);
					}
					mPcm.add(pcm);
					mListener.onUpdateVolume((int) (10 * Math.log10(1 + (double) sum / Math.max(n, 1))));
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				record.stop();
				record.release();
				if (!mCancelled) {
					mListener.onRecordingStop(mPcm);
					if (!Launcher.heard().isEmpty()) {
						mListener.onResult(Launcher.heard(), true);
					}
					mListener.onEnd(null);
				}
			}
		}).start();
	}

	public void stop() {
		Calls.record("sdk", "USCRecognizer.stop");
		mRecording = false;
	}

	public void cancel() {
		Calls.record("sdk", "USCRecognizer.cancel");
		mCancelled = true;
		mRecording = false;
	}
}
