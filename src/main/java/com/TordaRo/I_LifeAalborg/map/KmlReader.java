/*
 * Walks a KML document with a pull parser, building a Placemark at each Placemark start tag and
 * filling its name, description and Point from the tags inside it. A placemark is kept only when
 * its end tag is reached, and coordinates count only inside a Point, so lines and polygons leave
 * the Point null. Tag prefixes are dropped before matching, and the full list, possibly empty,
 * goes to the callback once the document ends.
 */
package com.TordaRo.I_LifeAalborg.map;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the placemarks of a KML document. read() parses on the calling thread and hands the
 * placemarks to the callback before it returns.
 */
public class KmlReader {

	public interface Callback {
		void onDocumentParsed(List<Placemark> placemarks);
	}

	private final Callback callback;

	public KmlReader(Callback callback) {
		this.callback = callback;
	}

	public void read(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, null);
		List<Placemark> placemarks = new ArrayList<Placemark>();
		Placemark placemark = null;
		boolean inPoint = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String tag = localName(parser.getName());
			if (event == XmlPullParser.START_TAG) {
				if (tag.equals("Placemark")) {
					placemark = new Placemark();
				} else if (placemark == null) {
					continue;
				} else if (tag.equals("Point")) {
					inPoint = true;
				} else if (tag.equals("name")) {
					// nextText moves the parser to this element's end tag, so the loop's next()
					// carries on after it.
					placemark.setName(parser.nextText().trim());
				} else if (tag.equals("description")) {
					placemark.setDescription(parser.nextText().trim());
				} else if (tag.equals("coordinates") && inPoint) {
					// parsePoint throws on a coordinates text with fewer than two numbers, which
					// ends the whole read before the callback runs.
					placemark.setPoint(parsePoint(parser.nextText()));
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (tag.equals("Point")) {
					inPoint = false;
				} else if (tag.equals("Placemark") && placemark != null) {
					placemarks.add(placemark);
					placemark = null;
				}
			}
		}
		callback.onDocumentParsed(placemarks);
	}

	private static String localName(String name) {
		// Drops a namespace prefix: "kml:Point" gives "Point"; with no colon indexOf is -1, so the
		// whole name is kept.
		return name == null ? "" : name.substring(name.indexOf(':') + 1);
	}

	/**
	 * KML writes a point as "longitude,latitude[,altitude]".
	 */
	private static Point parsePoint(String coordinates) {
		// The split allows blanks around commas: "10.5, 56.2, 0" gives longitude 10.5 and latitude
		// 56.2, and the altitude is ignored.
		String[] parts = coordinates.trim().split("\\s*,\\s*");
		Point point = new Point();
		point.setLongitude(Double.valueOf(parts[0]));
		point.setLatitude(Double.valueOf(parts[1]));
		return point;
	}
}
