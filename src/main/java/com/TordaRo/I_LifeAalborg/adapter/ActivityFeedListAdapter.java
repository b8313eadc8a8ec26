/*
 * Binds a list of NewsFeeds records to feed rows and offers edit and delete actions for a row.
 * getView reuses recycled rows through a ViewHolder stored in the view tag, then displayUI
 * restyles the whole row in one of three ways, depending on whether the record has a linked object
 * id and whether its text starts with a fixed event phrase. setOnClickListners attaches long-press
 * handlers that go through setOnLongClickListner to one of two edit/delete dialogs, picked by the
 * fromNewsFeed flag. Edit replaces the content frame with an edit fragment that gets the row's
 * data in a Bundle. Delete asks for confirmation, removes the object on Parse, and then removes
 * the local row.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.EditActivityFragment;
import com.TordaRo.I_LifeAalborg.EditEventFragment;
import com.TordaRo.I_LifeAalborg.EditFeedFragment;
import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Each constructor argument is stored as given. The list is kept by reference, so a successful
 * delete also removes the item from the caller's list.
 */
public class ActivityFeedListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Backing data for every row. Positions passed to the dialogs and to the delete index into
     * this list.
     */
    private ArrayList<NewsFeeds> activtyFeedData;
    /**
     * Holder of the row most recently bound by getView. setOnClickListners reads this field rather
     * than a parameter, so it acts on that row.
     */
    private ViewHolder viewHolder;
    private String activityName;
    /**
     * Picks the dialog variant, which decides the edit fragment opened and the Parse class
     * ("NewsFeeds" or "ActivityFeeds") used for deletion.
     */
    private boolean fromNewsFeed;
    /**
     * Sent only to EditActivityFragment, under the key "editFkActivityID". The news-feed edit path
     * does not pass it.
     */
    private String fk_ActivityID;

    public ActivityFeedListAdapter(Context ctx, ArrayList<NewsFeeds> activtyFeedData, String activityName,
                                   boolean isFromNewsFeed, String fk_activityID) {
        this.mContext = ctx;
        this.activtyFeedData = activtyFeedData;
        this.activityName = activityName;
        this.fromNewsFeed = isFromNewsFeed;
        this.fk_ActivityID = fk_activityID;
    }

    @Override
    public int getCount() {
        // size() is never negative, so this returns the list size, and an empty list gives no
        // rows.
        return activtyFeedData.size() < 0 ? 0 : activtyFeedData.size();
    }

    @Override
    public NewsFeeds getItem(int position) {
        return activtyFeedData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift for every later row once an item is removed.
        return position;
    }

    @Override
    public View getView(final int rowPosition, View convertView, ViewGroup parent) {
        // Standard recycling: a new row is inflated and its child views are looked up once, then
        // later reuses read the cached holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters from the XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_feed, null);
            initialise(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every path in displayUI sets visibility and colors explicitly, because a recycled row
        // still carries the previous row's state.
        displayUI(rowPosition, viewHolder, convertView);

        return convertView;
    }

    /**
     * Fills the holder with the row's child views. This is called only for newly inflated rows,
     * before the holder is stored as the tag.
     */
    private void initialise(View convertView, ViewHolder viewHolder) {
        viewHolder.tvFeedUserName = (TextView) convertView.findViewById(R.id.UserTitle);
        viewHolder.tvFeedTime = (TextView) convertView.findViewById(R.id.FeedTime);
        viewHolder.tvFeedDetail = (TextView) convertView.findViewById(R.id.FeedDetail);
        viewHolder.tvContinueReading = (TextView) convertView.findViewById(R.id.tvContinueReading);
        viewHolder.imgFeedImage = (ImageView) convertView.findViewById(R.id.FeedImg_newsFeed);
        viewHolder.llNewsFeedHolder = (LinearLayout) convertView.findViewById(R.id.llNewsFeedHolder);
        viewHolder.rlFeedTime = (RelativeLayout) convertView.findViewById(R.id.rlFeedTime);
        viewHolder.viewVericalBar = convertView.findViewById(R.id.viewVericalBar);
    }

    /**
     * Three styles: linked rows starting with the event phrase, other linked rows, and user rows
     * (no linked object id) that show the name, time header and an estimated "continue reading"
     * label.
     */
    private void displayUI(final int rowPosition, ViewHolder viewHolder, View convertView) {

        // A non-null linked object id marks a row without the user and time header. Both branches
        // below hide rlFeedTime.
        if (activtyFeedData.get(rowPosition).getFk_ObjectID() != null) {

            String feedDetailString = activtyFeedData.get(rowPosition).getFeedDetail();
            String eventString = new String("I-Life has created the event");

            // regionMatches from offset 0 over the phrase's full length is a case-sensitive prefix
            // test. "I-Life has created the event Run" matches, but "i-life has created…" does
            // not. The feed detail must be non-null here because it is dereferenced.
            if (feedDetailString.regionMatches(0, eventString, 0, eventString.length())
                    ) {
                viewHolder.rlFeedTime.setVisibility(View.GONE);
                viewHolder.tvFeedDetail.setText(feedDetailString);

                // In both outcomes the "continue reading" label stays hidden for these rows,
                // whatever the line count.
                if (viewHolder.tvFeedDetail.getLineCount() > 3) {
                    viewHolder.tvContinueReading.setVisibility(View.GONE);
                } else {
                    viewHolder.tvContinueReading.setVisibility(View.GONE);
                }

                // A recycled row may have had its image hidden, so it is made visible again before
                // Picasso loads the URL, showing the placeholder until then. A null URL hides the
                // image.
                if (activtyFeedData.get(rowPosition).getImgUrl() != null) {
                    if (viewHolder.imgFeedImage.getVisibility() == View.GONE) {
                        viewHolder.imgFeedImage.setVisibility(View.VISIBLE);
                    }

                    Picasso.with(mContext).load(activtyFeedData.get(rowPosition).getImgUrl()).
                            placeholder(R.drawable.placeholder).into(viewHolder.imgFeedImage);

                } else {
                    viewHolder.imgFeedImage.setVisibility(View.GONE);
                }

                // Event-phrase rows get one fixed scheme for the side bar, text and background.
                // The else branch applies a second fixed scheme to the other linked rows.
                int color = Color.parseColor("#29a08e");
                viewHolder.viewVericalBar.setBackgroundColor(color);

                int textColor = Color.parseColor("#256f63");
                viewHolder.tvFeedDetail.setTextColor(textColor);

                int bgColor = Color.parseColor("#8af7de");
                viewHolder.llNewsFeedHolder.setBackgroundColor(bgColor);
            } else {

                viewHolder.rlFeedTime.setVisibility(View.GONE);
                viewHolder.tvFeedDetail.setText(feedDetailString);

                if (viewHolder.tvFeedDetail.getLineCount() > 3) {
                    viewHolder.tvContinueReading.setVisibility(View.GONE);
                } else {
                    viewHolder.tvContinueReading.setVisibility(View.GONE);
                }

                if (activtyFeedData.get(rowPosition).getImgUrl() != null) {
                    if (viewHolder.imgFeedImage.getVisibility() == View.GONE) {
                        viewHolder.imgFeedImage.setVisibility(View.VISIBLE);
                    }

                    Picasso.with(mContext).load(activtyFeedData.get(rowPosition).getImgUrl()).
                            placeholder(R.drawable.placeholder).into(viewHolder.imgFeedImage);

                } else {
                    viewHolder.imgFeedImage.setVisibility(View.GONE);
                }

                int color = Color.parseColor("#ff0012");
                viewHolder.viewVericalBar.setBackgroundColor(color);

                int textColor = Color.parseColor("#8e2939");
                viewHolder.tvFeedDetail.setTextColor(textColor);

                int bgColor = Color.parseColor("#f57a86");
                viewHolder.llNewsFeedHolder.setBackgroundColor(bgColor);
            }

        } else {

            // User rows restore the time header, which the linked-row branches may have hidden on
            // this recycled view.
            if (viewHolder.rlFeedTime.getVisibility() == View.GONE) {
                viewHolder.rlFeedTime.setVisibility(View.VISIBLE);
            }

            if (activtyFeedData.get(rowPosition).getUserName() != null) {
                if (viewHolder.tvFeedUserName.getVisibility() == View.GONE) {
                    viewHolder.tvFeedUserName.setVisibility(View.VISIBLE);
                }
                viewHolder.tvFeedUserName.setText(activtyFeedData.get(rowPosition).getUserName());
            } else {
                // A missing name or time is shown as empty text rather than hidden, so the
                // previous row's value cannot remain.
                viewHolder.tvFeedUserName.setText("");
            }

            if (activtyFeedData.get(rowPosition).getFeedTime() != null) {
                if (viewHolder.tvFeedTime.getVisibility() == View.GONE) {
                    viewHolder.tvFeedTime.setVisibility(View.VISIBLE);
                }
                viewHolder.tvFeedTime.setText(activtyFeedData.get(rowPosition).getFeedTime());
            } else {
                viewHolder.tvFeedTime.setText("");
            }

            viewHolder.tvFeedDetail.setText(activtyFeedData.get(rowPosition).getFeedDetail());

            // Measures the whole detail string in pixels with a standalone Paint at text size 10,
            // without the TextView's own font or width.
            Rect bounds = new Rect();
            Paint text_paint = new Paint();
            text_paint.setTextSize(10);
            text_paint.getTextBounds(viewHolder.tvFeedDetail.getText().toString(), 0,
                    viewHolder.tvFeedDetail.getText().toString().length(), bounds);

            int width = (int) Math.ceil(bounds.width());
            int feedLength = activtyFeedData.get(rowPosition).getFeedDetail().length();
            // The quotient is the measured pixel width divided by the character count, with an
            // empty string giving 0. For example, 40 characters measuring 200 px gives 200 / 40 =
            // 5, which is above 3, so the label shows. If they measure 100 px, 100 / 40 = 2 in
            // integer division, and the label is hidden.
            int noOfLines = feedLength > 0 ? width / feedLength : 0;
            if (noOfLines > 3) {
                viewHolder.tvContinueReading.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvContinueReading.setVisibility(View.GONE);
            }


            // Same image handling as the linked rows: show and load when a URL exists, otherwise
            // hide.
            if (activtyFeedData.get(rowPosition).getImgUrl() != null) {
                if (viewHolder.imgFeedImage.getVisibility() == View.GONE) {
                    viewHolder.imgFeedImage.setVisibility(View.VISIBLE);
                }

                Picasso.with(mContext).load(activtyFeedData.get(rowPosition).getImgUrl()).
                        placeholder(R.drawable.placeholder).into(viewHolder.imgFeedImage);

            } else {
                viewHolder.imgFeedImage.setVisibility(View.GONE);
            }


            // User rows reset the bar, text and background to a fixed neutral scheme, overwriting
            // any colors left by a linked row on this recycled view.
            viewHolder.viewVericalBar.setBackgroundColor(Color.rgb(255, 242, 225));
            viewHolder.tvFeedDetail.setTextColor(Color.BLACK);
            viewHolder.llNewsFeedHolder.setBackgroundColor(Color.rgb(255, 242, 225));
        }
    }

    /**
     * The listeners capture rowPosition and bind to the field viewHolder's views, so this must run
     * right after getView has set that field for the same row. Returning false leaves the long
     * press unconsumed.
     */
    private void setOnClickListners(final int rowPosition, View convertView) {

        viewHolder.imgFeedImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setOnLongClickListner(rowPosition);
                return false;
            }
        });

        viewHolder.tvFeedDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setOnLongClickListner(rowPosition);
                return false;
            }
        });
    }

    /**
     * Routes by the constructor flag: news-feed rows get the EditFeedFragment dialog, others the
     * EditActivityFragment dialog.
     */
    private void setOnLongClickListner(final int rowPosition) {
        if (fromNewsFeed) {
            showDialougeWhenNewsFeed(rowPosition);
        } else {
            showDialougeWhenFollowUp(rowPosition);
        }
    }

    /**
     * Shows an Edit/Delete/Cancel dialog for one row. mContext must be a MainActivity, because
     * Edit casts it to reach the support fragment manager.
     */
    private void showDialougeWhenNewsFeed(final int rowPosition) {

        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.app_dialog_with_three);
        dialog.setTitle(null);
        Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
        Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row values are read when Edit is tapped and passed to the fragment under the
                // keys "editFeedObjectId", "editFeedDesc", "editFeedImage" and "listPosition".
                String feedObjectID = activtyFeedData.get(rowPosition).getObjectId();
                String feedDescription = activtyFeedData.get(rowPosition).getFeedDetail();
                String feedImageString = activtyFeedData.get(rowPosition).getImgUrl();

                FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new EditFeedFragment();
                Bundle bundle = new Bundle();
                bundle.putString("editFeedObjectId", feedObjectID);
                bundle.putString("editFeedDesc", feedDescription);
                bundle.putString("editFeedImage", feedImageString);
                bundle.putInt("listPosition", rowPosition);

                fragment.setArguments(bundle);
                // Replacing content_frame and adding the transaction to the back stack lets Back
                // return to the list. The dialog is dismissed only after the commit is queued.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(EditEventFragment.class.toString());
                fragmentTransaction.commit();
                dialog.dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options dialog closes first, so only the confirmation dialog stays on
                // screen. true selects the "NewsFeeds" Parse class.
                dialog.dismiss();
                showDeleteAlert(true, rowPosition);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Same flow as the news-feed dialog, except Edit opens EditActivityFragment with the extra
     * fk_ActivityID key, and Delete passes false so "ActivityFeeds" is used.
     */
    private void showDialougeWhenFollowUp(final int rowPosition) {

        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.app_dialog_with_three);
        dialog.setTitle(null);
        Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
        Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedObjectID = activtyFeedData.get(rowPosition).getObjectId();
                String feedDescription = activtyFeedData.get(rowPosition).getFeedDetail();
                String feedImageString = activtyFeedData.get(rowPosition).getImgUrl();

                FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment fragment = new EditActivityFragment();
                Bundle bundle = new Bundle();
                bundle.putString("editFeedObjectId", feedObjectID);
                bundle.putString("editFeedDesc", feedDescription);
                bundle.putString("editFeedImage", feedImageString);
                bundle.putString("editFkActivityID", fk_ActivityID);
                bundle.putInt("listPosition", rowPosition);


                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(EditEventFragment.class.toString());
                fragmentTransaction.commit();
                dialog.dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // false sends the delete to the "ActivityFeeds" Parse class.
                showDeleteAlert(false, rowPosition);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for confirmation, then fetches the object by id and deletes it. isFromNewsFeed picks
     * the Parse class, NewsFeeds or ActivityFeeds. The local row is removed only after the server
     * delete succeeds, so a failed fetch or delete leaves the list unchanged and says so.
     */
    private void showDeleteAlert(final boolean isFromNewsFeed, final int rowPosition) {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.app_dialog);
        dialog.setTitle(null);

        Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
        TextView tv = (TextView) dialog.findViewById(R.id.AlertDialogTv);
        tv.setText("Are you sure you want to delete feed?");

        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any progress is shown. Without a connection, only
                // a toast appears and nothing is queried.
                dialog.dismiss();

                if (Utils.isConnectingToInternet(mContext)) {
                    Utils.showProgress("Deleting feed...", mContext);
                    // The object id is read from the row at the moment Yes is tapped, not when the
                    // dialog opened.
                    String activityObjID = activtyFeedData.get(rowPosition).getObjectId();

                    ParseQuery<ParseObject> query1;
                    if (isFromNewsFeed) {
                        query1 = ParseQuery.getQuery("NewsFeeds");
                    } else {
                        query1 = ParseQuery.getQuery("ActivityFeeds");
                    }

                    // Two chained asynchronous steps: fetch the object by id, then delete it. Both
                    // callbacks run after this method has returned.
                    query1.getInBackground(activityObjID, new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                if (object != null) {
                                    object.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                // Removing by the captured position and then calling
                                                // notifyDataSetChanged makes the list redraw without
                                                // that row. The progress indicator is dismissed in
                                                // this branch and in both error branches.
                                                activtyFeedData.remove(rowPosition);
                                                notifyDataSetChanged();
                                                Utils.dismissProgress();
                                                Utils.showToast(mContext, "Deleted Feed From NewsFeed", Toast.LENGTH_SHORT);
                                            } else {
                                                Utils.dismissProgress();
                                                Utils.showToast(mContext, AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                }
                            } else {
                                Utils.dismissProgress();
                                Utils.showToast(mContext, AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    Utils.showToast(mContext, "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
                }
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

    /**
     * Caches one row's child views. One instance is created for each inflated row and kept in that
     * row's tag, so findViewById runs only once per row.
     */
    public class ViewHolder {
        TextView tvFeedUserName;
        TextView tvFeedTime;
        TextView tvFeedDetail;
        TextView tvContinueReading;
        ImageView imgFeedImage;
        LinearLayout llNewsFeedHolder;
        RelativeLayout rlFeedTime;
        View viewVericalBar;
    }
}
