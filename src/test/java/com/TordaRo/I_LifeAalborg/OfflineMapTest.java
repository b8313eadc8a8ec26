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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The offline map: placemarks of the backend's KML file, and searching them. */
public class OfflineMapTest extends AppTestCase {

	private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Aalborg</name>\n"
			+ "<Placemark><name>Harbour Front</name><description>Walk by the water</description>"
			+ "<Point><coordinates>9.9217,57.0502,0</coordinates></Point></Placemark>\n"
			+ "<Placemark><name>Old Harbour Bar</name><description>Drinks</description>"
			+ "<Point><coordinates>9.9300,57.0480</coordinates></Point></Placemark>\n"
			+ "<Placemark><name>City Walk</name><LineString><coordinates>9.91,57.04 9.92,57.05</coordinates></LineString></Placemark>\n"
			+ "<Placemark><name>Zoo</name><description>Animals</description>"
			+ "<Point><coordinates>9.8990,57.0370,0</coordinates></Point></Placemark>\n"
			+ "</Document></kml>";

	private MainActivity main;
	private GoogleMap map;

	private List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	@Before
	public void openMap() throws Exception {
		JSONObject file = Backend.file("aalborg.kml", KML.getBytes(StandardCharsets.UTF_8), "application/vnd.google-earth.kml+xml");
		Backend.create("MapKMLFile", new JSONObject().put("KMLFile", file));
		main = AppHost.launch();
		Steps.drawer(main, 4);
		assertTrue(Steps.shown(main) instanceof OfflineMapFragment);
		map = ((MapView) screen(main).findViewById(R.id.map)).getMap();
		AppHost.waitUntil(() -> map.getMarkers().size() == 3);
	}

	@Test
	public void mapShowsAMarkerPerPlacemarkWithAPoint() throws Exception {
		assertEquals("[Harbour Front, Old Harbour Bar, Zoo]", markerTitles().toString());
		assertEquals("Walk by the water", map.getMarkers().get(0).getSnippet());
		assertEquals(57.0370, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(9.8990, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(13f, map.getCameraPosition().zoom, 0f);
	}

	@Test
	public void typingFiltersTheMarkersAndClearingShowsAll() throws Exception {
		EditText search = (EditText) screen(main).findViewById(R.id.etSearchMap);
		search.setText("HARBOUR");
		assertEquals("[Harbour Front, Old Harbour Bar]", markerTitles().toString());
		assertEquals((57.0502 + 57.0480) / 2, map.getCameraPosition().target.latitude, 1e-9);

		Steps.tap(screen(main), R.id.imgClearSearch);
		assertEquals(3, map.getMarkers().size());
	}

	@Test
	public void doneOnANameThatMatchesNothingSaysTheLocationIsNotFound() throws Exception {
		EditText search = (EditText) screen(main).findViewById(R.id.etSearchMap);
		search.setText("Cathedral");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_location_is_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(12.5f, map.getCameraPosition().zoom, 0f);
		assertTrue(map.getMarkers().isEmpty());
	}
}
