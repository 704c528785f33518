/*
 * Shows a date picker for the native code and hands the chosen date back to it as a string. init
 * must run first, because it stores the activity and builds the handler that showDatePicker posts
 * to. The dialog is built on the first show and reused after that. A selection is stored in
 * date_str, and a second message then passes it to handleDateSelected.
 */
package com.talrovo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

public class KKCalenderDialog extends Activity {

	private static final int HANDLER_SHOW = 1;
	private static final int HANDLER_SELECT = 2;
	public static String date_str = "";
	public static Activity mActivity = null;
	public static DatePickerDialog datePicker = null;
	private static Handler m_handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static void showDatePicker() {
		m_handler.sendEmptyMessage(HANDLER_SHOW);
	}

	public static void init(Activity inst) {
		mActivity = inst;
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SHOW:
					start();
					break;
				case HANDLER_SELECT:
					select();
					break;

				default:
					break;
				}
			}
		};
	}

	private static void initPicker() {
		Calendar currentDate = Calendar.getInstance();
		// Opens four years before today: if today is month M, day D of year Y, the picker starts
		// at Y-4, M, D.
		int mYear = currentDate.get(Calendar.YEAR) - 4;
		int mMonth = currentDate.get(Calendar.MONTH);
		int mDay = currentDate.get(Calendar.DAY_OF_MONTH);
		datePicker = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so picking March 5 gives monthOfYear 2
						// and the string Y-3-5, with no zero padding.
						date_str = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						Log.i("kaka2dx", "KKCalenderDialog " + date_str);
						m_handler.sendEmptyMessage(HANDLER_SELECT);
					}
				}, mYear, mMonth, mDay);
	}

	private static void start() {
		if (datePicker == null) {
			initPicker();
		}
		datePicker.show();
	}

	private static void select() {
		Log.i("kaka2dx", "KKCalenderDialog " + date_str);
		handleDateSelected(date_str);
	}

	public static native void handleDateSelected(String date_information);

}
