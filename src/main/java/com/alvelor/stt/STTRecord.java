/*
 * Records microphone PCM into chunks on a worker thread and reports the volume of each read. When
 * recording ends it hands a WAV byte array, a 44-byte header plus samples, to native code. The
 * constructor builds the AudioRecord from the "speechtotext" config, and if that fails every
 * method does nothing. start launches the thread and stop clears isRecording so the loop ends.
 * cancel sets isCancelled before stopping, so the thread exits without delivering audio.
 */
package com.alvelor.stt;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.alvelor.base.BytesTransUtil;
import com.alvelor.impt.RelayNative;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class STTRecord implements ISTTMgr {

	/**
	 * Length of the PCM WAV header written by WriteWaveFileHeader.
	 */
	private final int mHeadSize = 44;
	/**
	 * getMinBufferSize reports this in bytes; the recording loop uses the same number as the
	 * length in shorts of its read buffer and of each chunk.
	 */
	private int BUFFER_SIZE = 0;
	private AudioRecord mAudioRecord = null;
	/**
	 * volatile because stop and cancel write these from the caller's thread while the recording
	 * thread reads them.
	 */
	private volatile boolean isRecording = false;
	private volatile boolean isCancelled = false;

	public STTRecord() {
		onCreate();
	}

	/**
	 * Writes little-endian RIFF, fmt and data fields, where totalDataLen is the RIFF size (data
	 * length + 36). byteRate is bits × channels × rate / 8, so 16 × 1 × 16000 / 8 = 32000. Arrays
	 * shorter than mHeadSize are left untouched.
	 */
	private void WriteWaveFileHeader(byte[] header, long totalAudioLen,
			long totalDataLen, int longSampleRate, int channels, int bitNums)
			throws IOException {

		if (header == null || header.length < mHeadSize) {
			return;
		}
		int byteRate = bitNums * channels * longSampleRate / 8;
		header[0] = 'R';
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);

		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// 'fmt ' chunk
		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		// 4 bytes: size of 'fmt ' chunk
		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// format = 1
		header[20] = 1;
		header[21] = 0;
		header[22] = (byte) channels;
		header[23] = 0;
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) (longSampleRate >> 8 & 0xff);
		header[26] = (byte) (longSampleRate >> 16 & 0xff);
		header[27] = (byte) (longSampleRate >> 24 & 0xff);
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) (byteRate >> 8 & 0xff);
		header[30] = (byte) (byteRate >> 16 & 0xff);
		header[31] = (byte) (byteRate >> 24 & 0xff);
		// block align
		header[32] = 2;
		header[33] = 0;
		// bits per sample
		header[34] = (byte) bitNums;
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
	}

	/**
	 * Releases any previous recorder before building a new one; invalid config JSON is only logged
	 * and leaves mAudioRecord null.
	 */
	private void onCreate() {
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
		String jsonstring = AppActivity.GetInstance().GetItemFromSdkConfig("speechtotext");
		try {
			JSONObject jsonobj = new JSONObject(jsonstring);
			setParam(jsonobj);
		} catch (JSONException e) {
			RelayNative.LogMsg("create STTRecord Failed");
		}
		
		if (mAudioRecord == null) {
			RelayNative.LogMsg("mAudioRecord is null");
		}
	}

	/**
	 * "rate16" gives 16000 Hz and "rate8" gives 8000 Hz; any other value or a missing key keeps
	 * 16000.
	 */
	private void setParam(JSONObject jsonobj) {
		int frequence = 16000;
		String sample = "rate16";
		try {
			sample = jsonobj.getString("sample");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ("rate16".equals(sample)) {
			frequence = 16000;
		} else if ("rate8".equals(sample)) {
			frequence = 8000;
		}

		BUFFER_SIZE = AudioRecord.getMinBufferSize(frequence,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
	}

	/**
	 * Ends the recording the way stop does, but the recorded sound is dropped.
	 */
	@Override
	public void cancel() {
		if (mAudioRecord != null) {
			isCancelled = true;
			stop();
		}
	}

	@Override
	public void start() {
		// A call while recording is ignored; each run gets a fresh thread, read buffer and chunk
		// list.
		if (mAudioRecord != null) {
			if(isRecording){
				RelayNative.LogMsg("STT is Recording");
				return;
			}
			// Set before the thread starts, so a second quick start call stops at the check above.
			isRecording = true;
			isCancelled = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					mAudioRecord.startRecording();
					RelayNative.OnSTTStart();
					
					short[] buffer = new short[BUFFER_SIZE];

					// Holds full chunks of BUFFER_SIZE shorts plus one partly filled last chunk.
					List<short[]> buffersTemp = new ArrayList<short[]>();
					buffersTemp.add(new short[BUFFER_SIZE]);

					// bufferReadTemp is the fill level of the last chunk, and bufferReadResult is
					// the total number of shorts kept.
					int bufferReadTemp = 0;
					int bufferReadResult = 0;

					while (isRecording) {
						int bufferReadSize = mAudioRecord.read(buffer, 0, buffer.length);

						long sum = 0;
						for (int i = 0; i < bufferReadSize; i++) {
							sum += buffer[i] * buffer[i];
						}

						// Volume is 10 × log10 of the mean squared sample; a mean square of
						// 1000000 gives 60.
						int v = (int) (10 * Math.log10((double) sum / bufferReadSize));
						RelayNative.OnSTTUpdateVolume(v);
						
						// offset is how much of this read still fits in the last chunk. With
						// BUFFER_SIZE 1000, fill 900 and a read of 300, 100 go into the current
						// chunk. A new chunk then takes the other 200 and the fill becomes 200.
						int offset = 0;
						if (BUFFER_SIZE - bufferReadTemp > bufferReadSize) {
							offset = bufferReadSize;
						} else {
							offset = BUFFER_SIZE - bufferReadTemp;
						}

						System.arraycopy(buffer, 0, buffersTemp.get(buffersTemp.size() - 1), bufferReadTemp, offset);

						bufferReadTemp += offset;
						bufferReadResult += offset;

						if (bufferReadTemp == BUFFER_SIZE) {
							buffersTemp.add(new short[BUFFER_SIZE]);
							System.arraycopy(buffer, offset, buffersTemp.get(buffersTemp.size() - 1), 0, bufferReadSize - offset);
							bufferReadTemp = bufferReadSize - offset;
							bufferReadResult += bufferReadSize - offset;

						}
						
						// Ends the recording by itself once more than 10 × 2 × 1024 × 1024 =
						// 20971520 shorts are kept.
						if(bufferReadResult > 10 * 2 * 1024 * 1024){
							stop();
						}
						
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// A cancelled run leaves here, so OnSTTRecord is not called.
					if (isCancelled) {
						return;
					}
					// Joins the chunks in order; every chunk is copied whole except the last,
					// which is copied up to its fill level.
					short[] buffersResult = new short[bufferReadResult];

					for (int i = 0; i < buffersTemp.size(); i++) {

						int offset = BUFFER_SIZE;
						if (i == buffersTemp.size() - 1) {
							offset = bufferReadTemp;
						}
						System.arraycopy(buffersTemp.get(i), 0, buffersResult, BUFFER_SIZE * i, offset);
					}
					
					byte[] shortToByte = BytesTransUtil.getInstance().Shorts2Bytes(buffersResult);
					byte[] wavByte = new byte[shortToByte.length + mHeadSize];

					try {
						
						int bitsPerSample = 16;
						// Bit depth follows the recorder's encoding, staying 16 for any encoding
						// other than 8-bit PCM.
						if (mAudioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
							bitsPerSample = 8;
						} else if (mAudioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
							bitsPerSample = 16;
						}
						
						WriteWaveFileHeader(wavByte, shortToByte.length,
								shortToByte.length + 36, mAudioRecord.getSampleRate(),
								mAudioRecord.getChannelCount(), bitsPerSample);
						
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The samples follow the header, and the header's length fields are taken from
					// this converted byte count.
					System.arraycopy(shortToByte, 0, wavByte, mHeadSize, shortToByte.length);

					RelayNative.OnSTTRecord(wavByte);
				}
			}).start();
		}
	}

	@Override
	public void stop() {
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			isRecording = false;
		}
	}

}
