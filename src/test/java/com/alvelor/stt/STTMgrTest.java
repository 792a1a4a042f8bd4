/*
 * Tests how the speech-to-text engine is chosen and what results it reports. The engine comes from
 * the speechtotext entry of assets/operator/config.dat, whose value is itself a JSON string.
 * Without a usable entry, the plain recorder is used whatever name createSTT is given. Recording
 * is checked by the start callback and by volume updates taking more than one value, and the say
 * command sets what the recognizer hears.
 */
package com.alvelor.stt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import launcher.Calls;
import launcher.FreshProcessRunner;
import launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(FreshProcessRunner.class)
public class STTMgrTest {
	/**
	 * Writes the config under the app's files directory, creating its parent folders first.
	 */
	private static void useConfig(String config) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "assets/operator/config.dat");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes("UTF-8"));
	}

	private static void assertRecorded() {
		assertNotNull(Calls.last("OnSTTStart"));
		// The volume reports must hold at least two distinct values, so a constant level does not
		// pass as a live recording.
		assertTrue(new HashSet<String>(Calls.of("OnSTTUpdateVolume")).size() > 1);
	}

	@Test
	public void recordEngineHandsOnWavOrNothingWhenCancelled() throws Exception {
		Launcher.start();
		Launcher.run("RelayNative.doSTTInit");
		assertTrue(STTMgr.GetSingleton().createSTT("STTYunZhiSheng") instanceof STTRecord);
		Launcher.run("RelayNative.doSTTStart");
		Launcher.run("RelayNative.doSTTCancel");
		assertRecorded();
		assertEquals(0, Calls.of("OnSTTRecord").size());
		Launcher.run("RelayNative.doSTTStart");
		Launcher.run("wait 200");
		Launcher.run("RelayNative.doSTTStop");
		// Keeps only the digits of the reported length. More than the 44-byte WAV header means
		// sound data was captured, and the length must also be even.
		int length = Integer.parseInt(Calls.last("OnSTTRecord").replaceAll("\\D", ""));
		assertTrue(length > 44 && length % 2 == 0);
	}

	@Test
	public void engineFallsBackToRecordWithoutConfig() throws Exception {
		useConfig("{\"default\":{\"speechtotext\":\"not json\"}}");
		Launcher.start();
		Launcher.run("RelayNative.doSTTInit");
		assertTrue(STTMgr.GetSingleton().createSTT("STTYunZhiSheng") instanceof STTRecord);
	}

	@Test
	public void yunZhiShengHandsOnSoundAndText() throws Exception {
		// The inner JSON is escaped twice: once for the Java string and once as the config entry's
		// string value.
		useConfig("{\"default\":{\"speechtotext\":\"{\\\"stttype\\\":\\\"STTYunZhiSheng\\\",\\\"appKey\\\":\\\"k1\\\",\\\"sample\\\":\\\"rate16\\\"}\"}}");
		Launcher.start();
		Launcher.run("RelayNative.doSTTInit");
		assertTrue(STTMgr.GetSingleton().createSTT("STTRecord") instanceof STTYunZhiSheng);
		Launcher.run("say hello world");
		Launcher.run("RelayNative.doSTTStart");
		Launcher.run("RelayNative.doSTTStop");
		assertRecorded();
		assertTrue(Calls.last("OnSTTRecord").matches("OnSTTRecord\\(byte\\[[1-9]\\d*\\]\\)"));
		assertEquals("OnSTTEnd(hello world, 0)", Calls.last("OnSTTEnd"));
		Launcher.run("RelayNative.doSTTStart");
		Launcher.run("RelayNative.doSTTCancel");
		assertEquals(1, Calls.of("OnSTTEnd").size());
		Launcher.run("say");
		Launcher.run("RelayNative.doSTTStart");
		Launcher.run("RelayNative.doSTTStop");
		assertEquals("OnSTTEnd(没有说话, -1)", Calls.last("OnSTTEnd"));
		Launcher.run("say again");
		Launcher.run("RelayNative.doSTTStart");
		// A second start while one session runs ends that session first and reports its text. That
		// makes four ends in all: hello world, silence, again and the final stop, while the cancel
		// adds none.
		Launcher.run("RelayNative.doSTTStart");
		assertEquals("OnSTTEnd(again, 0)", Calls.last("OnSTTEnd"));
		Launcher.run("RelayNative.doSTTStop");
		assertEquals(4, Calls.of("OnSTTEnd").size());
	}
}
