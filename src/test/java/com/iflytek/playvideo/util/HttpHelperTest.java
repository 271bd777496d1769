/*
 * Robolectric tests that run HttpHelper's progress upload and StringRequestHelper against the
 * LocalServer rule and record each callback as one string in results. Each test sends a request
 * and checks the request text the server received. It then lets awaitResults pump the main looper
 * until enough callbacks have arrived. onSuccess adds a "main " prefix when it runs on the main
 * looper, so an assertion can tell which thread delivered the answer.
 */
package com.iflytek.playvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.LocalServer;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.asynhttp.IStringRequestCallback;
import com.iflytek.elpmobile.utils.asynhttp.StringRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@Rule
	public final LocalServer server = new LocalServer();
	/**
	 * Each callback appends one line here, in the order the callbacks run.
	 */
	private final List<String> results = new ArrayList<>();
	private final IStringRequestCallback callback = new IStringRequestCallback() {
		@Override
		public void onSuccess(int code, String data) {
			results.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "") + "success " + code + " " + data);
		}

		@Override
		public void onFailure(int error, String msg) {
			results.add("failure " + error + " " + msg);
		}
	};

	@Before
	public void setUp() {
		NetworkUtils.setApplicationContext(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls at most 2000 times, each time idling the main looper so that callbacks posted to it
	 * run, then sleeping 5 ms. That bounds the wait at about ten seconds before the count
	 * assertion fails.
	 */
	private void awaitResults(int count) throws InterruptedException {
		for (int i = 0; i < 2000 && results.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals(count, results.size());
	}

	@Test
	public void uploadsTheProgressInSecondsAndAnswersOnTheMainThread() throws Exception {
		// The assertions below expect the 75000 passed here to arrive in the request as length=75.
		HttpHelper.getInstance().uploadeProgress(75000, "c1", "u1", server.url("/progress"), callback);
		String request = server.take();
		assertTrue(request, request.startsWith("POST /progress\n"));
		assertTrue(request, request.contains("cellId=c1") && request.contains("userId=u1") && request.contains("length=75"));
		awaitResults(1);
		assertEquals("main success 200 ok", results.get(0));
	}

	@Test
	public void contentThatIsNoJsonObjectIsAGetAndAFailureAnswerReachesOnFailure() throws Exception {
		server.status = 500;
		server.answer = "busy";
		StringRequestHelper helper = new StringRequestHelper();
		helper.setIAsyncCallBack(callback);
		// A null content and "[1]", which is a JSON array rather than an object, must both go out
		// as a GET.
		helper.request(server.url("/a"), null, null, null);
		assertEquals("GET /a\n", server.take());
		helper.request(server.url("/b"), "[1]", null, null);
		assertEquals("GET /b\n", server.take());
		// Both requests get the 500 "busy" answer set above, but only the first recorded result is
		// checked.
		awaitResults(2);
		assertEquals("failure 500 busy", results.get(0));
	}
}
