/*
 * Robolectric tests of UploadWrapper against LocalServer, recording every IUploadRequestCallback
 * call as text, in order. Results are delivered on the main looper, so awaitFinish alternates
 * idling it with short real sleeps until finish is recorded. Each test starts with the application
 * context stored in NetworkUtils.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.LocalServer;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadWrapperTest {

	@Rule
	public final LocalServer server = new LocalServer();

	/**
	 * Records each callback as a line such as "success 200 body", so order and content can be
	 * compared as strings.
	 */
	private static class Recorder implements IUploadRequestCallback {
		final List<String> events = new ArrayList<>();

		@Override
		public void onProgress(int percent) {
			events.add("progress " + percent);
		}

		@Override
		public void onSuccess(int code, String data) {
			events.add("success " + code + " " + data);
		}

		@Override
		public void onFailure(int error, String msg) {
			events.add("failure " + error + " " + msg);
		}

		@Override
		public void onFinish() {
			events.add("finish");
		}
	}

	@Before
	public void setUp() {
		// Gives NetworkUtils a context before any upload runs.
		NetworkUtils.setApplicationContext(RuntimeEnvironment.getApplication());
	}

	private void awaitFinish(Recorder recorder) throws InterruptedException {
		// Tries up to 2000 times with 5 ms sleeps, then fails with the recorded events in the
		// message.
		for (int i = 0; i < 2000 && !recorder.events.contains("finish"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(recorder.events.toString(), recorder.events.contains("finish"));
	}

	@Test
	public void uploadsTheFileAsPartFileWithProgressAndTheAnswer() throws Exception {
		File file = File.createTempFile("video", ".mp4");
		// The request must be a POST to /upload with a part named "file" containing these bytes.
		Files.writeString(file.toPath(), "video bytes");
		server.answer = "{\"code\":0}";
		Recorder recorder = new Recorder();
		new UploadWrapper().upload(server.url("/upload"), file.getPath(), recorder);
		String request = server.take();
		assertTrue(request, request.startsWith("POST /upload") && request.contains("name=\"file\"") && request.contains("video bytes"));
		awaitFinish(recorder);
		List<String> events = recorder.events;
		// Earlier progress counts are not checked. The last three events must be progress 100,
		// success with status 200 and the server's answer, then finish.
		assertEquals("progress 100", events.get(events.size() - 3));
		assertEquals("success 200 {\"code\":0}", events.get(events.size() - 2));
	}

	@Test
	public void missingFileFailsWithoutAPostAndAFailureAnswerReachesOnFailure() throws Exception {
		Recorder missing = new Recorder();
		// A missing file must give only a failure with code 0 and the exception's class name, then
		// finish, with no request sent.
		new UploadWrapper().upload(server.url("/missing"), "/no/such/video.mp4", missing);
		awaitFinish(missing);
		assertEquals(List.of("failure 0 java.io.FileNotFoundException", "finish"), missing.events);
		// A 404 answer "none" must reach onFailure as "failure 404 none", just before finish.
		server.status = 404;
		server.answer = "none";
		Recorder recorder = new Recorder();
		new UploadWrapper().upload(server.url("/upload"), File.createTempFile("video", ".mp4").getPath(), recorder);
		assertTrue(server.take().startsWith("POST /upload"));
		awaitFinish(recorder);
		assertEquals("failure 404 none", recorder.events.get(recorder.events.size() - 2));
	}

	@Test
	public void cancelUploadCancelsOnlyTheLatestUpload() throws Exception {
		File file = File.createTempFile("video", ".mp4");
		UploadWrapper wrapper = new UploadWrapper();
		// Cancelling before any upload must not throw.
		wrapper.cancelUpload();
		Recorder first = new Recorder();
		Recorder latest = new Recorder();
		wrapper.upload(server.url("/first"), file.getPath(), first);
		wrapper.upload(server.url("/latest"), file.getPath(), latest);
		// Two uploads on one wrapper, then cancel: the first still finishes, while the latest
		// records no finish within the following 300 ms.
		wrapper.cancelUpload();
		awaitFinish(first);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(latest.events.toString(), latest.events.contains("finish"));
	}
}
