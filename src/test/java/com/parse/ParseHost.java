package com.parse;

import android.content.Intent;

/**
 * The device's side of the Parse SDK, for the host: what GCM hands the SDK, and the reset of the
 * SDK's process-wide state that a new process would give.
 */
public class ParseHost {

	/** A new app process: Parse forgets its initialization, as when the process ends. */
	public static void endProcess() {
		// The command cache dies with the process; its onDestroy expects a live network notifier.
		Parse.eventuallyQueue = null;
		Parse.destroy();
	}

	/** GCM hands the device its registration id, through the SDK's own receiving path. */
	public static void receiveGcmRegistration(String registrationId) throws InterruptedException {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", registrationId);
		GcmRegistrar.getInstance().handleRegistrationIntentAsync(intent).waitForCompletion();
	}
}
