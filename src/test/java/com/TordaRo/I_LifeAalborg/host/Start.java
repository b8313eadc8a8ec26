package com.TordaRo.I_LifeAalborg.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.TordaRo.I_LifeAalborg.MainActivity;
import com.parse.ParseHost;

import java.io.File;

/**
 * The app's start (README): Android starts the launcher on the data the backend holds; this
 * prints the texts of the screen it reaches and leaves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		MainActivity main = AppHost.launch();
		AppHost.settle();
		File screenshot = new File(System.getProperty("screenshot", "target/start-screen.png"));
		AppHost.screenshot(main, screenshot);
		System.out.println("== Screen of " + main.getClass().getSimpleName() + " (" + screenshot + "):");
		System.out.println(AppHost.screenText(main));
		ParseHost.endProcess();
	}
}
