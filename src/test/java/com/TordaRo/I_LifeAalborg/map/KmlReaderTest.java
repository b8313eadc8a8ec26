/*
 * Runs KML text through KmlReader and checks the placemarks it hands to its callback: trimmed
 * names, CDATA descriptions kept as markup, coordinates read longitude first, a null point for
 * non-Point geometry, and a parse error for mismatched tags.
 */
package com.TordaRo.I_LifeAalborg.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.TordaRo.I_LifeAalborg.host.AppTestCase;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class KmlReaderTest extends AppTestCase {

	/**
	 * Gathers every list the reader passes to its callback into one list, so a test sees all
	 * placemarks from a single read.
	 */
	private static List<Placemark> read(String kml) throws Exception {
		final List<Placemark> parsed = new ArrayList<Placemark>();
		new KmlReader(placemarks -> parsed.addAll(placemarks)).read(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));
		return parsed;
	}

	@Test
	public void readsNameDescriptionAndLongitudeFirstCoordinates() throws Exception {
		// The coordinates "9.92 , 57.05 ,12" carry spaces, newlines and an altitude; the first
		// value must become the longitude and the second the latitude.
		List<Placemark> placemarks = read("<kml:kml xmlns:kml=\"http://www.opengis.net/kml/2.2\"><kml:Document><kml:name>Doc</kml:name>"
				+ "<kml:Placemark><kml:name> Tower </kml:name><kml:description><![CDATA[<b>View</b>]]></kml:description>"
				+ "<kml:Point><kml:coordinates>\n 9.92 , 57.05 ,12\n</kml:coordinates></kml:Point></kml:Placemark></kml:Document></kml:kml>");

		assertEquals(1, placemarks.size());
		assertEquals("Tower", placemarks.get(0).getName());
		assertEquals("<b>View</b>", placemarks.get(0).getDescription());
		assertEquals(57.05, placemarks.get(0).getPoint().getLatitude(), 0);
		assertEquals(9.92, placemarks.get(0).getPoint().getLongitude(), 0);
	}

	@Test
	public void placemarkWithoutAPointKeepsANullPoint() throws Exception {
		// A LineString's coordinates are not turned into a point.
		List<Placemark> placemarks = read("<kml><Placemark><name>Route</name>"
				+ "<LineString><coordinates>9.1,57.1 9.2,57.2</coordinates></LineString></Placemark></kml>");

		assertEquals("Route", placemarks.get(0).getName());
		assertNull(placemarks.get(0).getPoint());
	}

	/**
	 * The name element is closed by a Placemark end tag, so the pull parser rejects the document.
	 */
	@Test(expected = XmlPullParserException.class)
	public void brokenDocumentIsAnXmlError() throws Exception {
		read("<kml><Placemark><name>Open</Placemark>");
	}
}
