/*
 * Shows a dialog for setting a user's device date and time, saves the values through DBUtil and
 * sends them in a text message to the user's host number. setSysTimeDialog fills the date and time
 * buttons from the current clock and wires the buttons. The date button opens a DateTimePick and
 * the time button opens a platform TimePickerDialog. Both pickers post their formatted result as a
 * Message to the handler, which writes it into the matching button. The shared action field
 * records which picker was opened last. The confirm button reads both button texts, reformats them
 * and sends them.
 */
package com.selbenix.opera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.selbenix.DB.DBUtil;
import com.selbenix.Utils.SendMess;
import com.selbenix.bean.UserBean;
import com.selbenix.g15.datapick.DateTimePick;
import com.selbenix.gplay.g19.R;

import java.util.Calendar;

/**
 * 系统时间弹窗类
 */
public class SystemTimeDialog {
	/**
	 * View fields are assigned on each open and read by the handler below.
	 */
	private Button sysdate;
	private Button systime;
	private Button systimeSure;
	private Button systimeSearch;
	private ImageButton systime_close;
	SendMess sendMess;
	private Context _context;
	private int endNum = 0;
	private DateTimePick dateTimePick;
	DBUtil dbUtil;
	/**
	 * Set to ymd or hms by the button clicks; addDialogListener reads it to choose the message
	 * code.
	 */
	private String action = "";
	private Activity ac;
	/**
	 * These are message codes for the handler. EDIT_DATE updates the date button and
	 * EDIT_TIME updates the time button.
	 */
	private static final int EDIT_DATE = 1;
	private static final int EDIT_TIME = 2;
	UserBean userBean;
	private ProgressDialog pDialog;

