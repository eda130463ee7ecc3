// Backend replacement (stubs/server), standing in for the app's backend: the JUnit rule that starts the server once per test JVM.
package com.talmera.stub;

import org.junit.rules.ExternalResource;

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

	public Store store() {
		return StubServer.store();
	}
}
