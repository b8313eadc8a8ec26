/*
 * Checks the offline map screen against a KML file stored in the backend. The @Before method
 * stores places.kml from the stubs folder as a MapKMLFile row, opens drawer item 4 and waits for
 * its three placemarks to become markers. The main and map fields it sets are shared by the tests,
 * which check marker titles, snippet and camera, search filtering and clearing, a search with no
 * match, and a file whose matching placemark has no point.
 */
package com.TordaRo.I_LifeAalborg;

import static com.TordaRo.I_LifeAalborg.host.Steps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;
import com.TordaRo.I_LifeAalborg.host.Steps;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The offline map: placemarks of the backend's KML file (the one the README seeds), and searching them. */
public class OfflineMapTest extends AppTestCase {

	private MainActivity main;
	private GoogleMap map;

	/**
	 * Titles in the map's marker order, so their list's toString can be compared with one expected
	 * string.
	 */
	private List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	@Before
	public void openMap() throws Exception {
		// Read relative to the working directory the tests run in.
		byte[] kml = Files.readAllBytes(Paths.get("stubs/parse-server/places.kml"));
		JSONObject file = Backend.file("places.kml", kml, "application/vnd.google-earth.kml+xml");
		Backend.create("MapKMLFile", new JSONObject().put("KMLFile", file));
		main = AppHost.launch();
		Steps.drawer(main, 4);
		assertTrue(Steps.shown(main) instanceof OfflineMapFragment);
		map = ((MapView) screen(main).findViewById(R.id.map)).getMap();
		// places.kml holds three placemarks, so three markers mean the file has been loaded.
		AppHost.waitUntil(() -> map.getMarkers().size() == 3);
	}

	@Test
	public void mapShowsAMarkerPerPlacemark() throws Exception {
		assertEquals("[Harbour Front, Aalborg Tower, Aalborg Zoo]", markerTitles().toString());
		assertEquals("Walk by the Limfjord", map.getMarkers().get(0).getSnippet());
		// After loading, the camera is centred on 57.0375, 9.8990 at zoom 13.
		assertEquals(57.0375, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(9.8990, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(13f, map.getCameraPosition().zoom, 0f);
	}

	@Test
	public void typingFiltersTheMarkersAndClearingShowsAll() throws Exception {
		EditText search = (EditText) screen(main).findViewById(R.id.etSearchMap);
		// An uppercase query still matches both names containing "Aalborg", and the camera moves
		// to the midpoint of those two markers: (57.0417 + 57.0375) / 2 = 57.0396.
		search.setText("AALBORG");
		assertEquals("[Aalborg Tower, Aalborg Zoo]", markerTitles().toString());
		assertEquals((57.0417 + 57.0375) / 2, map.getCameraPosition().target.latitude, 1e-9);

		Steps.tap(screen(main), R.id.imgClearSearch);
		assertEquals(3, map.getMarkers().size());
	}

	@Test
	public void doneOnANameThatMatchesNothingSaysTheLocationIsNotFound() throws Exception {
		EditText search = (EditText) screen(main).findViewById(R.id.etSearchMap);
		search.setText("Cathedral");
		// Done on a query that matches nothing gives the not-found toast, sets zoom 12.5 and
		// leaves no markers.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_location_is_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(12.5f, map.getCameraPosition().zoom, 0f);
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void searchMatchingOnlyAPlaceWithoutAPointShowsNoMarker() throws Exception {
		// One placemark is only a LineString and the other a Point, so only Utzon Center has a
		// position of its own.
		String kml = "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
				+ "<Placemark><name>Harbour Walk</name><LineString><coordinates>9.91,57.05 9.93,57.05</coordinates></LineString></Placemark>"
				+ "<Placemark><name>Utzon Center</name><Point><coordinates>9.9268,57.0489</coordinates></Point></Placemark></Document></kml>";
		JSONObject file = Backend.file("walk.kml", kml.getBytes("UTF-8"), "application/vnd.google-earth.kml+xml");
		// The seeded row is deleted first so the new file is the only MapKMLFile row; the drawer
		// item is opened again to load it.
		Backend.delete("MapKMLFile", Backend.find("MapKMLFile", null).get(0).getString("objectId"));
		Backend.create("MapKMLFile", new JSONObject().put("KMLFile", file));
		Steps.drawer(main, 4);
		GoogleMap walkMap = ((MapView) screen(main).findViewById(R.id.map)).getMap();
		// The camera reaching Utzon Center's latitude shows the new file has been loaded.
		AppHost.waitUntil(() -> walkMap.getCameraPosition().target != null && walkMap.getCameraPosition().target.latitude == 57.0489);

		((EditText) screen(main).findViewById(R.id.etSearchMap)).setText("walk");
		// "walk" matches only Harbour Walk, which has no point, so no marker shows.
		assertTrue(walkMap.getMarkers().isEmpty());
	}
}
