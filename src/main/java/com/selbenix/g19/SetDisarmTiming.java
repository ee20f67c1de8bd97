/*
 * Edits one numbered timed schedule entry for a host: a time of day, seven weekday flags and an
 * arm/disarm switch. onCreate reads the slot position, account name, password and host number from
 * the "bundle" extra. It restores any stored row from DBUtil into the buttons and boolean fields,
 * then wires the click listeners. The day and status listeners only flip the shared boolean fields
 * and their icons. The confirm listener reads those fields, saves them through DBUtil, passes a
 * command string and the host number to SendMess.send, broadcasts action and closes; query and
 * delete send shorter commands to the same host.
 */
package com.selbenix.g19;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selbenix.DB.DBUtil;
import com.selbenix.Utils.SendMess;
import com.selbenix.bean.DisarmTimingBean;
import com.selbenix.g15.datapick.DateTimePick;
import com.selbenix.gplay.g19.R;

import java.util.Calendar;

/**
 * Keeps the whole edit state in fields so every anonymous listener created in onCreate shares it;
 * nothing is saved or sent until a confirm, query or delete button is pressed.
 */
public class SetDisarmTiming extends Activity {
	private TextView disarmingtimingtitle, armtiming;
	private ImageButton timingButton;
	private Button disarmMonday, disarmTuesday, disarmWednesday, disarmThursday,
			disarmFriday, disarmSaturday, disarmSunday;
	private Button disarmsettiming;
	private ImageButton numberBack;
	private Button disarmtimingSearch, disarmtimingSure;
	private ImageButton disarmtimingDel;
	/**
	 * true shows the arming_set icon and arming label, false the disarming ones; it becomes the
	 * status digit of the command and the stored flag.
	 */
	private boolean status = true;
	/**
	 * Each day flag starts true, so with no stored row every day counts as selected; a true flag
	 * adds that day's digit, 1 for Monday to 7 for Sunday, to the command.
	 */
	private boolean monday = true;
	private boolean tuesday = true;
	private boolean wednesday = true;
	private boolean thursday = true;
	private boolean friday = true;
	private boolean saturday = true;
	private boolean sunday = true;
	private String nameString, passwordString, hostnumString;

	ArrayAdapter adapter;
	private DateTimePick dateTimePick = null;
	Drawable leftDrawable, left_pressDrawable;
	SendMess sendMess;

	DBUtil dbUtil = new DBUtil(this);

	/**
	 * Zero-based index used with nameString as the database key; the title and every command use
	 * position + 1 instead.
	 */
	private int position;
	/**
	 * Broadcast after a save or a delete, for any receiver registered for this action string.
	 */
	public static String action = "setdisarmtiming.action";

