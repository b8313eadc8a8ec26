package com.TordaRo.I_LifeAalborg.host;

import com.parse.ParseHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs a test as the app runs: the manifest's application and activities under Robolectric, on
 * the local Parse Server, with a new app process for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	@BeforeClass
	public static void emptyBackend() throws Exception {
		Backend.reset();
	}

	@Before
	public void installDeviceProviders() {
		Steps.MediaProvider.install();
	}

	@After
	public void endProcess() throws Exception {
		ParseHost.endProcess();
		Backend.reset();
	}
}
