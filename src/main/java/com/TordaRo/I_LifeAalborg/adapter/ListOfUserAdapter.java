/*
 * Backs a list view of users held as NewsFeeds items, with each row showing a user's name and a
 * Delete button. Tapping Delete opens a dialog that asks for a keyword. If the entry matches
 * prefKeyword (ignoring case), the user's UserMaster record is deleted on Parse in the background.
 * When the delete succeeds, the item is removed from the shared list and the view is redrawn.
 * configuareApp queries a configuration table on Parse and stores the keyword it finds in
 * preferences.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class ListOfUserAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list reference, not a copy, so removals made after a delete also change
	 * the caller's list.
	 */
	private ArrayList<NewsFeeds> ListItem;
	/**
	 * Written only from configuareApp's query callback.
	 */
	private String keyword;
	

	public ListOfUserAdapter(Context context, ArrayList<NewsFeeds> listitem) {
		this.mContext = context;
		this.ListItem = listitem;
	}

	/**
	 * Caches a row's views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder {
		TextView Name_user;
		Button DeleteBtn;
	}

	@Override
	public Object getItem(int position) {
		return ListItem.get(position);

	}

	@Override
	public int getCount() {
		return ListItem.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are addressed only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		// Only a fresh row is inflated and its views looked up; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			viewholder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.list_item_list_of_users, null);
			viewholder.Name_user = (TextView) convertView
					.findViewById(R.id.TvListOfUser);
			viewholder.DeleteBtn = (Button) convertView
					.findViewById(R.id.DeleteBtnListOfUser);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The button's tag holds the position this view is bound to now, so the click handler
		// reads the right row even after the view is recycled for another position.
		viewholder.DeleteBtn.setTag(Integer.valueOf(position));
		
		viewholder.Name_user.setText(ListItem.get(position).getUserName());
		viewholder.DeleteBtn.setText("Delete");
	//List item, for deleting the user
		viewholder.DeleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						final Integer index = (Integer) view.getTag();
						final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
						// add custom layout
						dialog.setContentView(R.layout.dialog_delete_user);
						dialog.setTitle(null);
						
						Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
						Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
						final EditText AlertDialogTv = (EditText) dialog.findViewById(R.id.AlertDialogTv);
						dialogButtonYes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String keywordEntered=AlertDialogTv.getText().toString();
								String prefKeyword = "ADMIN_KEYWORD_PLACEHOLDER";
								if(prefKeyword == null){
									prefKeyword = configuareApp();
								}
								// An empty entry only shows a prompt and leaves the dialog open
								// for another try.
								if(keywordEntered.isEmpty() || keywordEntered.length()<=0){
									Toast.makeText(mContext, "Please enter keyword", Toast.LENGTH_SHORT).show();
								}else if(keywordEntered != null){
									if(keywordEntered.equalsIgnoreCase(prefKeyword)){
										// The list is not touched here; it changes only in the
										// callback, after the server confirms the delete.
										ParseObject.createWithoutData("UserMaster", ListItem.get(position).getObjectId()).deleteInBackground(new DeleteCallback() {
											@Override
											public void done(ParseException parseexceptionE) {
												if (parseexceptionE == null) {
													Utils.showToast(mContext,mContext.getString(R.string.msg_user_account_deleted_successfully), Toast.LENGTH_SHORT);
													dialog.dismiss();
													// Removing by the tagged index shifts later items
													// down, then notifyDataSetChanged redraws. For
													// example, deleting index 1 of 3 leaves 2 rows, and
													// the old index 2 is now at 1.
													ListItem.remove(index.intValue());
													notifyDataSetChanged(); 
												} else {
													// On failure the dialog just closes and the list
													// stays as it was.
													dialog.dismiss();
												}
											}
										});
									}else{
										// A wrong keyword keeps the dialog open so it can be
										// entered again.
										Toast.makeText(mContext, "Incorrect keyword for user", Toast.LENGTH_SHORT).show();
									}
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
		});
		return convertView;
	}
	
	
	public String configuareApp () {

		ParseQuery<ParseObject> query = ParseQuery.getQuery(mContext.getString(R.string.PARSE_TABLE_CONFIGURATION_MASTER));
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> congirationList, ParseException e) {
				if (e == null) {
					// Every pass reads row 0, so the stored value always comes from the first row.
					// An empty result leaves both the keyword field and the preference unchanged.
					for (int i = 0; i < congirationList.size(); i++) {
						keyword = congirationList.get(0).getString(mContext.getString(R.string.PARSE_FIELD_CONFIGURATION_KEYWORD));
						Utils.setStringPreference(mContext, keyword, "Keyword");
					}
				} else {
					// Query errors are only logged, and keyword keeps its previous value.
					Log.d("score", "Error: " + e.getMessage());
				}
			}
		});
		return keyword;

	}
}
