// Backend replacement (stubs/server), standing in for the app's backend: the JUnit rule that starts the server once per test JVM.
package com.talmera.stub;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stub server once per test JVM. Use it as a method rule:
 *   @Rule public StubServerRule server = new StubServerRule();
 * (under Robolectric a @Rule runs inside the sandbox, so StubServer.store() in the test is the Store the
 * server answers from; a @ClassRule would run outside it). Read the state with server.store(), e.g.
 * server.store().lastSms().code; start from empty with StubServer.reset() in the test.
 */
public class StubServerRule extends ExternalResource {

	@Override
	protected void before() {
		StubServer.ensureStarted();
	}

	/** Lets the test's AsyncTasks answer and deliver before Robolectric resets, so that none lands in the next test. */
	@Override
	protected void after() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		} while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
	}

	public Store store() {
		return StubServer.store();
	}
}
