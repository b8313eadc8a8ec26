/*
 * Checks Utils: getNextUniqueRandom returns positive numbers that are new to the collection and
 * adds them to it, and the preference helpers read and write one store whichever Context is
 * passed.
 */
package com.TordaRo.I_LifeAalborg.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.TordaRo.I_LifeAalborg.host.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class UtilsTest extends AppTestCase {

	@Test
	public void nextUniqueRandomIsPositiveAndNewToTheCollection() {
		// Starting from {1, 2, 3}, each call must add its number, so after call i the set holds 4
		// + i numbers.
		Collection<Integer> used = new HashSet<Integer>(Arrays.asList(1, 2, 3));
		for (int i = 0; i < 200; i++) {
			int number = Utils.getNextUniqueRandom(used);
			assertTrue(number > 0);
			assertEquals(4 + i, used.size());
			assertTrue(used.contains(number));
		}
	}

	@Test
	public void preferencesAreOneStoreForEveryContextAndAbsentReadsAsFalseOrNull() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Absent keys read as false and null; a value written through the activity reads back
		// through the application, and the other way round, and a null context reads the same
		// store.
		assertFalse(Utils.getBooleanPreference(app, "isUserLogin"));
		assertNull(Utils.getStringPreference(app, "parseObjId"));

		Utils.setBooleanPreference(activity, true, "isUserLogin");
		Utils.setStringPreference(app, "abc", "parseObjId");
		assertTrue(Utils.getBooleanPreference(app, "isUserLogin"));
		assertEquals("abc", Utils.getStringPreference(activity, "parseObjId"));
		assertEquals("abc", Utils.getStringPreference(null, "parseObjId"));
	}
}