	@TargetApi(11)
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_disarmtiming);
		Resources res = getResources();
		leftDrawable = res.getDrawable(R.drawable.dischoose_weedday);
		// setCompoundDrawables draws with the drawable's own bounds, so both icons get bounds from
		// their minimum size here; without this they would have zero size and not show.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		left_pressDrawable = res.getDrawable(R.drawable.choose_weekday);
		left_pressDrawable.setBounds(0, 0,
				left_pressDrawable.getMinimumWidth(),
				left_pressDrawable.getMinimumHeight());

		sendMess = new SendMess();

		timingButton = (ImageButton) findViewById(R.id.disarmtimingSwitch);
		disarmMonday = (Button) findViewById(R.id.disarmMonday);
		disarmTuesday = (Button) findViewById(R.id.disarmTuesday);
		disarmWednesday = (Button) findViewById(R.id.disarmWednesday);
		disarmThursday = (Button) findViewById(R.id.disarmThursday);
		disarmFriday = (Button) findViewById(R.id.disarmFriday);
		disarmSaturday = (Button) findViewById(R.id.disarmSaturday);
		disarmSunday = (Button) findViewById(R.id.disarmSunday);
		disarmingtimingtitle = (TextView) findViewById(R.id.disarmingtimingtitle);
		armtiming = (TextView) findViewById(R.id.armtiming);
		disarmsettiming = (Button) findViewById(R.id.disarmsettiming);
		numberBack = (ImageButton) findViewById(R.id.numberBack);
		disarmtimingSearch = (Button) findViewById(R.id.disarmtimingSearch);
		disarmtimingSure = (Button) findViewById(R.id.disarmtimingSure);
		disarmtimingDel = (ImageButton) findViewById(R.id.disarmtimingDel);

		Intent intent = getIntent();
		Bundle bd = intent.getBundleExtra("bundle");
		position = bd.getInt("position");
		nameString = bd.getString("name");
		passwordString = bd.getString("password");
		hostnumString = bd.getString("hostnum");
		// Position 0 is shown and sent as slot 1.
		int slot = position + 1;
		String titleFormat = getResources().getString(R.string.b);
		String title = String.format(titleFormat, slot);
		disarmingtimingtitle.setText(title);

		// Restores a stored row if one exists; each flag is stored as "0" or "1", and any other
		// value leaves the field's default and the button's current icon.
		DisarmTimingBean disarmTimingBean = dbUtil.selectdisarmTiming(
				position, nameString);
		if (disarmTimingBean != null) {
			disarmsettiming.setText(disarmTimingBean.getDisarmTimingString());
			if (disarmTimingBean.getMonBoolean().equals("0")) {
				disarmMonday.setCompoundDrawables(leftDrawable, null, null,
						null);
				monday = false;
			}
			if (disarmTimingBean.getMonBoolean().equals("1")) {
				disarmMonday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				monday = true;
			}
			if (disarmTimingBean.getTueBoolean().equals("0")) {
				disarmTuesday.setCompoundDrawables(leftDrawable, null, null,
						null);
				tuesday = false;
			}
			if (disarmTimingBean.getTueBoolean().equals("1")) {
				disarmTuesday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				tuesday = true;
			}
			if (disarmTimingBean.getThursBoolean().equals("0")) {
				disarmThursday.setCompoundDrawables(leftDrawable, null, null,
						null);
				thursday = false;
			}
			if (disarmTimingBean.getThursBoolean().equals("1")) {
				disarmThursday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				thursday = true;
			}
			if (disarmTimingBean.getWedBoolean().equals("0")) {
				disarmWednesday.setCompoundDrawables(leftDrawable, null, null,
						null);
				wednesday = false;
			}
			if (disarmTimingBean.getWedBoolean().equals("1")) {
				disarmWednesday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				wednesday = true;
			}
			if (disarmTimingBean.getFriBoolean().equals("0")) {
				disarmFriday.setCompoundDrawables(leftDrawable, null, null,
						null);
				friday = false;
			}
			if (disarmTimingBean.getFriBoolean().equals("1")) {
				disarmFriday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				friday = true;
			}
			if (disarmTimingBean.getSaturBoolean().equals("0")) {
				disarmSaturday.setCompoundDrawables(leftDrawable, null, null,
						null);
				saturday = false;
			}
			if (disarmTimingBean.getSaturBoolean().equals("1")) {
				disarmSaturday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				saturday = true;
			}
			if (disarmTimingBean.getSunBoolean().equals("0")) {
				disarmSunday
						.setCompoundDrawables(leftDrawable, null, null, null);
				sunday = false;
			}
			if (disarmTimingBean.getSunBoolean().equals("1")) {
				disarmSunday.setCompoundDrawables(left_pressDrawable, null,
						null, null);
				sunday = true;
			}
			// The stored status picks the same icon and label that the timingButton listener shows
			// for that value.
			if (disarmTimingBean.getIsDisarmingBoolean().equals("0")) {
				timingButton.setBackgroundResource(R.drawable.disarming_set);
				armtiming.setText(getResources().getString(R.string.disarming));
				status = false;
			}
			if (disarmTimingBean.getIsDisarmingBoolean().equals("1")) {
				timingButton.setBackgroundResource(R.drawable.arming_set);
				armtiming.setText(getResources().getString(R.string.arming));
				status = true;
			}
		}

		// 设置布防时间
		disarmtimingSure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mondayString = "0";
				String tuesdayString = "0";
				String wednesdayString = "0";
				String thursdayString = "0";
				String fridayString = "0";
				String saturdayString = "0";
				String sundayString = "0";
				String statusString = "0";

				String oneString = "";
				String twoString = "";
				String threeString = "";
				String fourString = "";
				String fiveString = "";
				String sixString = "";
				String sevenString = "";

				// Each selected day yields "1" for the database and its day digit for the command;
				// unselected days keep "0" and an empty digit, so only chosen days appear in the
				// digit run.
				if (monday) {
					mondayString = "1";
					oneString = "1";
				}
				if (!monday)
					mondayString = "0";

				if (tuesday) {
					tuesdayString = "1";
					twoString = "2";
				}
				if (!tuesday)
					tuesdayString = "0";

				if (wednesday) {
					wednesdayString = "1";
					threeString = "3";
				}
				if (!wednesday)
					wednesdayString = "0";

				if (thursday) {
					thursdayString = "1";
					fourString = "4";
				}
				if (!thursday)
					thursdayString = "0";

				if (friday) {
					fridayString = "1";
					fiveString = "5";
				}
				if (!friday)
					fridayString = "0";

				if (saturday) {
					saturdayString = "1";
					sixString = "6";
				}
				if (!saturday)
					saturdayString = "0";

				if (sunday) {
					sundayString = "1";
					sevenString = "7";
				}
				if (!sunday)
					sundayString = "0";

				if (status)
					statusString = "1";
				if (!status)
					statusString = "0";

				// The time text is written as HH:mm by the picker; removing the colon gives four
				// digits, e.g. "07:30" becomes "0730".
				String timingString = disarmsettiming.getText().toString();
				int slot = position + 1;
				String time = timingString.replaceAll(":", "");

				// An empty time shows a toast and keeps the screen open; nothing is stored, sent
				// or broadcast.
				if (!timingString.equals("")) {
					dbUtil.updatedisarmTiming(position, nameString,
							timingString, mondayString, tuesdayString,
							wednesdayString, thursdayString, fridayString,
							saturdayString, sundayString, statusString);
					// The "0" before the slot gives two characters for slots 1 to 9. Example:
					// password "1234", position 0, status true, time "07:30", Monday and Friday
					// selected gives "1234"+"18"+"0"+"1"+"1"+"0730"+"15" = "123418011073015".
					sendMess.send(passwordString + "18" + "0" + slot
							+ statusString + time + oneString + twoString
							+ threeString + fourString + fiveString
							+ sixString + sevenString, hostnumString);
					// Notifies receivers of action and leaves the screen only on this non-empty
					// path, after the database update and the send.
					Intent intent = new Intent(action);
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(
							SetDisarmTiming.this,
							getResources().getString(R.string.input_exit_null),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 查询布防时间
		disarmtimingSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends "19", the "0" pad and the slot with nothing after it, then closes without
				// touching the database or broadcasting.
				int slot = position + 1;
				sendMess.send(passwordString + "19" + "0" + slot,
						hostnumString);
				finish();
			}
		});

		// 删除布防时间
		disarmtimingDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the stored row first, then sends the same "18" prefix as a save but with
				// nothing after the slot, and broadcasts action as a save does.
				dbUtil.deletedisarmingtime(position, nameString);
				int slot = position + 1;
				sendMess.send(passwordString + "18" + "0" + slot,
						hostnumString);
				Intent intent = new Intent(action);
				sendBroadcast(intent);
				finish();
			}
		});

		// 布防开关
		timingButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only flips status and its icon and label; the change is stored and sent only
				// when confirm is pressed.
				if (status) {
					timingButton.setBackgroundResource(R.drawable.disarming_set);
					armtiming.setText(getResources().getString(
							R.string.disarming));
					status = false;
				} else {
					timingButton.setBackgroundResource(R.drawable.arming_set);
					armtiming.setText(getResources().getString(R.string.arming));
					status = true;
				}
			}
		});

		// 布防时间设置点击事件
		disarmsettiming.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The picker opens at the current hour and minute and follows the device's
				// 12/24-hour setting; the written time is always 24-hour because hourOfDay runs
				// from 0 to 23.
				Calendar calendar = Calendar.getInstance();
				TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timerPicker, int hourOfDay,
							int minute) {
						String min1 = String.valueOf(minute);
						String hour = String.valueOf(hourOfDay);
						StringBuffer buffer1 = new StringBuffer();
						// Pads to two digits, e.g. hour 7 and minute 5 give "07:05", so the
						// colon-free time built by confirm is four characters.
						if (min1.length() == 1) {
							buffer1.append("0").append(min1);
							min1 = buffer1.toString();
						}
						StringBuffer buffer2 = new StringBuffer();
						if (hour.length() == 1) {
							buffer2.append("0").append(hour);
							hour = buffer2.toString();
						}
						disarmsettiming.setText(hour + ":" + min1);
					}
				};

				Dialog dialog = new TimePickerDialog(
						SetDisarmTiming.this, timeListener,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						DateFormat.is24HourFormat(SetDisarmTiming.this));
				dialog.show();
			}
		});

		// Each weekday button toggles its flag and swaps between the pressed and unpressed icon;
		// like the status switch, nothing is stored until confirm.
		disarmMonday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (monday) {
					disarmMonday.setCompoundDrawables(leftDrawable, null, null,
							null);
					monday = false;
				} else {
					disarmMonday.setCompoundDrawables(left_pressDrawable, null,
							null, null);
					monday = true;
				}
			}
		});

		disarmTuesday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tuesday) {
					disarmTuesday.setCompoundDrawables(leftDrawable, null, null,
							null);
					tuesday = false;
				} else {
					disarmTuesday.setCompoundDrawables(left_pressDrawable,
							null, null, null);
					tuesday = true;
				}
			}
		});

		disarmWednesday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (wednesday) {
					disarmWednesday.setCompoundDrawables(leftDrawable, null,
							null, null);
					wednesday = false;
				} else {
					disarmWednesday.setCompoundDrawables(left_pressDrawable,
							null, null, null);
					wednesday = true;
				}
			}
		});

		disarmThursday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (thursday) {
					disarmThursday.setCompoundDrawables(leftDrawable, null,
							null, null);
					thursday = false;
				} else {
					disarmThursday.setCompoundDrawables(left_pressDrawable,
							null, null, null);
					thursday = true;
				}
			}
		});

		disarmFriday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (friday) {
					disarmFriday.setCompoundDrawables(leftDrawable, null, null,
							null);
					friday = false;
				} else {
					disarmFriday.setCompoundDrawables(left_pressDrawable, null,
							null, null);
					friday = true;
				}
			}
		});

		disarmSaturday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (saturday) {
					disarmSaturday.setCompoundDrawables(leftDrawable, null,
							null, null);
					saturday = false;
				} else {
					disarmSaturday.setCompoundDrawables(left_pressDrawable,
							null, null, null);
					saturday = true;
				}
			}
		});

		disarmSunday.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sunday) {
					disarmSunday.setCompoundDrawables(leftDrawable, null, null,
							null);
					sunday = false;
				} else {
					disarmSunday.setCompoundDrawables(left_pressDrawable, null,
							null, null);
					sunday = true;
				}
			}
		});
		// Leaves without saving or sending, so any toggles made on this screen are dropped.
		numberBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds a DateTimePick for the given date and style; addDialogListener must run after
	 * dateTimePick is assigned here, since it calls a method on that field.
	 */
	private void setDateTime(String date, int style) {
		dateTimePick = new DateTimePick(this, date, style);
		dateTimePick.setmTitle(getResources().getString(
				R.string.please_select_fangqu_number));
		addDialogListener();
		dateTimePick.show(date);
	}

	private void addDialogListener() {
		dateTimePick
				.setOnDateSetListener(new DateTimePick.OnDateSetListener() {
					// A picked value replaces the time text as given, with none of the padding
					// done on the TimePickerDialog path.
					public void onDateSet(String dateTime) {
						disarmsettiming.setText(dateTime);
					}

					@Override
					public void onDataCanceled(String datetime) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as not handled and super.onKeyDown is not called for it; other keys go
		// to the superclass, and numberBack is the button that calls finish().
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
