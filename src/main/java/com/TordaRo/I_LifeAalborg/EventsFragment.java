/*
 * Shows a month calendar of events from a Parse "EventsMaster" query and lists the events of one
 * chosen day below it. onCreateView binds the views, registers listeners, embeds the calendar as a
 * child fragment, starts the background query and loads a banner ad. The query callback rebuilds
 * eventList, shows today's events and hands every event start date to the calendar. A date tap
 * filters the same eventList by its "dd MMM yyyy" text, so both lists stay empty until the query
 * has returned.
 */
package com.TordaRo.I_LifeAalborg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.adapter.Calender_Event_Adapter;
import com.TordaRo.I_LifeAalborg.calander.CaldroidFragment;
import com.TordaRo.I_LifeAalborg.calander.CaldroidListener;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsFragment extends Fragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

	View rootview;
	CaldroidFragment caldroidFragment;
	private ArrayList<NewsFeeds> eventList;
	/**
	 * Uses the default locale and the same pattern as the fullDate built in the query callback, so
	 * the two strings match; changing either side alone would make every day look empty.
	 */
	final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
	private ListView ListofeventListview;
	public Calender_Event_Adapter Calender_Event_Adapter;
	private TextView tvDisplayNoData;
	ImageButton Drawer_imgBtn;
	private TextView TvHeaderName;

	private AdView mAdView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: init binds the views that the later calls use, and onCreateActivity
		// creates the calendar before its listener is attached.
		rootview = inflater.inflate(R.layout.fragment_events, container, false);
		init();
		setonClickListner();
		onBackPressListner();
		onCreateActivity();
		return rootview;
	}

	/**
	 * Also re-run from onBackStackChanged, because the key listener only receives the back key
	 * while rootview holds focus.
	 */
	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Acts only when the action is not ACTION_DOWN, so one press is handled once, on
				// release; other keys return false and pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() != KeyEvent.ACTION_DOWN) {

					// nothing left to pop: go back to the news feed
					if (((MainActivity) getActivity()).popFragment() == false) {
						((MainActivity) getActivity())
								.replaceFragment(new NewsFeedFragment(), false);
					}

					consumed = true;

				}
				return consumed;
			}
		});
	}

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview
				.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview
				.findViewById(R.id.txtTopHeader);
		ListofeventListview = (ListView) rootview
				.findViewById(R.id.ShowEventListview);

		tvDisplayNoData = (TextView) rootview
				.findViewById(R.id.tvDisplayNoData);
		mAdView = (AdView) rootview.findViewById(R.id.adView);

	}

	private void setonClickListner() {
		Drawer_imgBtn.setOnClickListener(this);
		TvHeaderName.setText("Event Calendar");
		// Removed again in onDestroyView so a destroyed view is not refocused.
		getActivity().getSupportFragmentManager()
		.addOnBackStackChangedListener(this);
	}

	private void onCreateActivity() {

		initCalender();
		getEventData();
		setOnDisabledClickListener();

		showAds();

	}

	private void initCalender() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		caldroidFragment = new CaldroidFragment();
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so for March it returns 2 and 3 is passed.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("sixWeeksInCalendar", true);
		args.putInt("startDayOfWeek", CaldroidFragment.MONDAY);
		// Event start dates are later passed to the calendar as disabled dates, and the date
		// listener is what shows their events.
		args.putBoolean("enableClickOnDisabledDates", true);

		caldroidFragment.setArguments(args);
		ft.replace(R.id.calendar1, caldroidFragment);
		ft.commit();
	}

	/**
	 * method to get Event Data
	 */
	private void getEventData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("EventsMaster");
		// With this policy the callback can run twice, once from cache and once from the network;
		// each run rebuilds eventList and the views from scratch.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> responseList, ParseException e) {
				if (e == null) {
					ArrayList<Date> disabledDates = new ArrayList<Date>();
					eventList = new ArrayList<NewsFeeds>();
					// Copies each object into a NewsFeeds, using empty or null values for missing
					// fields.
					for (int i = 0; i < responseList.size(); i++) {
						NewsFeeds newsFeedObj = new NewsFeeds();
						
						if (responseList.get(i).getDate("EventStartTime") != null) {
							Date startDate = responseList.get(i).getDate(
									"EventStartTime");
							String eventDate = getFormatedTime(startDate);

							// fullDate is the key used to match an event to a day; the hh:mm a
							// time from getFormatedTime turns a start at 18:30 into "06:30 PM".
							String fullDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(startDate);

							newsFeedObj.setEventFrom(startDate.toString());
							newsFeedObj.setEvenStartTime(eventDate);
							
							newsFeedObj.setFullDate(fullDate);
							
							disabledDates.add(startDate);
							
						} else {
							// Without a start time the event gets no fullDate, so it is never
							// listed for any day and gets no calendar mark.
							newsFeedObj.setFeedTime("");
							newsFeedObj.setEvenStartTime(null);
						}

						if (responseList.get(i).getDate("EventEndTime") != null) {
							Date endDate = responseList.get(i).getDate(
									"EventEndTime");

							newsFeedObj.setEventUpto(endDate.toString());
						} else {
							newsFeedObj.setFeedTime("");
						}

						if (responseList.get(i).getParseFile("EventImage") == null) {
							newsFeedObj.setImgUrl(null);
							Log.d("Events Fragment", "image returned null for i = " + 
									i);
						} else {
							ParseFile image = responseList.get(i).getParseFile(
									"EventImage");
							// An image with a null or empty URL is stored as having no image.
							if (image.getUrl()!=null && image.getUrl().length()>0) {
								newsFeedObj.setImgUrl(image.getUrl());
							} else {
								newsFeedObj.setImgUrl(null);
							}
						}

						if (responseList.get(i).getString("EventDescription") != null) {
							newsFeedObj.setEvenDescription(responseList.get(i)
									.getString("EventDescription"));
						} else {
							newsFeedObj.setEvenDescription("");
						}

						if (responseList.get(i).getString("EventName") != null) {
							newsFeedObj.setEventName(responseList.get(i)
									.getString("EventName"));
						} else {
							newsFeedObj.setEventName("");
						}

						eventList.add(newsFeedObj);

					}
					// Runs after the loop so today's list is built from the complete eventList.
					todaysDateWorking();
					setCustomResourceForDates(disabledDates);
				} else {
					e.printStackTrace();
				}
			}

		});

	}

	private void showAds() {
		// Load an ad into the AdMob banner view.
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

	}

	private void todaysDateWorking() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 0);
		Date today = cal.getTime();
		ArrayList<NewsFeeds> searchArray = new ArrayList<NewsFeeds>();
		String todayDate = formatter.format(today);
		for (int i = 0; i < eventList.size(); i++) {
			// Matches on the formatted day text, so the time of day is ignored and every event
			// starting today is kept.
			if (todayDate.equalsIgnoreCase(eventList.get(i).getFullDate())) {
				searchArray.add(eventList.get(i));

			}
		}
		if (searchArray.size() > 0) {
			// The list is shown only if it was hidden; the adapter is rebuilt on every call.
			if (ListofeventListview.getVisibility() == View.GONE) {
				ListofeventListview.setVisibility(View.VISIBLE);
				tvDisplayNoData.setVisibility(View.GONE);
			}
			Calender_Event_Adapter = new Calender_Event_Adapter(getActivity(),
					searchArray);
			ListofeventListview.setAdapter(Calender_Event_Adapter);
			Calender_Event_Adapter.notifyDataSetChanged();
		} else {
			// No match hides the list and shows the no-data text instead.
			tvDisplayNoData.setVisibility(View.VISIBLE);
			ListofeventListview.setVisibility(View.GONE);
		}
	}

	/**
	 * method to set dates which events are happening on that date.
	 * 
	 * @param disableDateList dates that have events
	 */
	private void setCustomResourceForDates(ArrayList<Date> disableDateList) {
		// refreshView redraws the calendar so the new dates appear without waiting for a month
		// change.
		caldroidFragment.setDisableDates(disableDateList);
		caldroidFragment.refreshView();
	}

	/**
	 * method to get formatted time
	 * 
	 * @param outputDate
	 * @return formated time
	 */
	private String getFormatedTime(Date outputDate) {
		// Returns an empty string when formatting throws.
		String formattedTime = "";
		try {
			SimpleDateFormat timeinputformatter = new SimpleDateFormat(
					"hh:mm a", Locale.getDefault());
			formattedTime = timeinputformatter.format(outputDate).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formattedTime;
	}

	/**
	 * method to select event date
	 */
	private void setOnDisabledClickListener() {
		final CaldroidListener caldroidListener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date dateTime, View view) {

				// Marks the tapped cell as selected before filtering.
				view.setSelected(true);
				String selectDate = formatter.format(dateTime);

				ArrayList<NewsFeeds> searchArray = new ArrayList<NewsFeeds>();
				// The null check covers a tap that arrives before the query callback has filled
				// eventList.
				if (eventList != null && eventList.size() > 0) {
					for (int i = 0; i < eventList.size(); i++) {

						if (selectDate.equalsIgnoreCase(eventList.get(i)
								.getFullDate())) {
							searchArray.add(eventList.get(i));

						}
					}
				}
				// Same show or hide logic as todaysDateWorking, but for the tapped day.
				if (searchArray.size() > 0) {
					if (ListofeventListview.getVisibility() == View.GONE) {
						ListofeventListview.setVisibility(View.VISIBLE);
						tvDisplayNoData.setVisibility(View.GONE);
					}
					Calender_Event_Adapter = new Calender_Event_Adapter(
							getActivity(), searchArray);
					ListofeventListview.setAdapter(Calender_Event_Adapter);
					Calender_Event_Adapter.notifyDataSetChanged();
				} else {
					tvDisplayNoData.setVisibility(View.VISIBLE);
					ListofeventListview.setVisibility(View.GONE);
				}

			}

			// Month changes, long presses and view creation need no action, so these stay empty.
			@Override
			public void onChangeMonth(int month, int year) {

			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {

			}

		};
		// Must run after initCalender, which creates caldroidFragment.
		caldroidFragment.setCaldroidListener(caldroidListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header button opens the activity's menu; other ids are ignored.
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).showMenu();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackStackChanged() {
		// Re-requests focus and resets the key listener after each back stack change, since
		// another fragment may have taken focus.
		onBackPressListner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters what setonClickListner registered, so the activity stops calling back into
		// this fragment after its view is gone.
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}
}
