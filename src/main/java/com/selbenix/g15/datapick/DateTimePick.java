/*
 * Shows a picker dialog built from the date_time_pick layout and reports its value as text. show
 * is the only method that reads the title, range, label and listener setters, so they must be
 * called before it. show also assigns the picker fields that getValue reads. Both dialog buttons
 * go to one listener, which formats the current picker state and passes it to onDateSet for OK or
 * onDataCanceled for Cancel.
 */
package com.selbenix.g15.datapick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selbenix.gplay.g19.R;

import java.util.Locale;

/**
 * 选择器弹窗. Style 3 picks a date and gives "yyyy-MM-dd"; style 8 picks one number from startNum
 * to endNum, shown with its label, and gives "N"; style 10 picks minutes and seconds and gives
 * "mm:ss". The pickers open at today, at startNum or at 00:00.
 */
public class DateTimePick {
	public interface OnDateSetListener {
		void onDateSet(String dateTime);

		void onDataCanceled(String dateTime);
	}

	private Context context;
	private int style;
	private String mTitle;
	private int startNum, endNum;
	private String numberLabel;
	private OnDateSetListener onDateSetListener;
	private DatePicker datePicker;
	private NumberPicker firstPicker, secondPicker;

	public DateTimePick(Context context, String initDateTime, int style) {
		this.context = context;
		this.style = style;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public void setEndNum(int endNum) {
		this.endNum = endNum;
	}

	public void setNumberLabel(String numberLabel) {
		this.numberLabel = numberLabel;
	}

	public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}

	public void show(String initDateTime) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.date_time_pick, null);
		datePicker = (DatePicker) view.findViewById(R.id.pickDate);
		firstPicker = (NumberPicker) view.findViewById(R.id.pickFirst);
		secondPicker = (NumberPicker) view.findViewById(R.id.pickSecond);
		TextView label = (TextView) view.findViewById(R.id.pickLabel);
		// Any style other than 3 or 8 gets the minutes-and-seconds layout.
		if (style == 3) {
			datePicker.setVisibility(View.VISIBLE);
		} else {
			firstPicker.setVisibility(View.VISIBLE);
			label.setVisibility(View.VISIBLE);
			if (style == 8) {
				// If start and end were never set, both are 0 and the picker offers only 0.
				firstPicker.setMinValue(startNum);
				firstPicker.setMaxValue(endNum);
				label.setText(numberLabel);
			} else {
				// The minimum stays at NumberPicker's default of 0, so each picker covers 0 to 59.
				firstPicker.setMaxValue(59);
				secondPicker.setMaxValue(59);
				secondPicker.setVisibility(View.VISIBLE);
				label.setText(":");
			}
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With no listener, a click only closes the dialog, because AlertDialog buttons
				// dismiss it.
				if (onDateSetListener == null) {
					return;
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					onDateSetListener.onDateSet(getValue());
				} else {
					onDateSetListener.onDataCanceled(getValue());
				}
			}
		};
		new AlertDialog.Builder(context).setTitle(mTitle).setView(view)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener).show();
	}

	private String getValue() {
		if (style == 3) {
			// DatePicker months count from 0, hence the +1: a picker month of 2 is written as 03.
			// Locale.US keeps the digits ASCII.
			return String.format(Locale.US, "%04d-%02d-%02d",
					datePicker.getYear(), datePicker.getMonth() + 1,
					datePicker.getDayOfMonth());
		}
		if (style == 8) {
			return String.valueOf(firstPicker.getValue());
		}
		// Picking 1 and 30 gives "01:30".
		return String.format(Locale.US, "%02d:%02d", firstPicker.getValue(),
				secondPicker.getValue());
	}
}
