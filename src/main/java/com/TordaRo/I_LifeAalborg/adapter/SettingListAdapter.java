/*
 * Shows a list of setting titles in which each of the first four positions gets its own icon.
 * Position 0 also gets a notification toggle. The toggle's state lives in two boolean preferences:
 * one is used when the isUserLogin preference is true, the other when it is not. Every toggle
 * change, and every bind of row 0, copies the active preference into the Should_Notify field of
 * the current ParseInstallation and saves it in the background. notifyList swaps in a new list of
 * titles and redraws.
 */
package com.TordaRo.I_LifeAalborg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.ParseInstallation;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter{

	 /**
	  * Holds the holder of the row most recently bound by getView. The branches for rows 1 to 3 in
	  * displayUI read this field rather than their parameter; the two are the same object whenever
	  * displayUI runs from getView.
	  */
	 SettingsViewHolder settingsviewholder;
	 private ArrayList<String> ListItem;
	 private Context mContext;
	 
	 public SettingListAdapter(Context context, ArrayList<String> listitem){
		  this.mContext = context;
		  this.ListItem = listitem;
	  }
	
	@Override
	public Object getItem(int position) {
		 return ListItem.get(position);
	}
	
	/**
	 * Replaces the list reference rather than its contents, then redraws every visible row.
	 */
	public void notifyList(ArrayList<String> items) {
	    this.ListItem = items;
	    notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListItem.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are addressed by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Only a fresh row is inflated and its views looked up; a recycled row reuses the holder
		// in its tag.
		if(convertView==null){
			settingsviewholder= new SettingsViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_settings, null);
			
			initialise(convertView, settingsviewholder);
			convertView.setTag(settingsviewholder);
		}else{
			settingsviewholder= (SettingsViewHolder) convertView.getTag();
		}
		
		displayUI(position, settingsviewholder, convertView);
		return convertView;
		
	}
	
	//Store the new value in the installation class on parse
	private void updateUserNotification(){
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		 boolean userStatus = Utils.getBooleanPreference(mContext, "UserShouldNotify");
		 boolean deviceStatus = Utils.getBooleanPreference(mContext, "DeviceShouldNotify");
		 // Login state decides which preference is sent: the user's choice when logged in,
		 // otherwise the device's.
		 if(Utils.getBooleanPreference(mContext, "isUserLogin")){
			 installation.put("Should_Notify", userStatus);	 
		 }else{
			 installation.put("Should_Notify", deviceStatus);	
		 } 
		 // The save is asynchronous and its result is not checked.
		 installation.saveInBackground();
	}
	
	
	public class SettingsViewHolder{
        TextView SettingItems;
        ToggleButton NotificationSwitch;
        ImageView SettingItemsIcon;
	 }

	private void initialise(View convertView, SettingsViewHolder viewHolder){
		viewHolder.SettingItems= (TextView)convertView.findViewById(R.id.Setting_list_normal_txt);
		viewHolder.SettingItemsIcon = (ImageView)convertView.findViewById(R.id.setting_imglistIcon);
		viewHolder.NotificationSwitch = (ToggleButton)convertView.findViewById(R.id.NotificationBtn);
	}
	
	private void displayUI(int rowPosition, SettingsViewHolder viewHolder, View convertView){
			// Row 0 pushes the current preference to the installation each time it is bound. It
			// then sets the toggle from the same preference that the login state selects.
			if(rowPosition==0){
				updateUserNotification();
				viewHolder.SettingItemsIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alertbell));
				viewHolder.NotificationSwitch.setVisibility(View.VISIBLE);
				if(Utils.getBooleanPreference(mContext, "isUserLogin")){
					boolean userStatus = Utils.getBooleanPreference(mContext, "UserShouldNotify");
					viewHolder.NotificationSwitch.setChecked(userStatus);	 
				}else{
					boolean deviceStatus = Utils.getBooleanPreference(mContext, "DeviceShouldNotify");
					viewHolder.NotificationSwitch.setChecked(deviceStatus);
				}
				// This listener is attached after setChecked, so restoring the saved state does
				// not fire it. Each later change writes isChecked to the active preference and
				// then pushes it to Parse.
				viewHolder.NotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
						if (isChecked) {
							if(Utils.getBooleanPreference(mContext, "isUserLogin")){
								Utils.setBooleanPreference(mContext, true, "UserShouldNotify");
							}else{
								Utils.setBooleanPreference(mContext, true, "DeviceShouldNotify");
							}
						} else {
							if(Utils.getBooleanPreference(mContext, "isUserLogin")){
								Utils.setBooleanPreference(mContext, false, "UserShouldNotify");
							}else{
								Utils.setBooleanPreference(mContext, false, "DeviceShouldNotify");
							}
						}
						updateUserNotification();
					}
				});
			}else if(rowPosition==1){
				// Rows 1 and 3 get an orange background. Rows 1 to 3 hide the toggle with
				// INVISIBLE, so the row keeps the space the toggle would take.
				settingsviewholder.SettingItemsIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loginbtn));
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.orange_dark));
				settingsviewholder.NotificationSwitch.setVisibility(View.INVISIBLE);
			}else if(rowPosition==2){
				settingsviewholder.SettingItemsIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.administrationimg));
				settingsviewholder.NotificationSwitch.setVisibility(View.INVISIBLE);
			}else if(rowPosition==3){
				settingsviewholder.SettingItemsIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.accountimg));
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.orange_dark));
				settingsviewholder.NotificationSwitch.setVisibility(View.INVISIBLE);
			}
			
		 // The title is set for every position, including positions past 3, which get no icon or
		 // toggle handling.
		 viewHolder.SettingItems.setText(ListItem.get(rowPosition));	
		 }
	}
