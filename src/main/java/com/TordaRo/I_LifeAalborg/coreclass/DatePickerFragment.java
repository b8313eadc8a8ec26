/*
 * A dialog fragment that opens a date picker on today's date and writes the chosen date as
 * dd/MM/yyyy into text views of the hosting activity. The argument flags startDatePicker and
 * endDatePicker, read when the dialog is created, choose whether the start pair, the end pair,
 * both or neither is written. Each pair is a labelled visible view and a hidden view holding the
 * bare date. While the user scrolls, any date earlier than today is pushed back to today.
 */
package com.TordaRo.I_LifeAalborg.coreclass;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * Today's date, captured in onCreateDialog, serves both as the initial value and as the
		 * lower bound; the month is zero-based as in Calendar.
		 */
		private  int mday;
		private  int mmonth;
		private  int myear;
		boolean startDatePicker=false;
		boolean endDatePicker=false;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			myear = c.get(Calendar.YEAR);
			mmonth = c.get(Calendar.MONTH);
			mday = c.get(Calendar.DAY_OF_MONTH);
			// Flags come only from the arguments, so they must be set before the dialog is shown.
			// With no arguments, both stay false.
			getDataFromBundle();
			// Dates before today are reset to today
			DatePickerDialog _date = new DatePickerDialog(getActivity(), this, myear, mmonth, mday)
			{
			    @Override
			    public void onDateChanged(DatePicker view, int year,
			        int monthOfYear, int dayOfMonth) {
			        // The checks compare year, then month within the same year, then day within
			        // the same month. For example, if today is 15 March, picking 10 March of this
			        // year resets to today, while 10 April stays.
			        if ( year < myear )
			            view.updateDate(myear, mmonth, mday);

			        if ( monthOfYear < mmonth && year == myear )
			            view.updateDate(myear, mmonth, mday);

			        if ( dayOfMonth < mday && year == myear && monthOfYear == mmonth)
			            view.updateDate(myear, mmonth, mday);

			    }
			};
			return _date;
		}
		/**
		 * One is added to the month because Calendar months start at 0. For example, day 5 of
		 * month 2 in 2024 gives 05/03/2024.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if(startDatePicker){
				((TextView)getActivity().findViewById(R.id.tvStartDate)).setText("Start Date  "+pad(day)+"/"+pad(month+1)+"/"+year);
				((TextView)getActivity().findViewById(R.id.tvStartDateHidden)).setText(" "+pad(day)+"/"+pad(month+1)+"/"+year);
			} 
			if(endDatePicker){
				((TextView)getActivity().findViewById(R.id.tvEndDate)).setText("End Date  "+pad(day)+"/"+pad(month+1)+"/"+year);
				((TextView)getActivity().findViewById(R.id.tvEndDateHidden)).setText(" "+pad(day)+"/"+pad(month+1)+"/"+year);
			}
			
		}
		private void getDataFromBundle() {
			Bundle args = getArguments();
			if (args != null) 
			{
				if (args.containsKey("startDatePicker")) {
					startDatePicker = args.getBoolean("startDatePicker");
				}
				if (args.containsKey("endDatePicker")) {
					endDatePicker = args.getBoolean("endDatePicker");
				}
				
			}
		}
		/**
		 * Left-pads single digits with a zero, so 7 becomes 07 and 12 stays 12.
		 */
		private static String pad(int c) {
			if (c >= 10)
				return String.valueOf(c);
			else
				return "0" + String.valueOf(c);
		}
}
