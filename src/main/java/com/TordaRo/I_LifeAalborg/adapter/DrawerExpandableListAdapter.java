/*
 * Feeds an animated expandable drawer menu in which each DrawerItem becomes a group row and only
 * the fourth group has children. Expanding any group calls setChildData. That method queries the
 * Parse table ActivityMaster in the background, refills the shared childItems list and calls
 * notifyDataSetChanged. getRealChildView then shows each CurrentActivity's name and sets a click
 * handler. The handler opens FollowUpActivityFragment with that activity's name, id and follower
 * lists, then closes the drawer. The context must be a MainActivity for these clicks to work.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.FollowUpActivityFragment;
import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.R;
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

public class DrawerExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context mContext;
    private List<DrawerItem> drawerItemList;
    /**
     * Scratch holder, reassigned on every getGroupView call; only the holder passed to
     * displayGroupUI matters for a given row.
     */
    private GroupViewHolder groupViewHolder;
    /**
     * One list serves every group, because getChild ignores groupPosition; the query callback
     * clears and refills it in place.
     */
    private ArrayList<CurrentActivity> childItems;
    /**
     * Scratch holder, reassigned on every getRealChildView call, like groupViewHolder.
     */
    private CurrentActivityViewHolder currentActivityViewHolder;
    /**
     * Holds the child bound last and is overwritten for each row; click handlers read childItems
     * instead.
     */
    private CurrentActivity childNewsFeedObject;

    /**
     * Both lists are kept by reference, not copied. setChildData clears and refills childItems in
     * place, so the caller's list sees the same contents.
     */
    public DrawerExpandableListAdapter(Context context, List<DrawerItem> drawerItemList, ArrayList<CurrentActivity> childerns) {
        mContext        = context;
        childItems      = childerns;
        this.drawerItemList = drawerItemList;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

        // Every expansion starts a new query, and the results arrive later. With the
        // cache-then-network policy the callback can run twice, once for cached and once for
        // network results, and each run refills childItems and refreshes the list.
        setChildData();
    }

    @Override
    public CurrentActivity getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored. This only works because getRealChildrenCount gives children to
        // group 3 alone.
        return childItems.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All child ids are 0, which hasStableIds returning false allows.
        return 0;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Groups 0 to 2 have no children.
        switch (groupPosition) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                // Only the fourth group lists the current activities
                return childItems.size();
        }

        // Any position past 3, for example 5, also has no children.
        return 0;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if(convertView == null) {
            final LayoutInflater mInflater = LayoutInflater.from(mContext);
            currentActivityViewHolder = new CurrentActivityViewHolder();
            // Inflated without a parent, so layout parameters on the layout's root element are not
            // applied.
            convertView                 = mInflater.inflate(R.layout.exp_list_child_administration_type1, null);

            initialiseViewHolder(convertView, currentActivityViewHolder);
            convertView.setTag(currentActivityViewHolder);
        } else {
            // A reused row carries the holder stored in its tag when it was first inflated.
            currentActivityViewHolder = (CurrentActivityViewHolder) convertView.getTag();
        }

        // Binding runs for fresh and reused rows alike, so each row always shows its current
        // child.
        displayChildUI(groupPosition, childPosition, currentActivityViewHolder);

        return convertView;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if(convertView == null) {
            final LayoutInflater mInflater = LayoutInflater.from(mContext);
            groupViewHolder = new GroupViewHolder();
            convertView     = mInflater.inflate(R.layout.exp_list_group_menu_drawer, null);

            initialiseGroupViewHolder(convertView, groupViewHolder);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        displayGroupUI(convertView, groupPosition, groupViewHolder);

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group object is exposed; displayGroupUI reads drawerItemList directly.
        return null;
    }

    @Override
    public int getGroupCount() {
        // One group per drawer item, so the list's size sets the group count.
        return drawerItemList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, but the click itself is handled by the listener on
        // tvCurrentActivity.
        return true;
    }

    /***
     * This method initialised group view holder
     * @param convertView
     * @param viewHolder
     */
    private void initialiseGroupViewHolder(View convertView, GroupViewHolder viewHolder) {
        viewHolder.imgGroupIcon  = (ImageView) convertView.findViewById(R.id.imgGroupIcon);
        viewHolder.tvGroupName   = (TextView) convertView.findViewById(R.id.tvGroupName);
    }

    /***
     * This method displays UI/View for group items.
     * @param convertView
     * @param groupPosition
     * @param viewHolder
     */
    private void displayGroupUI(View convertView, int groupPosition, GroupViewHolder viewHolder) {
        // Get Drawer Item from ArrayList
        DrawerItem dItem = drawerItemList.get(groupPosition);

        // bgColor is used as a color resource id. When it is 0 or below, the row's current
        // background is left unchanged.
        if(dItem.getBgColor() > 0) {
            convertView.setBackgroundColor(convertView.getResources().getColor(dItem.getBgColor()));
        }

        // The icon is set only for a positive drawable id; otherwise the view keeps whatever image
        // it had.
        if(dItem.getImgResID() > 0) {
            viewHolder.imgGroupIcon.setImageDrawable(convertView.getResources().getDrawable(dItem.getImgResID()));
        }

        // Null or empty names leave the existing text in place.
        if(dItem.getItemName() != null && dItem.getItemName().length() > 0) {
            viewHolder.tvGroupName.setText(dItem.getItemName());
        }
    }

    /***
     * This method initialised CurrentActivity view holder
     * @param convertView
     * @param viewHolder
     */
    private void initialiseViewHolder(View convertView, CurrentActivityViewHolder viewHolder) {
        viewHolder.tvCurrentActivity  = (TextView) convertView.findViewById(R.id.tvCurrentActivity);
    }

    /***
     * This Method read sub category data from Parse.com and display it to UI.
     */
    private void setChildData() {
        // Cached results are delivered first, then the network results update the UI
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityMaster");
        // Newest rows come first, and at most AppConstatnts.LIMIT_CURRENT_ACTIVITY of them are
        // returned.
        query.orderByDescending("createdAt");
        query.setLimit(AppConstatnts.LIMIT_CURRENT_ACTIVITY);
        // Run the query
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> responseList, ParseException e) {
                // On a query error childItems is left as it was, and only a log line is written.
                if (e == null) {
                    try {
                        // clear array before adding new items; an empty result empties the list
                        childItems.clear();
                        if (responseList.size() > 0) {
                            // traverse through each item and add into CurrentActivity object and then
                            // CurrentActivity object into array
                            for (int i = 0; i < responseList.size(); i++) {
                                CurrentActivity cao = new CurrentActivity();
                                // The object id is kept so the click handler can pass it on as
                                // ActivityObjectID.
                                cao.setObjectId(responseList.get(i).getObjectId());

                                // Set Activity Name
                                cao.setActivityName(responseList.get(i).getString("ActivityName"));

                                // Set values for array key followedByUsers
                                if (responseList.get(i).getList("followedByUsers") != null) {
                                    List<String> followedByUsersList;
                                    followedByUsersList = new ArrayList<String>();
                                    followedByUsersList = responseList.get(i).getList("followedByUsers");

                                    // Null entries are dropped, so [a, null, b] becomes [a, b].
                                    // The result is an ArrayList, which Bundle.putStringArrayList
                                    // needs later.
                                    ArrayList<String> followedByUsersArray = new ArrayList<String>();
                                    for (String userObjectID : followedByUsersList) {
                                        if (userObjectID != null) {
                                            followedByUsersArray.add(userObjectID);
                                        }
                                    }
                                    // When the followedByUsers field is absent, this setter is
                                    // skipped and the value stays unset.
                                    cao.setFollowedByUsers(followedByUsersArray);
                                }
                                // End

                                // Set values for array key followedByDevices
                                if (responseList.get(i).getList("followedByDevices") != null) {
                                    List<String> followedByDevicesList;
                                    followedByDevicesList = new ArrayList<String>();
                                    followedByDevicesList = responseList.get(i).getList("followedByDevices");

                                    // Null device tokens are filtered the same way as user ids.
                                    ArrayList<String> followedByDevicesArray = new ArrayList<String>();
                                    for (String deviceToken : followedByDevicesList) {
                                        if (deviceToken != null) {
                                            followedByDevicesArray.add(deviceToken);
                                        }
                                    }
                                    // When the followedByDevices field is absent, this setter is
                                    // skipped.
                                    cao.setFollowedByDevices(followedByDevicesArray);
                                }
                                // End

                                childItems.add(cao);
                            }
                        }
                        // notify the adapter when data updated
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        // If mapping throws, the list may be only partly refilled, and
                        // notifyDataSetChanged is skipped for this run.
                        ex.printStackTrace();
                    }
                } else {
                    // The user sees nothing here; the message goes only to the debug log.
                    Log.d("**i_life_app**", "Sorry, the i-Life server is temporarily not available. Please try back again later.");
                }
            }
        });
    }

    /***
     * This Method displays UI/View for child items
     * @param groupPosition
     * @param childPosition
     * @param viewHolder
     */
    private void displayChildUI(int groupPosition, final int childPosition, final CurrentActivityViewHolder viewHolder) {
        try {
            // An index past the end of childItems throws, and the catch below prints it.
            if(getChild(groupPosition, childPosition) != null) {
                childNewsFeedObject = getChild(groupPosition, childPosition);

                // Display Activity Name
                if(childNewsFeedObject.getActivityName() != null && childNewsFeedObject.getActivityName().length() > 0) {
                    viewHolder.tvCurrentActivity.setText(childNewsFeedObject.getActivityName());
                } else {
                    // Clearing the text keeps a reused row from showing the previous activity's
                    // name.
                    viewHolder.tvCurrentActivity.setText("");
                }
            }

            // The listener is set again on every bind so it captures this row's childPosition. It
            // reads childItems when clicked, so after a refill it takes whatever item is now at
            // that index. Exceptions thrown inside onClick happen later and are not covered by the
            // surrounding try.
            viewHolder.tvCurrentActivity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Casting mContext fails with ClassCastException unless the adapter was built
                    // with a MainActivity.
                    FragmentManager fragmentManager = (((MainActivity) mContext).getSupportFragmentManager());
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    final FollowUpActivityFragment followUpActivityFragment = new FollowUpActivityFragment();
                    final Bundle followUpBndl = new Bundle();

                    followUpBndl.putString("ActivityName", childItems.get(childPosition).getActivityName());
                    followUpBndl.putString("ActivityObjectID", childItems.get(childPosition).getObjectId());
                    // These lists are null when the matching Parse field was absent.
                    followUpBndl.putStringArrayList("followedByUsers", childItems.get(childPosition).getFollowedByUsers());
                    followUpBndl.putStringArrayList("followedByDevices", childItems.get(childPosition).getFollowedByDevices());

                    followUpActivityFragment.setArguments(followUpBndl);

                    // Show the follow-up fragment in the content frame
                    fragmentTransaction.replace(R.id.content_frame, followUpActivityFragment, "FollowUpActivityFragment");
                    // The drawer is closed only after the fragment replacement has been committed.
                    fragmentTransaction.commit();
                    ((MainActivity) mContext).closeDrawer();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the single text view of a child row, stored in the row's tag.
     */
    public static class CurrentActivityViewHolder {
        TextView    tvCurrentActivity;
    }

    /***
     * Inner class which holds view of Group View.
     */
    public static class GroupViewHolder {
        ImageView   imgGroupIcon;
        TextView    tvGroupName;
    }
}
