/*
 * Edits the text and image of an event list in the Parse EventsMaster class is not what this does;
 * it lists events from the Parse EventsMaster class, newest first, for editing. onCreateView
 * inflates the layout and then runs init, listener setup, back-key handling and onCreateActivity
 * in that order, since each later step uses views that init finds. The query callback turns each
 * row into a NewsFeeds item and hands the list to an EditeventAdapter, switching between the list
 * and a no-data label. The header button pops the activity's back stack, while the back key asks
 * MainActivity to pop and shows a NewsFeedFragment when that reports nothing popped.
 */
package com.TordaRo.I_LifeAalborg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.adapter.EditeventAdapter;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class EditEventsFragment extends Fragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
	View rootview;	
	private ImageButton Drawer_imgBtn;
	private TextView TvHeaderName, tvDisplayNoData;
	private EditeventAdapter editEventAdapter;
	private ArrayList<NewsFeeds> editEventList;
	private ListView editEventListView;
	private AdView mAdView;	
		
	// @formatter:off
	// ----------------------------------------------------------
	// LifeCycle Methods
	// ----------------------------------------------------------
	// @formatter:on

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is not attached here; the fragment manager adds the returned view to the
		// container itself.
		rootview = inflater.inflate(R.layout.fragment_edit_events, container, false);
		init();
		setOnClickListener();
		onBackPressListner();
		onCreateActivity();
		return rootview;
	}

	// @formatter:off
	// ----------------------------------------------------------
	// Initializing, OnCLickListener and OnCreateActivity Methods
	// ----------------------------------------------------------
	// @formatter:on

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		tvDisplayNoData = (TextView) rootview.findViewById(R.id.tvDisplayNoData);
		editEventListView = (ListView) rootview.findViewById(R.id.EditEventListview);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}

	private void setOnClickListener() {
		Drawer_imgBtn.setOnClickListener(this);
		// Registered here and removed again in onDestroyView, so each created view adds exactly
		// one listener.
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	private void onBackPressListner() {
		// The root must be focusable and hold focus, or its key listener never receives the back
		// key.
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on the key-up event only, so one press runs the handler once, and returns
				// true so the activity does not also handle it.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					// popFragment returns false when there is nothing to pop, and then a fresh
					// NewsFeedFragment takes this screen's place.
					if (!((MainActivity) getActivity()).popFragment()) {
						(((MainActivity) getActivity())).replaceFragment(new NewsFeedFragment(), false);
					}
					return true;
				}
				return false;
			}
		});
	}

	private void onCreateActivity() {
		TvHeaderName.setText("Edit Events");
		Utils.hideKeyBoard(getActivity());
		getEditEventData();
		showAds();
	}

	// @formatter:off
	// ----------------------------------------------------------
	// ListView Data Methods
	// ----------------------------------------------------------
	// @formatter:on

	private void getEditEventData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("EventsMaster");
		// With CACHE_THEN_NETWORK the callback can run twice, first with cached rows and then with
		// network rows; each run rebuilds the list and adapter.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> responseList, ParseException error) {
				// On an error or an empty result nothing is changed, so the list and no-data label
				// keep their current visibility.
				if (error == null && responseList.size() > 0) {
					try {
						// A new list per run keeps a cached result and a network result from being
						// merged into duplicates.
						editEventList = new ArrayList<NewsFeeds>();
						for (int i = 0; i < responseList.size(); i++) {
							NewsFeeds obje = new NewsFeeds();
							// Each field is copied only when present; missing fields stay at
							// whatever NewsFeeds defaults to.
							if (responseList.get(i).getObjectId() != null) {
								obje.setObjectId(responseList.get(i).getObjectId());
							}
							if (responseList.get(i).get("EventName") != null) {
								obje.setEventName(responseList.get(i).get("EventName").toString());
							}
							if (responseList.get(i).get("EventStartTime") != null) {
								obje.setEventFrom(responseList.get(i).get("EventStartTime").toString());
							}
							if (responseList.get(i).get("EventEndTime") != null) {
								obje.setEventUpto(responseList.get(i).get("EventEndTime").toString());
							}
							if (responseList.get(i).get("EventDescription") != null) {
								obje.setEvenDescription(responseList.get(i).get("EventDescription").toString());
							}
							if (responseList.get(i).get("EventImage") != null) {
								// The image column holds a ParseFile and only its URL is kept, so
								// the adapter can load it later.
								ParseFile image = (ParseFile) responseList.get(i).get("EventImage");
								obje.setImgUrl(image.getUrl());
							}
							if (responseList.get(i).get("EventLocalNotificationId") != null) {
								// The stored value is cast straight to Integer.
								obje.setLocalNotificationId((Integer) responseList.get(i).get("EventLocalNotificationId"));
							}
							editEventList.add(obje);
						}
					} finally {
						if (editEventList.size() > 0) {
							// Only switches visibility when the list was hidden, which covers an
							// earlier run that showed the no-data label.
							if (editEventListView.getVisibility() == View.GONE) {
								editEventListView.setVisibility(View.VISIBLE);
								tvDisplayNoData.setVisibility(View.GONE);
							}
							editEventAdapter = new EditeventAdapter(getActivity(), editEventList);
							editEventListView.setAdapter(editEventAdapter);
						} else {
							editEventListView.setVisibility(View.GONE);
							tvDisplayNoData.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	// @formatter:off
	// ----------------------------------------------------------
	// UI Button Interface Methods
	// ----------------------------------------------------------
	// @formatter:on

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn: {
			callAdministration();
			break;
		}

		default:
			break;
		}
	}

	private void callAdministration() {
		// Pops only when the back stack has an entry; with an empty stack the button does nothing.
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onBackStackChanged() {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}
}
