/*
 * A dialog fragment that opens a time picker at the current time, using 24-hour mode when the
 * device is set to it. It writes the chosen time as HH:mm into the start or end time views of the
 * hosting activity, or both. The argument flags startTimePicker and endTimePicker, read when the
 * dialog is created, decide which pair is written.
 */
package com.TordaRo.I_LifeAalborg.coreclass;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.TordaRo.I_LifeAalborg.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	private int mhour;
	private int mminute;
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar starttime = Calendar.getInstance();
		mhour = starttime.get(Calendar.HOUR_OF_DAY);
		mminute = starttime.get(Calendar.MINUTE);
		getDataFromBundle();
		TimePickerDialog _time = new TimePickerDialog(getActivity(), this, mhour, mminute,DateFormat.is24HourFormat(getActivity())) {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				updateTime(hourOfDay, minute);
			}
		};
		return _time;
	}
	/**
	 * hourOfDay is 0 to 23 whatever the display mode, so the text is always in 24-hour form. For
	 * example, 2:05 PM is written as 14:05 to both the visible and the hidden view.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (startTimePicker) {
			((TextView) getActivity().findViewById(R.id.tvStartTime)).setText(pad(hourOfDay)+ ":" + pad(minute));
			((TextView) getActivity().findViewById(R.id.tvStartTimeHidden)).setText(pad(hourOfDay)+ ":" + pad(minute));
		}
		if (endTimePicker) {
			((TextView) getActivity().findViewById(R.id.tvEndTime)).setText(pad(hourOfDay) + ":" + pad(minute));
			((TextView) getActivity().findViewById(R.id.tvEndTimeHidden)).setText(pad(hourOfDay) + ":" + pad(minute));
		}
	}
	
	private void getDataFromBundle() {
		Bundle args = getArguments();
		if (args != null) 
		{
			if (args.containsKey("startTimePicker")) {
				startTimePicker = args.getBoolean("startTimePicker");
			}
			if (args.containsKey("endTimePicker")) {
				endTimePicker = args.getBoolean("endTimePicker");
			}
			
		}
	}
	/**
	 * Both flags default to false, so without arguments onTimeSet writes nothing.
	 */
	boolean startTimePicker=false;
	boolean endTimePicker=false;
	/**
	 * Left-pads single digits with a zero, so 9 becomes 09.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
}
