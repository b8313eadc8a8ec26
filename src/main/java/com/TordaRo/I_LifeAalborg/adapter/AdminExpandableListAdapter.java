/*
 * Drives a two-group administration list: group 0 holds one row with a text field for creating an
 * activity, and group 1 lists the given NewsFeeds items, each with a delete button. Creating runs
 * a chain of Parse background calls. It saves an ActivityMaster record, then a NewsFeeds entry
 * announcing it, then a push to installations flagged Should_Notify, and finally replaces the
 * content frame with a new AdministrationFragment. Each step reads the activityName,
 * activityCreationText, fk_UserID and fk_ObjectID fields that the step before it stored. Deleting
 * first removes matching ActivityFeeds records, then the ActivityMaster record, and only after
 * that removes the row from the local list.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.AdministrationFragment;
import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context must be a MainActivity, because a successful push casts it to reach the support
 * FragmentManager.
 */
public class AdminExpandableListAdapter extends BaseExpandableListAdapter  {
    /**
     * Group header titles, and getGroupCount returns their count, but getChildrenCount and
     * getChildType only handle group positions 0 and 1.
     */
    private ArrayList<String> parentItems = new ArrayList<String>();
    /**
     * Rows of group 1. The constructor keeps the caller's list object, so a row removed after a
     * delete is also gone from the caller's list.
     */
    private ArrayList<NewsFeeds> childItems = new ArrayList<NewsFeeds>();
    private Context mContext;
    /**
     * Holders for the row most recently bound in getChildView; each call overwrites them, so they
     * are only scratch state.
     */
    private CreateActivityViewHolder createActivityViewHolder;
    private ListOfActivityViewHolder listOfActivityViewHolder;
    private NewsFeeds childNewsFeedObject;
    /**
     * Carry creation state across the asynchronous steps: the editor callback sets the name and
     * user, the save callback sets the object id, and eventInNewsFeed sets the feed text that
     * pushNotification reuses; feedTime is only reached through its accessors.
     */
    private String activityCreationText,activityName, feedTime,fk_UserID,fk_ObjectID;
    /**
     * The field initialisers are replaced by the arguments, so a null list leaves its field null;
     * getChildrenCount checks childItems for null, but getGroupCount does not check parentItems.
     */
    public AdminExpandableListAdapter(Context mContext,
                              ArrayList<String> parentItems, ArrayList<NewsFeeds> childItems) {
        this.mContext = mContext;
        this.parentItems = parentItems;
        this.childItems = childItems;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityCreationText() {
        return activityCreationText;
    }

    public void setActivityCreationText(String activityCreationText) {
        this.activityCreationText = activityCreationText;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Group 0 always has exactly one child, the creation field, and group 1 has one child per
     * childItems entry. An empty or null list gives 0 and shows a "No Data" toast from inside this
     * count query; any other group position gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (groupPosition) {
            case 0:
                count = 1;
                break;
            case 1:
                if (childItems!=null && childItems.size()>0) {
                    count = childItems.size();
                } else {
                    Utils.showToast(mContext,"No Data",Toast.LENGTH_SHORT);
                    count =0;
                }
                break;
        }
        return count;
    }

    /**
     * Picks the layout from getChildType. Because getChildTypeCount returns 2, the list only hands
     * back a convertView of the same type, so the tag cast below matches the holder that was
     * stored.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 0:
                if(convertView==null)
                {
                    createActivityViewHolder = new CreateActivityViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.exp_list_child_administration_type2, null);
                    initialiseCreateActivityHolder(convertView,createActivityViewHolder);
                    convertView.setTag(createActivityViewHolder);
                }
                else
                {
                    createActivityViewHolder = (CreateActivityViewHolder) convertView.getTag();
                }
                displayCreateActivityUI(groupPosition,childPosition,createActivityViewHolder);
                break;
            case 1:
                if(convertView==null)
                {
                    listOfActivityViewHolder = new ListOfActivityViewHolder();
                    convertView =  LayoutInflater.from(mContext).inflate(R.layout.list_item_list_of_users, null);
                    // The white background is set only when the row is first inflated; recycled
                    // rows keep it.
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    // The tag set here is overwritten with the current position on every bind in
                    // displayListOfActivityUI.
                    initialiseListOfActivityHolder(convertView,listOfActivityViewHolder,childPosition);
                    convertView.setTag(listOfActivityViewHolder);
                }
                else
                {
                    listOfActivityViewHolder = (ListOfActivityViewHolder) convertView.getTag();
                }
                displayListOfActivityUI(groupPosition,childPosition,listOfActivityViewHolder);
                break;
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = parentItems.get(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.exp_list_group_administration, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.txtDrawertxtHeader_admin);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Group 0 maps to type 0 and group 1 to type 1, matching getChildTypeCount. Any other group
     * gives -1, which matches no case in getChildView, so that method returns the convertView it
     * was given.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type=-1;
        switch (groupPosition) {
            case 0:
                type=0;
                break;
            case 1:
                type=1;
                break;
        }
        return type;
    }

    /**
     * getGroup and getChild return null and the ids are all 0; hasStableIds returns false, so the
     * list does not depend on these ids.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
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
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Child rows are not selectable; interaction happens only through the EditText and the delete
     * button.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void initialiseCreateActivityHolder(View convertView,CreateActivityViewHolder holder)
    {
        holder.etCreateActivity = (EditText)convertView.findViewById(R.id.ETCreateActivity);
    }

    private void initialiseListOfActivityHolder(View convertView,ListOfActivityViewHolder holder, int childposition)
    {
        holder.tvActivityName = (TextView)convertView.findViewById(R.id.TvListOfUser);
        holder.btnDeleteActivity = (Button)convertView.findViewById(R.id.DeleteBtnListOfUser);
        holder.btnDeleteActivity.setTag(childposition);
    }

    /**
     * A new listener is attached on every bind and replaces the previous one. Only the IME Done
     * action starts creation, and the method returns true for every action so the editor action is
     * always consumed.
     */
    private void displayCreateActivityUI(int groupPosition,int childPosition,CreateActivityViewHolder holder)
    {
        holder.etCreateActivity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // Without connectivity, only the keypad is hidden; no progress is shown and no
                    // message appears.
                    if(Utils.isConnectingToInternet(mContext))
                    {
                        // Progress is shown before the text is checked, which is why the
                        // blank-name branch must dismiss it again.
                        Utils.showProgress("Creating Activity...",mContext);
                        // Trimming rejects whitespace-only names: "   " trims to length 0 and
                        // reaches the "Please Enter Activity Name" toast.
                        if (v.getText().toString()!=null && v.getText().toString().trim().length()>0)
                        {
                            // The user id comes from the "parseObjId" string preference and is
                            // stored in the new record as fk_UserID.
                            final  String userId= Utils.getStringPreference(mContext,"parseObjId");
                            final ParseObject newObject = new ParseObject("ActivityMaster");
                            newObject.put("ActivityName",v.getText().toString());
                            // The name and user id are stored in fields before saving because
                            // eventInNewsFeed reads them later, inside the save callback.
                            setActivityName(v.getText().toString());
                            newObject.put("fk_UserID",userId);
                            setFk_UserID(userId);
                            newObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException error) {
                                    if (error==null)
                                    {
                                        // The objectId exists only after a successful save; it is
                                        // kept so the feed entry and the push can refer to the new
                                        // activity.
                                        setFk_ObjectID(newObject.getObjectId());
                                        eventInNewsFeed();
                                    }
                                    else
                                    {
                                        // A failed save only dismisses progress and hides the
                                        // keypad, with no message to the user.
                                        try {
                                            Utils.dismissProgress();
                                            Utils.hideKeypad(mContext);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        }
                        else
                        {
                            Utils.dismissProgress();
                            Utils.showToast(mContext,"Please Enter Activity Name",Toast.LENGTH_SHORT);
                        }

                    }else
                    {
                        Utils.hideKeypad(mContext);
                    }


                }
                return true;
            }
        });

    }

    /**
     * Builds the announcement from activityName and stores it in activityCreationText, where
     * pushNotification reuses it as the alert. It then saves a NewsFeeds record linked to the
     * creating user and to the new activity's object id.
     */
    private void eventInNewsFeed()
    {
        try
        {
            setActivityCreationText(String.format("The new activity %s is live! You can now activate the notifications for this activity by tapping on the \"follow\" switch inside this activity.", getActivityName()));
            ParseObject newObject = new ParseObject("NewsFeeds");
            newObject.put("FeedText", getActivityCreationText());
            // Stores the current instant as a Date; Calendar.getTime returns the same instant
            // whatever default zone and locale the Calendar was given.
            newObject.put("FeedTime", Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTime());
            newObject.put("fk_UserID",getFk_UserID());
            newObject.put("fk_ObjectID",getFk_ObjectID());
            newObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException error) {
                    if (error==null)
                    {
                        pushNotification();
                    }
                    else
                    {
                        // An activity without its feed entry is taken back, so it can be created again.
                        ParseObject.createWithoutData("ActivityMaster", getFk_ObjectID()).deleteInBackground();
                        Utils.dismissProgress();
                        Utils.showToast(mContext, AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or starting the save only hides the keypad and prints
            // the trace.
            try {
                Utils.hideKeypad(mContext);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }


    /**
     * Sends a push whose payload carries the alert text, a badge increment, and the activity name
     * and object id. It targets only installations whose Should_Notify is true, and it must run
     * after eventInNewsFeed has set activityCreationText and fk_ObjectID.
     */
    private void pushNotification()
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("alert", getActivityCreationText());
            data.put("badge", "Increment");
            data.put("ActivityName", getActivityName());
            data.put("ActivityObjectID", getFk_ObjectID());
            ParsePush push = new ParsePush();
            ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
            pushQuery.whereEqualTo("Should_Notify", true);
            push.setQuery(pushQuery);
            push.setData(data);
            push.sendInBackground(new SendCallback() {
                @Override
                public void done(ParseException error) {
                    if (error == null)
                    {
                        // push was successful
                        try
                        {
                            Utils.dismissProgress();
                            Utils.hideKeypad(mContext);
                            Toast.makeText(mContext,R.string.activity_created_successfully,Toast.LENGTH_SHORT).show();
                            // Replacing the content frame with a new AdministrationFragment
                            // rebuilds this list so the new activity appears. The transaction goes
                            // on the back stack under the class name, and any exception here,
                            // including a failed MainActivity cast, is only printed.
                            FragmentManager fragmentManager;
                            FragmentTransaction fragmentTransaction;
                            fragmentManager = ((MainActivity)mContext).getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            Fragment administrationFragment = new AdministrationFragment();
                            fragmentTransaction.replace(R.id.content_frame, administrationFragment);
                            fragmentTransaction.addToBackStack(AdministrationFragment.class.toString());
                            fragmentTransaction.commit();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A failed push only dismisses progress; the ActivityMaster and NewsFeeds
                        // records already saved stay in place.
                        Utils.dismissProgress();
                    }
                }
            });
        }
        catch (JSONException e)
        {
            // JSONObject.put can throw JSONException; the push is then never sent, progress is
            // dismissed and the keypad is hidden.
            Utils.dismissProgress();
            try
            {
                Utils.hideKeypad(mContext);
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

    }

    /**
     * Binds the row's activity name, writing an empty string when the name is null or empty so a
     * recycled row does not keep the previous row's text.
     */
    private void displayListOfActivityUI(int groupPosition,int childPosition,ListOfActivityViewHolder holder)
    {
        childNewsFeedObject=childItems.get(childPosition);
        if (childNewsFeedObject.getActivityName()!=null && childNewsFeedObject.getActivityName().length()>0)
        {
            holder.tvActivityName.setText(childNewsFeedObject.getActivityName());
        }
        else
        {
            holder.tvActivityName.setText("");
        }
        // recycled rows must point at the item they currently show
        holder.btnDeleteActivity.setTag(childPosition);
        holder.btnDeleteActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {

                // The position is read from the button's tag when clicked, so it reflects the row
                // the button showed at its last bind.
                final int positionToDelete = (Integer) v.getTag();
            final Dialog dialog = new Dialog(mContext,R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.app_dialog);
            dialog.setTitle(null);
            final Button dialogButtonYes = (Button)dialog.findViewById(R.id.AlertDialogTvYes);
            Button dialogButtonNo = (Button)dialog.findViewById(R.id.AlertDialogTvNo);
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed in both branches right after the work is started;
                    // the progress indicator stays up until the background deletes report back.
                    if (Utils.isConnectingToInternet(mContext)) {

                        Utils.showProgress("Deleting activity...", mContext);
                        // The object id of the activity is read here; its ActivityFeeds rows point
                        // to it through fk_ActivityID.
                        final String activityObjID = childItems.get(positionToDelete).getObjectId();
                        ParseQuery<ParseObject> query1 = ParseQuery.getQuery("ActivityFeeds");
                        query1.whereEqualTo("fk_ActivityID", activityObjID);
                        query1.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {
                                    if (objects.size() > 0) {
                                        // Each linked ActivityFeeds record is deleted without a
                                        // callback, so deleting the ActivityMaster record does not
                                        // wait for these deletes or check their results.
                                        for (int i = 0; i < objects.size(); i++) {
                                            ParseObject delObj = ParseObject.createWithoutData("ActivityFeeds", objects.get(i).getObjectId());
                                            delObj.deleteInBackground();
                                        }
                                        // Both branches delete the same ActivityMaster record;
                                        // they differ only in whether linked feed records were
                                        // found first.
                                        ParseObject deleteObject = ParseObject.createWithoutData("ActivityMaster", childItems.get(positionToDelete).getObjectId());
                                        deleteObject.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException error) {
                                                if (error==null)
                                                {
                                                    // The row is removed by the index taken at click
                                                    // time. For example, deleting row 2 of 5 leaves 4
                                                    // rows, and the rows that were 3 and 4 become 2 and
                                                    // 3.
                                                    childItems.remove(positionToDelete);
                                                    notifyDataSetChanged();
                                                    notifyDataSetInvalidated();
                                                    Utils.dismissProgress();
                                                    Utils.showToast(mContext, mContext.getString(R.string.msg_activity_deleted_successfully), Toast.LENGTH_SHORT);
                                                }
                                                else
                                                {
                                                    Utils.dismissProgress();
                                                    Utils.showToast(mContext,"Sorry, the i-Life server is temporarily not available. Please try back again later.",Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    } else {
                                        ParseObject deleteObject = ParseObject.createWithoutData("ActivityMaster", childItems.get(positionToDelete).getObjectId());
                                        deleteObject.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException error) {
                                                if (error==null)
                                                {
                                                    childItems.remove(positionToDelete);
                                                    notifyDataSetChanged();
                                                    notifyDataSetInvalidated();
                                                    Utils.dismissProgress();
                                                    Utils.showToast(mContext, mContext.getString(R.string.msg_activity_deleted_successfully), Toast.LENGTH_SHORT);
                                                }
                                                else
                                                {
                                                    Utils.dismissProgress();
                                                    Utils.showToast(mContext,"Sorry, the i-Life server is temporarily not available. Please try back again later.",Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // If the ActivityFeeds query fails, progress is dismissed and
                                    // nothing is deleted or reported.
                                    Utils.dismissProgress();
                                }
                            }
                        });
                    }
                    else
                    {
                        Utils.showToast(mContext,"No internet connection. Please check your settings and then try again.",Toast.LENGTH_SHORT);
                    }
                    dialog.dismiss();
                }
            });

            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    });
}




    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    /**
     * The creation callbacks read the user and new object ids through these accessors.
     */
    public String getFk_UserID() {
        return fk_UserID;
    }

    public void setFk_UserID(String fk_UserID) {
        this.fk_UserID = fk_UserID;
    }

    public String getFk_ObjectID() {
        return fk_ObjectID;
    }

    public void setFk_ObjectID(String fk_ObjectID) {
        this.fk_ObjectID = fk_ObjectID;
    }

    /**
     * Holders cache the row's views in the convertView tag so rebinding skips findViewById.
     */
    public  static class ListOfActivityViewHolder
    {
        TextView tvActivityName;
        Button btnDeleteActivity;
    }

    public  static class CreateActivityViewHolder
    {
        EditText etCreateActivity;
    }
}
