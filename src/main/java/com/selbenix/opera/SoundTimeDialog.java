/*
 * Shows a dialog for a user's call duration in minutes, saves the chosen value through DBUtil and
 * sends it in a text message to the user's host number. SetSoundTimeDialog loads the user by name,
 * wires the buttons and shows the dialog. The duration button opens a DateTimePick. Its listener,
 * installed by addDialogListener, turns the picked hours and minutes into a total in minutes and
 * writes it back onto that button. The confirm button reads the button text, so the picker must
 * run before confirm for a changed value to be sent.
 */
package com.selbenix.opera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selbenix.DB.DBUtil;
import com.selbenix.Utils.SendMess;
import com.selbenix.bean.UserBean;
import com.selbenix.g15.datapick.DateTimePick;
import com.selbenix.gplay.g19.R;

/**
 * 通话时长弹窗类
 */
public class SoundTimeDialog {
	/**
	 * View fields are set each time a dialog is built, and point at this object's dialog.
	 */
	private Button soundSearch;// 查询按钮
	private Button soundSure;// 确定按钮
	private Button soundTime;
	SendMess sendMess;
	private Context context1;
	DBUtil dbUtil;
	private int fangquNums = 20;
	private DateTimePick dateTimePick = null;
	private ImageButton soundtime_close;
	UserBean userBean;
	private ProgressDialog pDialog;

	@SuppressWarnings("deprecation")
	public void SetSoundTimeDialog(final Context context, final String nameString) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.soundtime_dialout);
		sendMess = new SendMess();
		dbUtil = new DBUtil(context);
		userBean = new UserBean(nameString);
		// selectUser replaces the name-only bean with the stored record, whose password and host
		// number build both outgoing messages below.
		userBean = dbUtil.selectUser(userBean);
		soundTime = (Button) dialog.findViewById(R.id.soundTime);
		soundSure = (Button) dialog.findViewById(R.id.soundSure);
		soundSearch = (Button) dialog.findViewById(R.id.soundSearch);
		soundtime_close = (ImageButton) dialog
				.findViewById(R.id.soundtime_close);
		context1 = context;
		if (userBean != null) {
			// When the user is found, the duration starts at 5, the smallest value the picker
			// listener accepts.
			soundTime.setText("5");
		}
		soundtime_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		/**
		 * 通话时长选择点击事件
		 */
		soundTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dateTimePick = new DateTimePick(context1, "", 10);
				dateTimePick.setmTitle(context1.getResources().getString(
						R.string.please_select_fangqu_number));
				addDialogListener();
				dateTimePick.show("");

			}
		});
		/**
		 * 查询按钮点击事件
		 */
		soundSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Search sends the password followed by 22 with no value, and the dialog closes
				// right after.
				String sendMess = userBean.getPasswordString() + ("22");
				SendMess.send(sendMess, userBean.getHostnumString());

				pDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.sending_mess));
				// The wait runs off the UI thread so the click handler returns at once. When it
				// wakes, the thread reads the pDialog field, which holds the most recently shown
				// progress dialog.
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
		 * 发送短信按钮点击事件
		 */
		soundSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String soundtimeString = soundTime.getText().toString();
				// The database update gets a fresh bean carrying only the name and the duration
				// text, not the loaded record.
				UserBean userBean1 = new UserBean(nameString);
				userBean1.setCalltimelengthString(soundtimeString);
				dbUtil.updatesoundvolume(userBean1);
				// The button text must be a decimal integer, or Integer.parseInt throws
				// NumberFormatException.
				int soundtime = Integer.parseInt(soundtimeString);
				// Values below 10 are padded to two digits, so 5 is sent as password + 2205.
				// Values of 10 or more are appended as they are, so 90 gives 2290 and 1200 gives
				// 221200.
				if (soundtime < 10) {
					String sendMess = userBean.getPasswordString() + ("22")
							+ "0" + soundtimeString;
					SendMess.send(sendMess, userBean.getHostnumString());
				}
				if (soundtime > 9) {
					String sendMess = userBean.getPasswordString() + ("22")
							+ soundtimeString;
					SendMess.send(sendMess, userBean.getHostnumString());
				}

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

		dialog.show();

	}

	private void setDateTime(String initDateTime, int style, int endNum) {
		dateTimePick = new DateTimePick(context1, initDateTime, style);
		dateTimePick.setmTitle(context1.getResources().getString(
				R.string.please_select_fangqu_number));
		addDialogListener();
		if (style == 8) {

			dateTimePick.setEndNum(endNum);
			dateTimePick.setStartNum(0);
			dateTimePick.setNumberLabel(context1.getResources().getString(
					R.string.minute_g19));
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
						String time[] = dateTime.split(":");
						// The picked value is split on the colon and counted in minutes, so 1:30
						// gives 1*60 + 30 = 90.
						int num = Integer.valueOf(time[0]) * 60
								+ Integer.valueOf(time[1]);

						// Totals over 1200 or under 5 only show a toast and leave the button text
						// unchanged.
						if (num > 1200) {
							Toast.makeText(
									context1,
									context1.getResources().getString(
											R.string.timeout), Toast.LENGTH_LONG)
									.show();
						} 
						else if(num<5){
							Toast.makeText(
									context1,
									context1.getResources().getString(
											R.string.timesmall), Toast.LENGTH_LONG)
									.show();
						}else {

							soundTime.setText(String.valueOf(num));
						}

					}

					public void onDataCanceled(String dateTime) {

					}
				});

	}
}
