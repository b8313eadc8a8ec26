/*
 * Shows the placemarks of a KML file on an embedded Google map, lets the user filter them by name,
 * and shows a banner ad. onCreateView first finds the views, then runs customizeUI, initilizeMap,
 * startReadingKml, searchMap and showAds in that order. startReadingKml fetches the first
 * "MapKMLFile" object from Parse, downloads its "KMLFile" bytes and hands them to a KmlReader. The
 * reader's callback draws markers and stores the list in searchingPlacemarks, which filter later
 * narrows into afterSearchPlacemarks and redraws through addMarkersToMap. The fragment's lifecycle
 * events are forwarded to the MapView, and reverse-geocoded positions are saved to preferences.
 */
package com.TordaRo.I_LifeAalborg;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.map.KmlReader;
import com.TordaRo.I_LifeAalborg.map.Placemark;
import com.TordaRo.I_LifeAalborg.map.Point;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Listens for clicks on the drawer button and for location events; its LocationListener callbacks
 * have empty bodies, so getlocationUpdate's last-known fix is the only position that reaches
 * getAddress.
 */
public class OfflineMapFragment extends Fragment implements View.OnClickListener,
		LocationListener {

	/**
	 * Inflated layout; init, initilizeMap and the back-key listener all look their views up in it.
	 */
	private View rootview = null;
	private EditText etSearchMap;
	private ImageView imgSearch, imgClear;
	/**
	 * Set only when the user submits the search, so filter shows the not-found toast after an
	 * explicit submit and not on every keystroke, then clears it.
	 */
	private boolean isDonePressed = false;
	private TextView TvHeaderName;
	private ImageButton Drawer_imgBtn;
	private MapView mapView;
	private GoogleMap googleMap;
	private AdView mAdView;
	/**
	 * Full placemark list from the most recent non-empty parse, kept by reference; filter searches
	 * it.
	 */
	private List<Placemark> searchingPlacemarks = new ArrayList<Placemark>();
	/**
	 * Result of the last filter call; filter empties it at the start of each call.
	 */
	private List<Placemark> afterSearchPlacemarks = new ArrayList<Placemark>();
	/**
	 * Both hold only the latest circle and marker added by drawMarkerWithCircle.
	 */
	private Circle mCircle;
	private Marker mMarker;
	private boolean isNetworkEnabled = false;
	/**
	 * Passed to requestLocationUpdates as the minimum distance in meters between updates.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5; // 5 Meter
	/**
	 * Passed to requestLocationUpdates as the minimum time in milliseconds, here 60000.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	/**
	 * Kept because mapView.onCreate needs the saved state later, inside initilizeMap.
	 */
	private Bundle mSavedInstanceState;
	private static final String LOGTAG = "KMLActivity";
	boolean isLoadedLocation=false;
	private SupportMapFragment supportMapFragment;
	InputFilter[] Textfilters = new InputFilter[1];
	LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootview = inflater.inflate(R.layout.fragment_offline_map, container,
				false);
		mSavedInstanceState = savedInstanceState;
		// init must run first, because every later step dereferences the views it finds.
		init();
		setOnClickListner();
		onBackPressListner();
		onCreateActivity();
		
		return rootview;
	}

	@Override
	public void onResume() {
		// A MapView renders correctly only when it is given the host's lifecycle calls; the
		// overrides below forward each one.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Drawer_imgBtn:

			((MainActivity) getActivity()).showMenu();
			// The keyboard is hidden only when the configuration reports that one is available.
			if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO)
			{
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
	}

	private void onBackPressListner() {

		// The root view has to be focusable and focused, or its OnKeyListener never receives the
		// Back key.
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Back is handled here. The down event is passed on, and the up event
				// replaces this screen with the news feed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					((MainActivity) getActivity()).replaceFragment(
							new NewsFeedFragment(), false);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		etSearchMap = (EditText) rootview.findViewById(R.id.etSearchMap);
		imgSearch = (ImageView) rootview.findViewById(R.id.imgSearch);
		imgClear = (ImageView) rootview.findViewById(R.id.imgClearSearch);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
		// Looked up in the activity's fragment manager under R.id.map, the same id the MapView is
		// found by in initilizeMap.
		supportMapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
	}

	private void setOnClickListner() {
		Drawer_imgBtn.setOnClickListener(this);
	}

	/**
	 * The map must exist before the KML callback draws on it, and the search listeners call
	 * filter, which uses googleMap.
	 */
	private void onCreateActivity() {
		customizeUI();
		initilizeMap();
		startReadingKml();
		searchMap();
		showAds();
	}

	private void customizeUI() {
		
		TvHeaderName.setText("Offline Map");
	}

	private void initilizeMap() {
		mapView = (MapView) rootview.findViewById(R.id.map);
		// mapView.onCreate has to run before getMap; if getMap returns null, the drawing code
		// later throws "map is null".
		mapView.onCreate(mSavedInstanceState);
		googleMap = mapView.getMap();
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Shows the user's position dot while the button that recentres on it stays hidden.
		googleMap.setMyLocationEnabled(true);
		
		try {
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {

			e.printStackTrace();
		}
	}
	
			
	/**
	 * Registers this fragment for network-provider updates and immediately passes the last known
	 * fix, if there is one, through updateGPSCoordinates to getAddress. Nothing happens when the
	 * network provider is disabled.
	 */
	private void getlocationUpdate() {
		
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isNetworkEnabled) {
		
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
					MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

			if (locationManager != null) {
				
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					
					updateGPSCoordinates(location);
				}
			}
		}
	}
			
	@Override
	public void onLocationChanged(Location location) {
		 
	}

	@Override
	public void onProviderDisabled(String provider) {
		 
	}

	@Override
	public void onProviderEnabled(String provider) {
		 
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		 
	}
	
	/**
	 * Unpacks the coordinates and geocodes them; a null location is ignored.
	 */
	public void updateGPSCoordinates(Location location) {
		
		if (location != null) {
			
			double latitude  = location.getLatitude();			
			double longitude = location.getLongitude();
			getAddress(latitude, longitude);
		}
	}

	/**
	 * Parses a KML file bundled as the asset "features.kml" on the calling thread, through the
	 * same callback as the network path.
	 */
	private void startReadingKml1() {
		
		try {
			
			KmlReader reader = new KmlReader(kmlReaderCallback);
			InputStream fs = getActivity().getAssets().open("features.kml");
			
			reader.read(fs);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by every KmlReader in this class, so both the asset and the Parse download end in
	 * this one drawing routine.
	 */
	private KmlReader.Callback kmlReaderCallback = new KmlReader.Callback() {

		// Adds a marker for each drawable point and centres on the last one. The map is cleared
		// first, since the cached and the network answer are both parsed.
		@Override
		public void onDocumentParsed(List<Placemark> placemarks) {

			Log.d(LOGTAG, "onDocumentParsed");
			LatLng latLng = null;
			if (googleMap == null) 
			{
				throw new NullPointerException("map is null");
			}
			// An empty parse leaves both the existing markers and searchingPlacemarks untouched.
			if(placemarks.size()>0)
			{
				googleMap.clear();
				for (Placemark placemark : placemarks) {
					if (placemark == null || placemark.getPoint() == null)
						continue;
					if (placemark != null && placemark.getPoint() != null) {
						// A coordinate of exactly 0.0 counts as missing, so a point at (57.05,
						// 0.0) gets no marker.
						if (placemark.getPoint().getLatitude() != 0.0
								&& placemark.getPoint().getLongitude() != 0.0) {							
							latLng = new LatLng(placemark.getPoint().getLatitude(), placemark.getPoint().getLongitude());
							googleMap.addMarker(new MarkerOptions()
									.title(placemark.getName())
									.snippet(placemark.getDescription())
									.position(latLng));
						}
					}
					
				}
			}
			
			if (placemarks.size() > 0) {
				searchingPlacemarks = placemarks;
			}
			
			// center on the last placemark that was drawn
			if(latLng !=null)
			{
				// Zoom level 13 around the last marker drawn, not a fit of all of them.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
			}
		}
		
					
	};
	
	/**
	 * Reverse-geocodes one result and joins its address lines with the system line separator,
	 * giving null when none is found. It saves the coordinates and name to preferences, then
	 * reloads the KML, which redraws the markers.
	 */
	private String getAddress(Double latitude, Double longtitude) {
		String location_name = null;
		String errorMessage = "";		
	
		List<Address> addresses = null;
		
		try 
		{
			Geocoder  geocoder = new Geocoder(getActivity(),Locale.getDefault());			
			// Asks for at most one address for the given coordinates.
			addresses = geocoder.getFromLocation(latitude, longtitude, 1);
		} 
		
		catch (IOException ioException) 
		{
			
			// A failed geocoder call leaves addresses null, so the no-address branch below runs,
			// but keeps this message.
			errorMessage = getString(R.string.service_not_available);
			
			Log.e("**i_life_app**", errorMessage, ioException);
		} 
		catch (IllegalArgumentException illegalArgumentException) 
		{
			// Catch invalid latitude or longitude values.

			errorMessage = getString(R.string.invalid_lat_long_used);
			Log.e("**i_life_app**", errorMessage + ". " + "Latitude = "
					+ latitude + ", Longitude = " + longtitude,
					illegalArgumentException);
		}
		
		if (addresses == null || addresses.size() == 0) 
		{
			// The generic no-address message is used only when neither exception set a message
			// first.
			if (errorMessage.isEmpty()) 
			{
				errorMessage = getString(R.string.no_address_found);
				Log.e("**i_life_app**", errorMessage);
			}
		} 
		else
		{
			Address address = addresses.get(0);
			ArrayList<String> addressFragments = new ArrayList<String>();

			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) 
			{
				addressFragments.add(address.getAddressLine(i));
			}
			Log.i("**i_life_app**", getString(R.string.address_found));

			location_name = TextUtils.join(System.getProperty("line.separator"),addressFragments);
		}
			
		Placemark currentPlaceMark = new Placemark();
		Point currentLocation = new Point();
		
		currentLocation.setLatitude(latitude);
		currentLocation.setLongitude(longtitude);
		
		if (location_name != null) 
		{
			currentPlaceMark.setDescription(location_name);
		}
		
		currentPlaceMark.setName("Current Location");
		currentPlaceMark.setPoint(currentLocation);
		
		// Saved under the keys whenOffline reads back; the name may be stored as null.
		Utils.setStringPreference(getActivity(), String.valueOf(latitude), "currentLatitude");
		Utils.setStringPreference(getActivity(), String.valueOf(longtitude),"currentLongitude");
		Utils.setStringPreference(getActivity(), location_name,"currentLocationName");
		
		startReadingKml();
		
		return location_name;
	
	}

	/**
	 * Rebuilds the current-location placemark from the saved preferences. A blank latitude or
	 * longitude leaves the point unset, and non-numeric text makes Double.valueOf throw
	 * NumberFormatException. It ends by reloading the KML.
	 */
	private void whenOffline() {

		Point currentLocation = new Point();
		String latitude = Utils.getStringPreference(getActivity(),
				"currentLatitude");
		String longitude = Utils.getStringPreference(getActivity(),
				"currentLongitude");
		String locationName = Utils.getStringPreference(getActivity(),
				"currentLocationName");

		if (latitude != null && latitude.trim().length() > 0
				&& longitude != null && longitude.trim().length() > 0) {
			currentLocation.setLatitude(Double.valueOf(latitude));
			currentLocation.setLongitude(Double.valueOf(longitude));
		}
		Placemark currentPlaceMark = new Placemark();

		if (locationName != null) {
			currentPlaceMark.setDescription(locationName);
		}
		currentPlaceMark.setName("Current Location");
		currentPlaceMark.setPoint(currentLocation);
		startReadingKml();
	}

	/**
	 * Shows a progress dialog, then chains three asynchronous steps: query the object, download
	 * its file, and parse it with kmlReaderCallback. Every exit path dismisses the dialog.
	 */
	private void startReadingKml() {

		Utils.showProgress("Loading...", getActivity());
		ParseQuery<ParseObject> query = ParseQuery.getQuery("MapKMLFile");
		// With CACHE_THEN_NETWORK the callback can run twice, once from cache and once from the
		// network. The file may then be downloaded and parsed twice; each parse redraws the map.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject newObject, ParseException e) {
				if (e == null) {

					try {
						if (newObject != null) {
							// The file is cast to ParseFile; any exception from the cast or the
							// download setup is caught by the generic handler below, which only
							// dismisses progress.
							if (newObject.get("KMLFile") != null) 
							{
								ParseFile mapfileObject = (ParseFile) newObject.get("KMLFile");
								mapfileObject.getDataInBackground(new GetDataCallback() {
									public void done(byte[] data,ParseException e) 
									{
										if (e == null) 
										{
											if (data != null) 
											{
												Log.d(LOGTAG, "KMLFile data recived from parse com");
												
												try 
												{
													// Progress is dismissed before parsing, so the
													// dialog is already gone while the markers are
													// drawn.
													Utils.dismissProgress();

													KmlReader reader = new KmlReader(kmlReaderCallback);

													InputStream fs = new ByteArrayInputStream(data);
													reader.read(fs);

												}
												catch (IOException e1) 
												{
													Utils.dismissProgress();
													e1.printStackTrace();
												} 
												catch (XmlPullParserException e2) 
												{
													Utils.dismissProgress();
													e2.printStackTrace();
												}

											} 
											else 
											{
												Utils.dismissProgress();
												Log.d("**i_life_app**", "kmlData null from parse com");
											}
										} 
										else 
										{
											Utils.dismissProgress();
											
											Log.d("**i_life_app**",
													"Sorry, the i-Life server is temporarily not available. Please try back again later.");
										}
										
									}
								});

							} 
							else 
							{
								// An object with no file ends silently, with no log entry.
								Utils.dismissProgress();
							}

						} 
						else 
						{
							Utils.dismissProgress();
							Log.d("**i_life_app**",
									"There is no any file uploaded on server");
						}
					} 
					catch (Exception e2) 
					{
						Utils.dismissProgress();
					}
				} 
				else 
				{
					Utils.dismissProgress();
					Log.d("**i_life_app**",
							"Sorry, the i-Life server is temporarily not available. Please try back again later.");
				}
			}
		});
	}
		
	/**
	 * Adds a 10 m circle and a marker with the current-location icon at the given position. The
	 * variable named strokeColor is used as the fill, and shadeColor as the outline.
	 */
	private void drawMarkerWithCircle(LatLng position,
			String desciption) {

		double radiusInMeters = 10.0;
		int strokeColor = Color.parseColor("#cadbeb");

		int shadeColor = Color.parseColor("#35b3e5");
		float strokeWidthInPX = 4;
		CircleOptions circleOptions = new CircleOptions().center(position)
				.radius(radiusInMeters).fillColor(strokeColor)
				.strokeColor(shadeColor).strokeWidth(strokeWidthInPX);
		mCircle = googleMap.addCircle(circleOptions);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title("Current Location");
		markerOptions.snippet(desciption);
		markerOptions.position(position);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_current_location_marker));

		mMarker = googleMap.addMarker(markerOptions);
	}

	/**
	 * Wires the search box: submitting filters and may show the not-found toast, each text change
	 * filters live, and the clear icon empties the box.
	 */
	private void searchMap() {

		etSearchMap.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter or Done triggers a search; returning true consumes every editor action,
				// including ones that trigger nothing.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					// The map is cleared and the flag set before filter runs, so a submit with no
					// match shows an empty map and the toast.
					googleMap.clear();
					isDonePressed = true;
					Utils.hideKeyBoard(getActivity());
					filter(etSearchMap.getText().toString());
				}
				return true;
			}
		});

		etSearchMap.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Swaps the search icon for the clear icon whenever the box has text.
				if (s.length() > 0) {
					imgSearch.setVisibility(View.INVISIBLE);
					imgClear.setVisibility(View.VISIBLE);
				} else {
					imgSearch.setVisibility(View.VISIBLE);
					imgClear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = etSearchMap.getText().toString()
						.toLowerCase(Locale.getDefault());
				// Runs on every edit, so the markers follow the text as it is typed.
				filter(text);
			}
		});

		imgClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged with "", which restores every
				// placemark.
				etSearchMap.getText().clear();
			}
		});

	}

	// Shows the placemarks whose name contains the given text, or all of them for blank text
	public void filter(String charText) {

		// The match ignores case by lowercasing both sides with the default locale.
		charText = charText.toLowerCase(Locale.getDefault());
		afterSearchPlacemarks.clear();

		// Whitespace-only text such as "  " trims to length 0 and shows all placemarks.
		if (charText.trim().length() == 0 || charText.isEmpty()) {
			googleMap.clear();

			if (searchingPlacemarks != null && searchingPlacemarks.size() > 0) {
				if (searchingPlacemarks != null) {
					afterSearchPlacemarks.addAll(searchingPlacemarks);
				}
			}
		} else {
			// Substring match: "park" matches a placemark named "City Park".
			if (searchingPlacemarks.size() > 0) {
				for (Placemark placemark : searchingPlacemarks) {
					if (placemark == null || placemark.getName() == null)
						continue;
					if ((placemark != null)
							&& placemark.getName()
									.toLowerCase(Locale.getDefault())
									.contains(charText)) {

						afterSearchPlacemarks.add(placemark);

					}
				}
			}
		}

		// With no match while typing, the map is not cleared, so the previous markers stay
		// visible.
		if (afterSearchPlacemarks != null && afterSearchPlacemarks.size() > 0) {
			googleMap.clear();
			addMarkersToMap(afterSearchPlacemarks);
		} else {
			if (isDonePressed == true) 
			{

				// A failed submit zooms the camera to 12.5 without moving its centre.
				CameraUpdate cu = CameraUpdateFactory.zoomTo(12.5f);
				googleMap.animateCamera(cu);
				Toast.makeText(getActivity(),
						R.string.msg_location_is_not_found, Toast.LENGTH_SHORT)
						.show();
				isDonePressed = false;
			}
		}
	}

	/**
	 * Adds a marker for every placemark that has a point, including points at 0.0 that the KML
	 * callback skips. Then animates the camera to fit them all, when there is any.
	 */
	private void addMarkersToMap(List<Placemark> afterSearchPlacemarks)
	{		
		 // A new builder on each call makes the bounds cover only this list, not markers from
		 // earlier searches.
		 LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
		 boolean hasPoint = false;
		 
		if (googleMap == null) {
			throw new NullPointerException("map is null");
		}

		for (Placemark position : afterSearchPlacemarks) {
			if (position != null && position.getPoint() != null)
			{
				LatLng latLng = new LatLng(position.getPoint().getLatitude(), position.getPoint().getLongitude());
				googleMap.addMarker(new MarkerOptions()
						.title(position.getName())
						.snippet(position.getDescription())
						.position(latLng));
				if (latLng != null) 
				{
			      	builder1.include(latLng);
			      	hasPoint = true;
				}
			}
		}
		 
		  //zoom to the extent of the all points in google map; bounds need at least one point
		  if (hasPoint) {
		  LatLngBounds bounds = builder1.build();
	      int padding = 0; // offset from edges of the map in pixels
	      CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
	      // Animates over 400 ms, since Math.max(400, 1) is 400, with no completion callback.
	      googleMap.animateCamera(cu, Math.max(400, 1), null);
		  }
		 		
	}
	
	private void showAds() {
		// A default request with no targeting options.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

}
