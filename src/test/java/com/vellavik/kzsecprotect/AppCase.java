package com.vellavik.kzsecprotect;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** The app against the stand-in server: the server's seed state before each test, the app's screens left after it. */
public abstract class AppCase {
	@Before
	public void server() {
		StandInServer.start();
		StandInServer.reset();
	}

	@After
	public void leave() {
		AppDriver.leave();
	}
}