	@SuppressWarnings("deprecation")
	public void setSysTimeDialog(final Context context, final String nameString,
			Activity activity) {
		dbUtil = new DBUtil(context);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.systime_dialout);
		sendMess = new SendMess();
		_context = context;
		ac = activity;
		sysdate = (Button) dialog.findViewById(R.id.sysdate);
		systime = (Button) dialog.findViewById(R.id.systime);
		systimeSure = (Button) dialog.findViewById(R.id.systimeSure);
		systimeSearch = (Button) dialog.findViewById(R.id.systimeSearch);
		systime_close = (ImageButton) dialog.findViewById(R.id.systime_close);
		userBean = new UserBean(nameString);
		userBean = dbUtil.selectUser(userBean);
		// Calendar.MONTH is zero-based, hence the +1 below. Each part is then padded to two
		// digits, so month index 2 becomes 03 and hour 9 becomes 09.
		final Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DATE);

		int h = cal.get(Calendar.HOUR_OF_DAY);
		int mi = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		m = m + 1;
		String monthString = String.valueOf(m);
		String dayString = String.valueOf(d);
		String hString = String.valueOf(h);
		String mString = String.valueOf(mi);
		String sString = String.valueOf(s);
		if (m < 10) {
			monthString = "0" + monthString;
		}
		if (d < 10) {
			dayString = "0" + dayString;
		}
		if (h < 10) {
			hString = "0" + hString;
		}
		if (mi < 10) {
			mString = "0" + mString;
		}
		if (s < 10) {
			sString = "0" + sString;
		}
		// The date is shown month first as MM/dd/yyyy and the time as HH:mm:ss, and the confirm
		// handler splits on these separators.
		sysdate.setText(monthString + "/" + dayString + "/" + y);
		systime.setText(hString + ":" + mString + ":" + sString);
		// The listeners are attached later in this same call, before the UI thread can deliver any
		// click.
		dialog.show();
		/**
		 * 关闭按钮点击事件
		 */
		systime_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		/**
		 * 查询按钮点击事件
		 */
		systimeSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sendMess = userBean.getPasswordString() + ("20");
				SendMess.send(sendMess, userBean.getHostnumString());

				pDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.sending_mess));
				// A background thread waits three seconds and then closes the progress dialog held
				// in the pDialog field, so the click returns at once.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						pDialog.dismiss();
					}
				};
				thread.start();
				dialog.dismiss();
			}
		});
		/**
		 * 确定按钮点击事件
		 */
		systimeSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sysdateString = sysdate.getText().toString();
				String systimeString = systime.getText().toString();
				String date[] = sysdateString.split("/");
				// MM/dd/yyyy is reordered to yyyy-MM-dd for the database. The text needs three
				// slash-separated parts or the index access throws.
				sysdateString = date[2] + "-" + date[0] + "-" + date[1];
				UserBean userBean1 = new UserBean(nameString);
				userBean1.setDateString(sysdateString);
				userBean1.setTimeString(systimeString);
				dbUtil.updateSystime(userBean1);
				// Removing dashes and colons gives the message password + 20 + yyyyMMdd + HHmmss.
				sysdateString = sysdateString.replaceAll("-", "");
				systimeString = systimeString.replaceAll(":", "");
				String sendMess = userBean.getPasswordString() + ("20")
						+ sysdateString + systimeString;
				SendMess.send(sendMess, userBean.getHostnumString());

				pDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.sending_mess));
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						pDialog.dismiss();
					}
				};
				thread.start();
				dialog.dismiss();
			}
		});
		systime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action = "hms";
				// The picker opens at the current hour and minute and follows the device's 12 or
				// 24 hour setting.
				Calendar calendar = Calendar.getInstance();
				TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker timerPicker, int hourOfDay,
							int minute) {
						StringBuffer sb = new StringBuffer();
						Message msg = new Message();
						msg.what = EDIT_TIME;
						String min = String.valueOf(minute);
						String hour = String.valueOf(hourOfDay);
						// Hour and minute are padded to two digits and the seconds are always 00,
						// so picking 7:05 gives 07:05:00.
						if (min.length() == 1) {
							sb = new StringBuffer();
							sb.append("0").append(min);
							min = sb.toString();
						}
						if (hour.length() == 1) {
							sb = new StringBuffer();
							sb.append("0").append(hour);
							hour = sb.toString();
						}

						msg.obj = hour + ":" + min + ":" + "00";
						handler.sendMessage(msg);
					}
				};
				Dialog timerDialog = new TimePickerDialog(_context,
						timeListener, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						DateFormat.is24HourFormat(_context));
				timerDialog.show();
			}
		});
		sysdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action = "ymd";
				// Style 3 is passed to DateTimePick, and endNum is 0 here, so the style 8 range
				// setup in setDateTime is skipped.
				setDateTime("", 3, endNum);

			}
		});

	}

	private void setDateTime(String initDateTime, int style, int endNum) {
		dateTimePick = new DateTimePick(_context, initDateTime, style);
		addDialogListener();
		if (style == 8) {
			dateTimePick.setEndNum(endNum);
			dateTimePick.setStartNum(0);
			dateTimePick.setNumberLabel(_context.getResources().getString(
					R.string.second_g19));
		}
		dateTimePick.show(initDateTime);
	}

	/**
	 * 获取选择时间
	 */
	private void addDialogListener() {
		dateTimePick
				.setOnDateSetListener(new DateTimePick.OnDateSetListener() {
					public void onDateSet(String dateTime) {
						Log.d("Result", "number:" + dateTime);
						// The switch has only a default branch, so every picked value goes through
						// it whatever the length of endNum.
						switch (String.valueOf(endNum).length()) {

						default:
							Message msg = new Message();
							// If action is neither ymd nor hms, what stays 0 and the handler
							// ignores the message.
							if ("ymd".equals(action)) {
								msg.what = EDIT_DATE;

							} else if ("hms".equals(action)) {
								msg.what = EDIT_TIME;

							}
							// The picked value is expected as three dash-separated parts, year
							// first, and is reordered to month/day/year to match the format the
							// confirm button parses.
							String date[] = dateTime.split("-");
							msg.obj = date[1] + "/" + date[2] + "/" + date[0];
							handler.sendMessage(msg);
							break;
						}
					}

					public void onDataCanceled(String dateTime) {

					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDIT_DATE:
				sysdate.setText(msg.obj + "");
				break;
			case EDIT_TIME:
				systime.setText(msg.obj + "");
				break;
			}
		}
	};

}
