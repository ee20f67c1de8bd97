/*
 * Robolectric tests that drive SetDisarmTiming and the three settings dialogs for the host "home"
 * and check the SMS each sends, what it stores and what it shows. Robolectric's shadow of the
 * default SmsManager records only the last text message, so assertSms sees the latest command.
 * storeHost clears that record, so a test that sends nothing reads null. Picker dialogs are driven
 * by finding the latest dialog and confirming it, then idling the main looper so the result
 * reaches the calling screen.
 */
package com.selbenix.g19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selbenix.DB.DBUtil;
import com.selbenix.bean.UserBean;
import com.selbenix.gplay.g19.R;
import com.selbenix.opera.SoundTimeDialog;
import com.selbenix.opera.SystemTimeDialog;
import com.selbenix.opera.VibrateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SMS settings: the timing slot, system time, call duration and vibrate. */
@RunWith(RobolectricTestRunner.class)
public class SmsSettingsTest {
	private static final String PASSWORD = "1234";
	private static final String HOSTNUM = "5550100";
	private Activity activity;
	private DBUtil dbUtil;

	@Before
	public void storeHost() {
		// MainActivity serves only as a Context for DBUtil and the dialogs.
		activity = Robolectric.setupActivity(MainActivity.class);
		dbUtil = new DBUtil(activity);
		UserBean userBean = new UserBean("home");
		userBean.setPasswordString(PASSWORD);
		userBean.setHostnumString(HOSTNUM);
		// Saved through DBUtil, so vibrate starts at "0", which the vibrate test expects to see
		// prefilled.
		dbUtil.saveUser(userBean);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/** The dialogs dismiss their progress dialog from a thread after 3 s: let that land in this test. */
	@After
	public void letProgressDialogsClose() throws InterruptedException {
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertSms(String text) {
		assertEquals(text, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// The destination check shows that each command goes to the stored host number.
		assertEquals(HOSTNUM, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	private static Dialog click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		return dialog;
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's result is handled through the main looper, so idling lets it reach the
		// screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** opens DateTimePick from the button, sets its number pickers and confirms */
	private static void pick(Dialog dialog, int buttonId, int first, int second) {
		// The button opens a DateTimePick, which is then the latest AlertDialog.
		click(dialog, buttonId);
		// Both number pickers are set below, the second even when the dialog shows only the first.
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) pick.findViewById(R.id.pickFirst)).setValue(first);
		((NumberPicker) pick.findViewById(R.id.pickSecond)).setValue(second);
		confirm(pick);
	}

	private static void pickTime(int hour, int minute) {
		// The cast fails unless the last dialog shown is a TimePickerDialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		confirm(picker);
	}

	private SetDisarmTiming openSlot() {
		Bundle bd = new Bundle();
		// Position 0 is the first slot, whose title reads "Timing 1".
		bd.putInt("position", 0);
		bd.putString("name", "home");
		bd.putString("password", PASSWORD);
		bd.putString("hostnum", HOSTNUM);
		Intent intent = new Intent(activity, SetDisarmTiming.class).putExtra("bundle", bd);
		// setup() takes the activity through create, start and resume, as a real launch would.
		return Robolectric.buildActivity(SetDisarmTiming.class, intent).setup().get();
	}

	private static int dayDrawable(Activity activity, int id) {
		// The resource id of the left drawable tells a selected day from an unselected one.
		return shadowOf(((Button) activity.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void timingSlotIsSavedReopenedQueriedAndDeleted() {
		SetDisarmTiming timing = openSlot();
		assertEquals("Timing 1", text(timing, R.id.disarmingtimingtitle));
		// Five days and the time button are clicked; Monday and Friday stay as they opened.
		click(timing, R.id.disarmTuesday, R.id.disarmWednesday, R.id.disarmThursday, R.id.disarmSaturday,
				R.id.disarmSunday, R.id.disarmsettiming);
		pickTime(7, 30);
		click(timing, R.id.disarmtimingSure);
		assertSms(PASSWORD + "18011073015");
		assertTrue(timing.isFinishing());
		// Saving also broadcasts SetDisarmTiming.action, checked as the first broadcast recorded.
		assertEquals(SetDisarmTiming.action, shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0).getAction());

		timing = openSlot();
		assertEquals("07:30", text(timing, R.id.disarmsettiming));
		// Reopened, the slot shows the stored time, and the clicked Tuesday and the unclicked
		// Friday show different drawables.
		assertEquals(R.drawable.dischoose_weedday, dayDrawable(timing, R.id.disarmTuesday));
		assertEquals(R.drawable.choose_weekday, dayDrawable(timing, R.id.disarmFriday));
		// Toggling the switch and confirming changes the expected command in one character.
		click(timing, R.id.disarmtimingSwitch, R.id.disarmtimingSure);
		assertSms(PASSWORD + "18010073015");

		timing = openSlot();
		assertEquals(timing.getString(R.string.disarming), text(timing, R.id.armtiming));
		click(timing, R.id.disarmtimingSearch);
		assertSms(PASSWORD + "1901");

		// Deleting sends its command and removes the row, so the lookup gives null.
		click(openSlot(), R.id.disarmtimingDel);
		assertSms(PASSWORD + "1801");
		assertNull(dbUtil.selectdisarmTiming(0, "home"));
	}

	@Test
	public void timingSlotWithoutTimeIsNeitherSavedNorSent() {
		SetDisarmTiming timing = openSlot();
		// Sure is pressed before any time was picked.
		click(timing, R.id.disarmtimingSure);
		assertEquals(timing.getString(R.string.input_exit_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertNull(dbUtil.selectdisarmTiming(0, "home"));
		assertFalse(timing.isFinishing());
	}

	@Test
	public void systemTimeIsStoredAndSent() {
		new SystemTimeDialog().setSysTimeDialog(activity, "home", activity);
		Dialog dialog = click(ShadowDialog.getLatestDialog(), R.id.sysdate);
		// DatePicker months start at 0, so the month given to updateDate is stored one higher
		// after DateTimePick adds one.
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) pick.findViewById(R.id.pickDate)).updateDate(2024, 2, 7);
		confirm(pick);
		click(dialog, R.id.systime);
		pickTime(14, 30);
		click(dialog, R.id.systimeSure);
		assertSms(PASSWORD + "2020240307143000");
		UserBean stored = dbUtil.selectUser(new UserBean("home"));
		assertEquals("2024-03-07", stored.getDateString());
		// The stored time gains 00 seconds after the picked hour and minute.
		assertEquals("14:30:00", stored.getTimeString());

		new SystemTimeDialog().setSysTimeDialog(activity, "home", activity);
		click(ShadowDialog.getLatestDialog(), R.id.systimeSearch);
		assertSms(PASSWORD + "20");
	}

	@Test
	public void callDurationIsCheckedStoredAndSent() {
		new SoundTimeDialog().SetSoundTimeDialog(activity, "home");
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button soundTime = (Button) dialog.findViewById(R.id.soundTime);
		// The two pickers take minutes and seconds. The first two picks are refused with a toast
		// and leave the button at its default of 5; 1 and 30 then show as 90.
		pick(dialog, R.id.soundTime, 0, 4);
		assertEquals(activity.getString(R.string.timesmall), ShadowToast.getTextOfLatestToast());
		pick(dialog, R.id.soundTime, 20, 1);
		assertEquals(activity.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
		assertEquals("5", soundTime.getText().toString());
		pick(dialog, R.id.soundTime, 1, 30);
		assertEquals("90", soundTime.getText().toString());
		click(dialog, R.id.soundSure);
		assertSms(PASSWORD + "2290");
		assertEquals("90", dbUtil.selectUser(new UserBean("home")).getCalltimelengthString());

		new SoundTimeDialog().SetSoundTimeDialog(activity, "home");
		click(ShadowDialog.getLatestDialog(), R.id.soundSure);
		// A fresh dialog confirmed without a pick sends 05, the default, not the stored 90.
		assertSms(PASSWORD + "2205");
		new SoundTimeDialog().SetSoundTimeDialog(activity, "home");
		click(ShadowDialog.getLatestDialog(), R.id.soundSearch);
		assertSms(PASSWORD + "22");
	}

	@Test
	public void vibrateIsPrefilledStoredAndSent() {
		new VibrateDialog().SetVibrateDialog(activity, "home");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("0", ((Button) dialog.findViewById(R.id.vibrateTime)).getText().toString());
		pick(dialog, R.id.vibrateTime, 7, 0);
		click(dialog, R.id.vibrateSure);
		assertSms(PASSWORD + "2307");

		new VibrateDialog().SetVibrateDialog(activity, "home");
		dialog = ShadowDialog.getLatestDialog();
		// The reopened dialog reads the stored 7 back.
		assertEquals("7", ((Button) dialog.findViewById(R.id.vibrateTime)).getText().toString());
		pick(dialog, R.id.vibrateTime, 15, 0);
		click(dialog, R.id.vibrateSure);
		assertSms(PASSWORD + "2315");
		new VibrateDialog().SetVibrateDialog(activity, "home");
		click(ShadowDialog.getLatestDialog(), R.id.vibrateSearch);
		assertSms(PASSWORD + "23");
	}
}
