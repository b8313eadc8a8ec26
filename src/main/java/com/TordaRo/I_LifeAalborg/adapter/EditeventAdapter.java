/*
 * Shows a list of NewsFeeds events, where each row has the event name and view, edit and delete
 * buttons. View builds a ViewEventFragment and passes it to MainActivity.addFragment. Edit builds
 * an EditEventFragment with every field and passes it to MainActivity.replaceFragment. Delete asks
 * for confirmation in a custom dialog, then deletes the event on Parse by object id. Only after
 * the server confirms is the item removed from the shared list and the rows refreshed. The context
 * must be a MainActivity.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.EditEventFragment;
import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.ViewEventFragment;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;

public class EditeventAdapter extends BaseAdapter {

    /**
     * Scratch holder, reassigned on each getView call.
     */
    ViewHolder viewholder;
    private ArrayList<NewsFeeds> ListItem;
    private Context mContext;

    /**
     * The list is kept by reference, so a successful delete also removes the item from the
     * caller's list.
     */
    public EditeventAdapter(Context context, ArrayList<NewsFeeds> listitem) {
        mContext    = context;
        ListItem    = listitem;
    }

    @Override
    public Object getItem(int i) {
        return ListItem.get(i);
    }

    @Override
    public int getCount() {
        return ListItem.size();
    }

    @Override
    public long getItemId(int i) {
        // Every row id is 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view == null) {
            // Inflated without a parent, so root layout parameters are ignored.
            view        = LayoutInflater.from(mContext).inflate(R.layout.list_item_edit_event, null);
            viewholder  = new ViewHolder();

            viewholder.EventName  = (TextView) view.findViewById(R.id.editeventTV);

            viewholder.groupbtn   = (ImageButton) view.findViewById(R.id.grpBtn_Event);
            viewholder.editbtn    = (ImageButton) view.findViewById(R.id.EditBtn_Event);
            viewholder.deletebtn  = (ImageButton) view.findViewById(R.id.DeleteBtn_Event);

            view.setTag(viewholder);
        } else {
            // A reused row supplies the holder saved in its tag.
            viewholder = (ViewHolder) view.getTag();
        }

        viewholder.deletebtn.setTag(position);  // row position read on delete


        // Set on every bind so a reused row shows this position's name.
        viewholder.EventName.setText(ListItem.get(position).getEventName());


        // Event view event button
        viewholder.groupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewEventFragment viewEventFragment = new ViewEventFragment();
                Bundle bndl = new Bundle();
                // toString is called on name, start and end, so all three must be non-null. A
                // missing description is left out.
                bndl.putString("EventName", ListItem.get(position).getEventName().toString());
                bndl.putString("EventFrom", ListItem.get(position).getEventFrom().toString());
                bndl.putString("EventUpto", ListItem.get(position).getEventUpto().toString());
                if (ListItem.get(position).getEvenDescription() != null) {
                    bndl.putString("EventDesc", ListItem.get(position).getEvenDescription().toString());
                }
                if (ListItem.get(position).getImgUrl() != null) {
                    bndl.putString("EventImage", ListItem.get(position).getImgUrl().toString());
                }
                viewEventFragment.setArguments(bndl);
                ((MainActivity) mContext).addFragment(viewEventFragment, true);
            }
        });

        // Event edit button
        viewholder.editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calling toString requires a non-null object id. The image and description may be
                // null and are passed as they are.
                final String eventObjectID = ListItem.get(position).getObjectId().toString();
                final String eventName = ListItem.get(position).getEventName();
                final String eventImage = ListItem.get(position).getImgUrl();
                final String eventDesc = ListItem.get(position).getEvenDescription();
                final String eventStartTime = ListItem.get(position).getEventFrom();
                final String eventEndTime = ListItem.get(position).getEventUpto();
                // The local notification id is forwarded as an int so the edit screen receives it
                // along with the other fields.
                final int localNotificationId = ListItem.get(position).getLocalNotificationId();

                Fragment editEventFragment = new EditEventFragment();

                Bundle bundle = new Bundle();

                bundle.putString("objectId", eventObjectID);
                bundle.putString("EventName", eventName);
                bundle.putString("EventImage", eventImage);
                bundle.putString("EventDescription", eventDesc);
                bundle.putString("EventStartTime", eventStartTime);
                bundle.putString("EventEndTime", eventEndTime);
                bundle.putInt("EventLocalNotificationId", localNotificationId);

                editEventFragment.setArguments(bundle);

                ((MainActivity) mContext).replaceFragment(editEventFragment, true);
            }
        });

        // Event delete button
        viewholder.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index is taken from the tag at the moment the dialog opens; its item is
                // the one removed when the delete succeeds.
                final Integer index = (Integer) v.getTag();

                // A new dialog is built on each delete tap, with its own Yes and No handlers.
                final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
                dialog.setContentView(R.layout.app_dialog);
                // A null title leaves the dialog without title text.
                dialog.setTitle(null);

                Button dialogButtonYes     = (Button) dialog.findViewById(R.id.AlertDialogTvYes );

                //set display content
                TextView AlertDialogContent = (TextView) dialog.findViewById(R.id.AlertDialogTv );
                // The dialog's message is set in code, not read from the layout.
                AlertDialogContent.setText("Are you sure you want to delete event?");

                dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String eventObjectID = ListItem.get(position).getObjectId().toString();
                        // Removed by itself, not by index: an earlier delete may shift the rows.
                        final NewsFeeds deletedItem = ListItem.get(index.intValue());

                        if (eventObjectID != null) {
                            // Without a connection only a toast is shown; nothing is deleted and
                            // the row stays.
                            if (Utils.isConnectingToInternet(mContext)) {
                                // The row is addressed by table name and object id alone; no fetch
                                // happens before the delete.
                                ParseObject feedIsRedGetParseObject = ParseObject.createWithoutData(mContext.getString(R.string.PARSE_TABLE_EVENTMASTER), eventObjectID);
                                feedIsRedGetParseObject.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // The list changes only after the server reports success,
                                        // so a failed delete leaves the row in place.
                                        if (e == null) {
                                            ListItem.remove(deletedItem);
                                            notifyDataSetChanged();
                                            Utils.showToast(mContext, "Event Deleted Successfully", Toast.LENGTH_SHORT);
                                        } else {
                                            // Every server error produces the same message.
                                            Utils.showToast(mContext, "Sorry, the i-Life server is temporarily not available. Please try back again later.", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                            } else {
                                Utils.showToast(mContext, mContext.getString(R.string.msg_no_internet_connection_please_check_your_settings_and_then_try_again_), Toast.LENGTH_SHORT);
                            }
                        }

                        // The dialog closes right away, before the delete finishes; the outcome is
                        // reported later by toast.
                        dialog.dismiss();
                    }
                });

                Button dialogButtonNo      = (Button) dialog.findViewById(R.id.AlertDialogTvNo);

                dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No just closes the dialog and changes nothing.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        });

        return view;
    }


    /**
     * Holds the row's name view and its three buttons, stored in the row's tag.
     */
    public class ViewHolder{
        TextView EventName;
        ImageButton groupbtn, editbtn, deletebtn;
    }
}
