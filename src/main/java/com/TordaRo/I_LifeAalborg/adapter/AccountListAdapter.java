/*
 * Shows a list of strings as rows of list_item_account, one string per row, and reuses recycled
 * rows through a ViewHolder kept in each row's tag.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.R;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list is kept by reference, so changes to it reach getCount and getView.
	 */
	private ArrayList<String> ListItem;

	public AccountListAdapter(Context ctx, ArrayList<String> listitem) {
		super();
		this.mContext = ctx;
		this.ListItem = listitem;
	}

	@Override
	public int getCount() {
		return ListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return ListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		if(convertView == null) {
			viewholder = new ViewHolder();
			// Inflated without a parent, so the layout_ attributes on the row layout's root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_account,null);
			
			//Cast the variable
			viewholder.SettingItems =(TextView) convertView.findViewById(R.id.tvAccountItemName);
			
			convertView.setTag(viewholder);

		} else {
			// A recycled row already carries its holder, so the view lookup is not repeated.
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		viewholder.SettingItems.setText(ListItem.get(position));
		
		// Rows at positions 1 and 3 get the orange_dark background; a reused row at another
		// position loses it again.
		if (position == 1) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.orange_dark));
		} else if (position == 3) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.orange_dark));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;

	}

	public class ViewHolder {

		TextView SettingItems;
		ImageView SettingItemsIcon;
	}
}
