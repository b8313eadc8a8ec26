/*
 * Shows a list of events, one row per NewsFeeds item, with its name and start time. Tapping a row
 * opens a ViewEventFragment in the hosting MainActivity, passing the event's name, range,
 * description and image URL as Bundle arguments.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.ViewEventFragment;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;

import java.util.ArrayList;

public class Calender_Event_Adapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NewsFeeds> eventList;

	public Calender_Event_Adapter(Context c, ArrayList<NewsFeeds> listitem) {
		mContext = c;
		this.eventList = listitem;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public NewsFeeds getItem(int position) {
		return eventList.get(position);
	}

	public int getCount() {
		return eventList.size();
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView Event_Name;
		TextView TVlistOfEventTime;
		ImageButton Morebtn;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_events, null);

			viewholder.Event_Name = (TextView) convertView
					.findViewById(R.id.TVlistOfEvent);
			viewholder.TVlistOfEventTime = (TextView) convertView
					.findViewById(R.id.TVlistOfEventTime);
			viewholder.Morebtn = (ImageButton) convertView
					.findViewById(R.id.MoreBtnShowEvent);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// A null name or start time is written as an empty string so a recycled row does not keep
		// the previous row's text.
		if (eventList.get(position).getEventName() != null) {
			viewholder.Event_Name.setText(eventList.get(position)
					.getEventName());
		} else {
			viewholder.Event_Name.setText("");
		}
		if (eventList.get(position).getEvenStartTime() != null) {
			viewholder.TVlistOfEventTime.setText(eventList.get(position)
					.getEvenStartTime());
		} else {
			viewholder.TVlistOfEventTime.setText("");
		}

		// A new listener is set on every bind. It captures the bound position, reads the event
		// from eventList when clicked, and casts the Context to MainActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewEventFragment viewEventFragment = new ViewEventFragment();
				Bundle bndl = new Bundle();
				bndl.putString("EventName", eventList.get(position)
						.getEventName());
				bndl.putString("EventFrom", eventList.get(position)
						.getEventFrom());
				bndl.putString("EventUpto", eventList.get(position)
						.getEventUpto());
				bndl.putString("EventDesc", eventList.get(position)
						.getEvenDescription());
				bndl.putString("EventImage", eventList.get(position)
						.getImgUrl());
				viewEventFragment.setArguments(bndl);
				((MainActivity) mContext).addFragment(viewEventFragment, true);
			}
		});

		return convertView;
	}
}
