/*
 * Shows a dialog for a user's vibrate duration, saves the chosen value through DBUtil and sends it
 * in a text message to the user's host number. SetVibrateDialog loads the user by name, shows the
 * stored value on the duration button and wires the buttons. The duration button opens a numeric
 * DateTimePick through setDateTime, and the listener from addDialogListener writes the picked text
 * back onto that button. The confirm button reads that text, saves it and sends it, while search
 * sends a request without a value. Both show a progress dialog that a background thread closes
 * after three seconds.
 */
package com.selbenix.opera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.selbenix.DB.DBUtil;
import com.selbenix.Utils.SendMess;
import com.selbenix.bean.UserBean;
import com.selbenix.g15.datapick.DateTimePick;
import com.selbenix.gplay.g19.R;

/**
 * 震动时长弹窗类
 */
public class VibrateDialog {
	/**
	 * View fields are set every time a dialog is built.
	 */
	private Button vibrateSearch;// 查询按钮
	private Button vibrateSure;// 确定按钮
	private Button vibrateTime;
	SendMess sendMess;
	private Context context1;
	DBUtil dbUtil;
	private int maxVibrate = 20;
	private DateTimePick dateTimePick = null;
	UserBean userBean;
	private ImageButton vibrate_close;
	private ProgressDialog pDialog;

	@SuppressWarnings("deprecation")
	public void SetVibrateDialog(final Context context, final String nameString) {
		context1 = context;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.vibrate_dialout);
		sendMess = new SendMess();
		dbUtil = new DBUtil(context);
		userBean = new UserBean(nameString);
		// selectUser returns the stored record for the name. The next lines read it without a null
		// check, so the user must already exist.
		userBean = dbUtil.selectUser(userBean);
		vibrateTime = (Button) dialog.findViewById(R.id.vibrateTime);
		vibrateSure = (Button) dialog.findViewById(R.id.vibrateSure);
		vibrateSearch = (Button) dialog.findViewById(R.id.vibrateSearch);
		vibrate_close = (ImageButton) dialog.findViewById(R.id.vibrate_close);
		vibrateTime.setText(userBean.getVibrateString());

		/**
		 * 震动时长选择点击事件
		 */
		vibrateTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Style 8 is the single-number picker. It is limited to 0..maxVibrate and labelled
				// with the vibrate string.
				setDateTime("", 8, maxVibrate);

			}
		});
		/**
		 * 关闭按钮
		 */
		vibrate_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		/**
		 * 查询按钮点击事件
		 */
		vibrateSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Search sends the password followed by 23 with no value.
				String sendMess = userBean.getPasswordString() + ("23");
				SendMess.send(sendMess, userBean.getHostnumString());
				pDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.sending_mess));
				// When the thread wakes it dismisses whatever progress dialog the pDialog field
				// holds at that moment.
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
		 * 发送按钮点击事件
		 */
		vibrateSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String vibrateTimeString = vibrateTime.getText().toString();
				UserBean userBean1 = new UserBean(nameString);
				// Only the name and the new vibrate text go to updatevibrate, in a fresh bean.
				userBean1.setVibrateString(vibrateTimeString);
				dbUtil.updatevibrate(userBean1);
				// Integer.parseInt throws NumberFormatException if the button text is not a
				// decimal integer.
				int vibratetime = Integer.parseInt(vibrateTimeString);
				// The two checks are exclusive, so 15 is sent as password + 2315 and 7 is padded
				// to password + 2307.
				if (vibratetime > 9) {
					String sendMess = userBean.getPasswordString() + ("23")
							+ vibratetime;
					SendMess.send(sendMess, userBean.getHostnumString());
				}
				if (vibratetime < 10) {
					String sendMess = userBean.getPasswordString() + ("23")
							+ "0" + vibratetime;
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
					R.string.vibrate));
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

						// The picked string is written as it comes, so the confirm handler parses
						// exactly what the picker returned.
						vibrateTime.setText(dateTime);
					}

					public void onDataCanceled(String dateTime) {

					}
				});

	}
}
