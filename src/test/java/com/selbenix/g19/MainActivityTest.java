/*
 * Robolectric tests of MainActivity's buttons. With the fields filled, each button opens its
 * screen or dialog and the host is stored. With the name empty, nothing opens.
 */
package com.selbenix.g19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.selbenix.DB.DBUtil;
import com.selbenix.bean.UserBean;
import com.selbenix.gplay.g19.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: MainActivity opens each job with what the user typed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Fills one EditText of the activity.
	 */
	private static void type(MainActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void opensEachScreenWithWhatWasTyped() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		type(activity, R.id.hostName, "home");
		type(activity, R.id.hostPassword, "1234");
		type(activity, R.id.hostNumber, "5550100");
		type(activity, R.id.slot, "2");

		activity.findViewById(R.id.openTiming).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SetDisarmTiming.class.getName(), started.getComponent().getClassName());
		Bundle bd = started.getBundleExtra("bundle");
		// Slot "2" arrives as position 1, because MainActivity subtracts one.
		assertEquals(1, bd.getInt("position"));
		assertEquals("home", bd.getString("name"));
		assertEquals("1234", bd.getString("password"));
		assertEquals("5550100", bd.getString("hostnum"));
		// The click itself saved the host, so it can be read back by name.
		UserBean stored = new DBUtil(activity).selectUser(new UserBean("home"));
		assertEquals("5550100", stored.getHostnumString());

		int[] dialogs = { R.id.openSysTime, R.id.openSoundTime, R.id.openVibrate };
		// Each button's dialog must contain the view at the same index.
		int[] views = { R.id.sysdate, R.id.soundTime, R.id.vibrateTime };
		for (int i = 0; i < dialogs.length; i++) {
			activity.findViewById(dialogs[i]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertNotNull(dialog.findViewById(views[i]));
			dialog.dismiss();
		}

		// Counts receivers before the account clicks. Two clicks must add only one, because
		// MainActivity builds the account work only while its field is null.
		int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
		type(activity, R.id.account, "13800000000");
		activity.findViewById(R.id.openAccount).performClick();
		activity.findViewById(R.id.openAccount).performClick();
		assertEquals(receivers + 1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void emptyHostNameOpensNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The slot is filled so that the missing name alone causes the refusal, for both the
		// timing button and a dialog button.
		type(activity, R.id.slot, "1");
		activity.findViewById(R.id.openTiming).performClick();
		activity.findViewById(R.id.openVibrate).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(activity.getString(R.string.input_exit_null), ShadowToast.getTextOfLatestToast());
	}
}
