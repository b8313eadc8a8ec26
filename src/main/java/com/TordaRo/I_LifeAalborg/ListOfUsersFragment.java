/*
 * Lists every "UserMaster" row except the current user, whose objectId is read from the
 * "parseObjId" preference, with the newest first. onCreateView looks up the views, wires the
 * drawer button, sets the title, starts the query and loads an ad. The query runs in the
 * background behind a progress dialog; its callback turns each row into a NewsFeeds holding the
 * user name and objectId and installs a new ListOfUserAdapter. The drawer button pops the fragment
 * through MainActivity.
 */
package com.TordaRo.I_LifeAalborg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.adapter.ListOfUserAdapter;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ListOfUsersFragment extends Fragment implements View.OnClickListener{

	View rootview;
	private AdView mAdView;
	private ImageButton Drawer_imgBtn;
	private TextView TvHeaderName;
	private ListView ListofUserListview;
	private ListOfUserAdapter ListofUserAdapter;
	/**
	 * Replaced, not appended to, on every successful callback.
	 */
	private ArrayList<NewsFeeds> ListofUserListArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_list_of_users, container, false);
		init();
		setOnClickListener();
		onCreateActiivity();
		
		return rootview;
	}

	
	private void init() {
		ListofUserListview = (ListView) rootview.findViewById(R.id.ListOfuserListview);
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}
	
	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();
        rootview.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                   if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN ) {
                	   callSettingsFragment();
                	   return true;
                   }
                return false;
            }
        });
	}
	
	private void setOnClickListener() {
		Drawer_imgBtn.setOnClickListener(this);
	}
	
	private void callSettingsFragment() {
		((MainActivity) getActivity()).popFragment(); 
	}
	
	private void onCreateActiivity() {
		customizeUI();
		GetUserData();
		showAds();
	}
	
	private void customizeUI() {
		TvHeaderName.setText("List of User");
	}

	

	private void GetUserData() {
		Utils.showProgress("Loading",getActivity());
		final String currentUserObjectId = Utils.getStringPreference(getActivity(),"parseObjId");
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserMaster");
		// With CACHE_THEN_NETWORK, Parse may call done twice, first with cached rows and then with
		// network rows; each call rebuilds the array and adapter and dismisses the progress
		// dialog.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.whereNotEqualTo("objectId", currentUserObjectId);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(List<ParseObject> newsFeedsRessponseList, ParseException e) {
		        if (e == null) 
		        {
		        	ListofUserListArray=new ArrayList<NewsFeeds>();
		        	for(int i=0;i<newsFeedsRessponseList.size();i++){
		        		
		    			NewsFeeds obje=new NewsFeeds();
		        		obje.setUserName(newsFeedsRessponseList.get(i).get("UserName").toString());
		        		// The objectId is kept with the name so the adapter can identify each
		        		// user.
		        		obje.setObjectId(newsFeedsRessponseList.get(i).getObjectId());
		    			ListofUserListArray.add(obje);
		        	}
		        	
		        	ListofUserAdapter=new ListOfUserAdapter(getActivity(),ListofUserListArray);
		    		ListofUserListview.setAdapter(ListofUserAdapter);
		    		Utils.dismissProgress();
		    		
		    		
		        } else 
		        {
		        	// Dismissed on the error branch too, so the dialog does not stay open after a
		        	// failed query.
		        	Utils.dismissProgress();
		        }
		    }
		});
	}
	
	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).popFragment(); 
			break;
		}
	}

	
}
