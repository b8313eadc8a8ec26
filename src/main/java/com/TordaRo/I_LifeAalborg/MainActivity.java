/*
 * Runs the app's main screen, which is a navigation drawer beside a content frame that holds one
 * fragment at a time. onCreate finds the views, sizes the drawer, builds six fixed drawer groups
 * and starts a background Parse query. That query's callback builds the drawer adapter, and the
 * fetched activities become the children of the "Current Activities" group. Group clicks go
 * through selectItem, which either swaps the content fragment or toggles that group. On first
 * creation the launching intent's extras pick the opening fragment, and public methods let other
 * classes open or close the drawer and add, replace or pop content fragments.
 */
package com.TordaRo.I_LifeAalborg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TordaRo.I_LifeAalborg.adapter.DrawerExpandableListAdapter;
import com.TordaRo.I_LifeAalborg.global.AnimatedExpandableListView;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.model.CurrentActivity;
import com.TordaRo.I_LifeAalborg.model.DrawerItem;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	/** Defines variables for Activity */
	private DrawerLayout mDrawerLayout;
	/**
	 * The panel that slides out; showMenu, closeDrawer and setDrawerStyle all act on this view
	 * rather than on a gravity.
	 */
	private LinearLayout mDrawerLinearLayout;
	private AnimatedExpandableListView mDrawerList;
	/**
	 * Six fixed groups whose list positions 0 to 5 are the cases handled by selectItem.
	 */
	private List<DrawerItem> groupListData;
	/**
	 * Parse rows indexed by child position in the child click handler; starts empty.
	 */
	private List<ParseObject> activityListArray = new ArrayList<ParseObject>();
	private ImageView imgLogo;
	
	/**
	 * Replaced with a new adapter each time the Parse callback runs.
	 */
	private  DrawerExpandableListAdapter drawerListAdapter;
	/**
	 * Called when activity first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();//initialize
		setDrawerStyle();//set Navigation Drawer Style
		// Group data must exist before setChildData, because that query's callback builds the
		// adapter from groupListData.
		setGroupData();
		setChildData();
		setOnGroupListner();
		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState == null) {
			getDataFromBundle(); // get data Received From Notofications
		}
		setClickOnLogo(); // Set Logo Click Listner
	}

	// Find the views of the layout
	private void init(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLinearLayout = (LinearLayout) findViewById(R.id.mDrawerLinearLayout);
		mDrawerList = (AnimatedExpandableListView) findViewById(R.id.left_drawer);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
	}
	
	private void getDataFromBundle(){
		// Received Data For NewsFeeds From Notifications
		try {
			// The extras decide the opening screen. No extras opens News Feed. Otherwise the first
			// matching key wins, in the order fromNewsFeed, fromFollowFeed, haveLocalNofication,
			// fromCreateEvent. Extras with none of these keys put nothing in the content frame.
			Bundle args = getIntent().getExtras();

			if(args != null){
				if(args.containsKey("fromNewsFeed")){
					selectItem(1); // 1 for NewsFeed Fragment					
				}else if(args.containsKey("fromFollowFeed")){ // Received Data For Follow UP Feeds
					// Passes the activity name and object ID under the same keys the child click
					// handler uses for FollowUpActivityFragment.
					Fragment followUpActivityFragment = new FollowUpActivityFragment();
					Bundle bndl = new Bundle();
					bndl.putString("ActivityName", args.getString("ActivityName"));
					bndl.putString("ActivityObjectID", args.getString("ActivityObjectID"));
					followUpActivityFragment.setArguments(bndl);
					// Added without a back-stack entry, so popFragment will not remove it.
					addFragment(followUpActivityFragment, false);
				}else if(args.containsKey("haveLocalNofication")){ // Local Notification
					
					ViewEventFragment viewEventFragment = new ViewEventFragment();
					Bundle viewEventBndl = new Bundle();
					// Copies the notification's view* extras into the Event* argument keys,
					// including the raw image bytes.
					viewEventBndl.putString("EventName", args.getString("viewEventName"));
					viewEventBndl.putString("EventDesc", args.getString("viewEventDesc"));
					viewEventBndl.putString("EventFrom", args.getString("viewEventStartTime"));
					viewEventBndl.putString("EventUpto", args.getString("viewEventEndTime"));
					viewEventBndl.putString("EventImage", args.getString("viewEventImage"));
					viewEventBndl.putByteArray("EventByteArray", args.getByteArray("viewEventImageBitmap"));
					viewEventFragment.setArguments(viewEventBndl);
					addFragment(viewEventFragment, false);
					
				}else if(args.containsKey("fromCreateEvent")){
					ViewEventFragment viewEventFragment = new ViewEventFragment();
					Bundle bndl = new Bundle();
					// Only the object ID is passed here, unlike the local-notification case, which
					// passes the event fields themselves.
					bndl.putString("viewEventObjectID", args.getString("eventObjectID"));
					viewEventFragment.setArguments(bndl);
					addFragment(viewEventFragment, false);
				}
			}else{
				selectItem(1); // 1 for NewsFeed Fragment
			}
			
		} catch (Exception e) {
			// Any failure while reading extras or building fragments is printed, and the screen is
			// left as it is.
			e.printStackTrace();
		}
		
	}

	// Apply Style on Navigation Drawer
	private void setDrawerStyle(){
		int screenWidth = getResources().getDisplayMetrics().widthPixels;// get Current  Device Screen Pixels
		// Takes away ten percent, with the integer division done first. For 1080 pixels, 1080/100
		// = 10, and 10 times 10 = 100, so the drawer is 980 wide rather than 972.
		screenWidth =screenWidth - (screenWidth/100)*10;
		// The cast needs the panel's parent to be the DrawerLayout, since a view's layout params
		// come from its parent.
		DrawerLayout.LayoutParams params = (android.support.v4.widget.DrawerLayout.LayoutParams) mDrawerLinearLayout.getLayoutParams();
		params.width = screenWidth;
		mDrawerLinearLayout.setLayoutParams(params);
	}
	
	// Add Drawer Static Group Data
	private void setGroupData(){
		groupListData = new  ArrayList<DrawerItem>();
		// Order matters here. Each item's index is the group position passed to selectItem, and
		// index 3 is the group whose children are the fetched activities.
		groupListData.add(new DrawerItem("About Us", R.drawable.ic_drawer_about_us,R.color.orange_dark));
        groupListData.add(new DrawerItem("News Feed",R.drawable.ic_drawer_news_feed,R.color.orange_light));
        groupListData.add(new DrawerItem("Events",R.drawable.ic_drawer_events,R.color.orange_dark));
        groupListData.add(new DrawerItem("Current Activities",R.drawable.ic_drawer_current_activities,R.color.orange_light));
        groupListData.add(new DrawerItem("Offline Map",R.drawable.ic_drawer_offline_map,R.color.orange_dark));
        groupListData.add(new DrawerItem("Settings",R.drawable.ic_drawer_settings, R.color.orange_light));
	}
	
	private void setChildData(){
		// Fetches the newest ActivityMaster rows, up to AppConstatnts.LIMIT_CURRENT_ACTIVITY, to
		// fill the Current Activities group.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityMaster");
		query.orderByDescending("createdAt");
		query.setLimit(AppConstatnts.LIMIT_CURRENT_ACTIVITY);
		// With CACHE_THEN_NETWORK, Parse can call done twice, first with cached results and then
		// with network results, so the adapter may be built twice.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> responseList, ParseException e) {
				// Starts empty so that on error the drawer still gets an adapter, just with no
				// activity children.
				ArrayList<CurrentActivity> arrCurrentActivity = new ArrayList<CurrentActivity>();
				try {
					if (e == null) {
						// parse data 
						for (int i = 0; i < responseList.size(); i++) {
							CurrentActivity cao = new CurrentActivity();
							cao.setObjectId(responseList.get(i).getObjectId());
							cao.setActivityName(responseList.get(i).getString("ActivityName"));
							// A missing list leaves the setter uncalled, and null IDs inside a
							// present list are dropped, so [a, null, b] becomes [a, b].
							if (responseList.get(i).getList("followedByUsers") != null) {
								ArrayList<String> followedByUsersArray = new ArrayList<String>();
								List<String> followedByUsersList = responseList.get(i).getList("followedByUsers");
								for (String userObjectID : followedByUsersList) {
									if(userObjectID != null){
										followedByUsersArray.add(userObjectID);
									}
								}
								cao.setFollowedByUsers(followedByUsersArray);
							}
							
							if (responseList.get(i).getList("followedByDevices") != null) {
								ArrayList<String> followedByDevicesArray = new ArrayList<String>();
									List<String> followedByDevicesList = responseList.get(i).getList("followedByDevices");

									for (String deviceToken : followedByDevicesList) {
										if(deviceToken != null){
											followedByDevicesArray.add(deviceToken);
										}
									}
									cao.setFollowedByDevices(followedByDevicesArray);
							}
							arrCurrentActivity.add(cao);
						}
					} else {
						// The error is only logged; the drawer then shows no activities.
						Log.d("**i_life_app**", "Sorry, the i-Life server is temporarily not available. Please try back again later.");
					}
				} finally {
					// In finally, so the adapter is set whether the query succeeded, failed or the
					// parsing threw.
					drawerListAdapter = new DrawerExpandableListAdapter(MainActivity.this, groupListData, arrCurrentActivity); 
					// Now add Data in List View
					mDrawerList.setAdapter(drawerListAdapter);
				}
			}
		});
	}
	
	/** Swaps fragments in the main content view */
	private void selectItem(int position) {
		// Create a new fragment based on position
		Fragment fragment = null;
		// Positions match the order of groupListData.
		switch (position) {
		case 0:
			fragment = new AboutUsFragment();
			break;
		case 1:
			fragment = new NewsFeedFragment();
			break;
		case 2:
			fragment = new EventsFragment();
			break;
		case 3:
			// Group 3 opens no screen. It toggles its child list with animation and returns early,
			// so the drawer stays open and the content frame is unchanged.
			if (mDrawerList.isGroupExpanded(3)) {
				mDrawerList.collapseGroupWithAnimation(3);
			} else {
				mDrawerList.expandGroupWithAnimation(3);
			}
			return;
		case 4:
			fragment = new OfflineMapFragment();
			break;
		case 5:
			fragment = new SettingFragment();
			break;
		default:
			break;
		}

		// Insert the fragment by replacing any existing fragment
		FragmentManager frgManager = getSupportFragmentManager();
		// Replace drops whatever fragments are in the frame, including ones put there by
		// addFragment, and it adds no back-stack entry.
		frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

		// Close the drawer
		mDrawerLayout.closeDrawer(mDrawerLinearLayout);
	}
	
	// Set Listner on Drawer Group
	private void setOnGroupListner(){
		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				selectItem(groupPosition);
				// Returning true consumes the click, so the list does not expand or collapse
				// groups by itself; that is why selectItem toggles group 3 by hand.
				return true;
			}
		});
	}
	
	// Set Listner on Drawer Child
	private void setOnChildClickListner(){
		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Copies of the row's follower lists go into the arguments, and an absent list
				// becomes an empty list.
				ArrayList<String> followedByUsersArray = new ArrayList<String>();
				ArrayList<String> followedByDevicesArray = new ArrayList<String>();
				if(activityListArray.get(childPosition).getList("followedByUsers") != null){
					List<String> followedByUsersList = activityListArray.get(childPosition).getList("followedByUsers");
					if(!followedByUsersList.isEmpty() && followedByUsersList != null && followedByUsersList.size()>0){
						for(String userObjectID : followedByUsersList){
							followedByUsersArray.add(userObjectID);
						}
					}
				}
				
				if(activityListArray.get(childPosition).getList("followedByDevices") != null){
					List<String> followedByDevicesList = activityListArray.get(childPosition).getList("followedByDevices");
					if(!followedByDevicesList.isEmpty() && followedByDevicesList != null && followedByDevicesList.size()>0){
						for(String deviceToken : followedByDevicesList){
							followedByDevicesArray.add(deviceToken);
						}
					}
				}
				FragmentManager fragmentManager = getSupportFragmentManager();
		        FragmentTransaction ft = fragmentManager.beginTransaction();
		        FollowUpActivityFragment FollowUpFragment = new FollowUpActivityFragment();
		        Bundle followUpBndl = new Bundle();
		        // get("ActivityName").toString() throws if the row has no ActivityName.
		        followUpBndl.putString("ActivityName", activityListArray.get(childPosition).get("ActivityName").toString());
		        followUpBndl.putString("ActivityObjectID", activityListArray.get(childPosition).getObjectId());
		        followUpBndl.putStringArrayList("followedByUsers", followedByUsersArray);
		        followUpBndl.putStringArrayList("followedByDevices", followedByDevicesArray);
		        FollowUpFragment.setArguments(followUpBndl);
		        // Replaces the frame without a back-stack entry, so popFragment cannot return from
		        // the follow-up screen.
		        ft.replace(R.id.content_frame, FollowUpFragment);
		        ft.commit();
		        mDrawerLayout.closeDrawer(mDrawerLinearLayout);
				return true;
			}
		});
	}
	 
	public void showMenu(){
		 // Part of the public drawer controls, along with isDrawerOpened and closeDrawer, that can
		 // be called from outside the activity.
		 mDrawerLayout.openDrawer(mDrawerLinearLayout);
	}
	
	public boolean isDrawerOpened(){
		// Checks by the start edge, while opening and closing use the panel view itself.
		return mDrawerLayout.isDrawerOpen(Gravity.START);
	}
	
	public void closeDrawer(){
		mDrawerLayout.closeDrawer(mDrawerLinearLayout);
	}
	
	private void setClickOnLogo(){
		imgLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mDrawerLayout.closeDrawer(mDrawerLinearLayout);

				// Goes back to News Feed with an empty arguments bundle. The drawer is closed
				// first, and the frame is replaced without a back-stack entry.
				Fragment newsFeedFragment = new NewsFeedFragment();
				Bundle args = new Bundle();
				newsFeedFragment.setArguments(args);
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, newsFeedFragment).commit();
			}
		});
	}
	 
	/**
	 * Exit from app
	 */
	private void exitFromApp(){
		// Sends the user to the home screen in a new task, finishes this activity and then ends
		// the whole process with System.exit.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		System.exit(0);
	}
	 

	/**
	 * Replace a fragment in the main content frame
	 * @param fragment
	 * @param addToBackStack
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (addToBackStack) {
			// A null name records an unnamed entry, so popFragment can reverse this transaction.
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Add a fragment in the main content frame
	 * @param fragment
	 * @param addToBackStack
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack) {
		final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		// Unlike replace, add keeps the fragments already in the frame underneath the new one.
		fragmentTransaction.add(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Remove Top Fragment on backPressed
	 * @return true if a fragment was popped from the back stack, otherwise false. 
	 */
	public boolean popFragment(){
		boolean isPop = false;
		
		// Logs the back-stack depth at error level under the tag "test".
		Log.e("test", "pop fragment: "+ getSupportFragmentManager().getBackStackEntryCount());
		
		// popBackStack is asynchronous, so true means a pop was requested; the entry is removed
		// once the manager runs its pending transactions.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0){
			isPop = true;
			getSupportFragmentManager().popBackStack();
		}
		
		return isPop;
	}
 
}
