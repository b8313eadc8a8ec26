/*
 * Builds an administration screen whose expandable list shows four fixed group headings, with
 * activity names from the Parse "ActivityMaster" class, newest first, as children. onCreateView
 * inflates the layout and binds the views in init. It then fills the header, groups, list data,
 * expand handling and ad, and finally attaches the click and back-key handlers. The list adapter
 * is created only inside the Parse callback, so the list has no adapter until that callback runs.
 * Expanding group 2 or 3 pushes an event fragment through MainActivity, while the back key and the
 * header button pop fragments through MainActivity.
 */
package com.TordaRo.I_LifeAalborg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.adapter.AdminExpandableListAdapter;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdministrationFragment extends Fragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener{

	private View rootview;

	private ImageButton Drawer_imgBtn;
	private TextView TvHeaderName;
	private ExpandableListView AdminTaskExpListView;
	/**
	 * Group headings in display order. setOnGroupListner checks indices 2 and 3 to open the event
	 * screens, so reordering this array changes which heading opens which fragment.
	 */
	private String[] parentArray = { "Create Activity", "List Of Activity", "Create Event", "Edit Events" };
	private ArrayList<String> parentItems;
	/**
	 * Filled only by getActivityList's callback. It stays null until a non-empty result arrives,
	 * and a later empty or failed result leaves the previous list in place.
	 */
	private ArrayList<NewsFeeds> childItems;
	private AdminExpandableListAdapter AdminExpandableListAdapter;

	/** Ads object **/
	private AdView mAdView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_administration,
				container, false);
		// init must run first, because every later step uses the view fields it assigns.
		init();
    	onCreateActivity();
		setOnClickListener();
		onBackPressListner();
		return rootview;
	}

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		AdminTaskExpListView = (ExpandableListView) rootview.findViewById(R.id.exp_administration);
		/** AdView **/
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}

	private void onBackPressListner() {
        // The key listener only receives events while the root view holds focus, so the view is
        // made focusable and focused here. onBackStackChanged repeats this after other fragments
        // come and go.
        rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();
        rootview.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acts only on actions other than ACTION_DOWN, that is on key-up, so one press
                // triggers one navigation. If MainActivity has nothing to pop, the news feed
                // replaces this screen instead.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN )
                {
					if(!((MainActivity)getActivity()).popFragment()){
                		((MainActivity)getActivity()).replaceFragment(new NewsFeedFragment(), false);
                	}
                    return true;
                }
                return false;
            }
        });
    }

	private void onCreateActivity() {
		// Keyboard hiding is wrapped so that an exception there does not stop the list and ad
		// setup that follows.
		try{
			Utils.hideKeyBoard(getActivity());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		customizeUI();
		// setGroupParents must run before getActivityList, because the query callback hands
		// parentItems to the adapter.
		setGroupParents();
		getActivityList();
		setOnGroupListner();
		showAds();
	}

	private void setOnClickListener() {
		Drawer_imgBtn.setOnClickListener(this);
		// Removed again in onDestroyView, so that back-stack changes stop reaching this fragment
		// once its view is gone.
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	private void customizeUI() {
		TvHeaderName.setText("Administration");
	}

	/* *
     * Method definition, sets the parent array values in array list
     */
    public void setGroupParents() {
        parentItems = new ArrayList<String>();
        parentItems.addAll(Arrays.asList(parentArray));
    }

	private void getActivityList() {
		final ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityMaster");
        query.orderByDescending("createdAt");
        // With CACHE_THEN_NETWORK, Parse can call done twice, first with cached rows and then with
        // network rows. Each call rebuilds childItems and the adapter.
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> responseList, ParseException error) {
                try {
                	if (error == null) {
                        if (responseList.size() > 0) {
                            childItems = new ArrayList<NewsFeeds>();
                            for (int i = 0; i < responseList.size(); i++) {
                                NewsFeeds newsFeedObject = new NewsFeeds();
                                newsFeedObject.setActivityName(responseList.get(i).get(
                                        "ActivityName").toString());
                                newsFeedObject.setObjectId(responseList.get(i).getObjectId());
                                childItems.add(newsFeedObject);
                            }
                        } else {
                            Log.d("**i_life_app**","There is no any current activity in parse com");
                        }
                    } else {
                        Log.d("**i_life_app**", "Sorry, the i-Life server is temporarily not available. Please try back again later." );
                    }
                } finally {
                	// Runs on success, on an empty result and on error alike, so the list always
                	// gets an adapter with the four groups. childItems may still be null here if
                	// no rows have arrived yet.
                	AdminExpandableListAdapter = new AdminExpandableListAdapter(getActivity(), parentItems, childItems);
                	AdminTaskExpListView.setAdapter(AdminExpandableListAdapter);
                }
            }
        });
	}

	/**
     * To Set Click of Group
     */
    private void setOnGroupListner() {
        AdminTaskExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

			public void onGroupExpand(int groupPosition) {
				FragmentManager fm = ((MainActivity) getActivity())
						.getSupportFragmentManager();
				fm.beginTransaction();
				// Positions follow parentArray: 2 is "Create Event" and 3 is "Edit Events".
				// Expanding groups 0 and 1 opens no fragment from here.
				if (groupPosition == 2) {

					((MainActivity) getActivity()).addFragment(new CreateEventFragment(), true);
				} else if (groupPosition == 3) {
					((MainActivity) getActivity()).addFragment(new EditEventsFragment(), true);
				}
			}
        });
    }

	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		//Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		// Only the header button is registered with this listener. In this fragment it pops back
		// through MainActivity rather than opening anything.
		switch (v.getId()) {

		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).popFragment();
			break;
		}
	}

	//// FragmentManager.OnBackStackChangedListener Implementation //////

	@Override
	public void onBackStackChanged() {

		// Re-requests focus so that the back-key listener keeps working once this view is visible
		// again after the back stack changes.
		onBackPressListner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}
}
