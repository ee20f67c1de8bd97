/*
 * Each button on the main screen reads the typed fields at click time. The account button starts
 * the camera-account work once and keeps it until onDestroy unregisters it. Every other button
 * needs a host name, and the timing button also needs a slot. Such a button first saves the host,
 * so the typed password and number are stored before SetDisarmTiming or a settings dialog opens
 * for that name.
 */
package com.selbenix.g19;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.selbenix.DB.DBUtil;
import com.selbenix.bean.UserBean;
import com.selbenix.gplay.g19.R;
import com.selbenix.n62biz.N62InitWork;
import com.selbenix.opera.SoundTimeDialog;
import com.selbenix.opera.SystemTimeDialog;
import com.selbenix.opera.VibrateDialog;

/**
 * 主界面: takes the host's name, password and number, a timing slot and the camera account, and
 * opens each setting with them.
 */
public class MainActivity extends Activity implements OnClickListener {
	private EditText hostName, hostPassword, hostNumber, slot, account;
	/**
	 * Null until the first account click with a non-empty entry; while it is set, further account
	 * clicks do nothing.
	 */
	private N62InitWork n62InitWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		hostName = (EditText) findViewById(R.id.hostName);
		hostPassword = (EditText) findViewById(R.id.hostPassword);
		hostNumber = (EditText) findViewById(R.id.hostNumber);
		slot = (EditText) findViewById(R.id.slot);
		account = (EditText) findViewById(R.id.account);
		findViewById(R.id.openTiming).setOnClickListener(this);
		findViewById(R.id.openSysTime).setOnClickListener(this);
		findViewById(R.id.openSoundTime).setOnClickListener(this);
		findViewById(R.id.openVibrate).setOnClickListener(this);
		findViewById(R.id.openAccount).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.openAccount) {
			String accountString = account.getText().toString();
			if (accountString.equals("")) {
				showInputNull();
			} else if (n62InitWork == null) {
				// 登录监控账户, once
				n62InitWork = new N62InitWork(this, accountString);
			}
			return;
		}
		String nameString = hostName.getText().toString();
		String slotString = slot.getText().toString();
		// The slot is checked only for the timing button, so an empty slot still lets the other
		// three settings open.
		if (nameString.equals("")
				|| (v.getId() == R.id.openTiming && slotString.equals(""))) {
			showInputNull();
			return;
		}
		// Every setting reads the host back by its name.
		UserBean userBean = new UserBean(nameString);
		userBean.setPasswordString(hostPassword.getText().toString());
		userBean.setHostnumString(hostNumber.getText().toString());
		// saveUser updates an existing host or inserts a new one, so repeated clicks keep one row
		// per name.
		new DBUtil(this).saveUser(userBean);
		switch (v.getId()) {
		case R.id.openTiming:
			Bundle bd = new Bundle();
			// The slot field counts from 1 and position from 0: typing 2 sends position 1.
			bd.putInt("position", Integer.parseInt(slotString) - 1);
			bd.putString("name", nameString);
			bd.putString("password", userBean.getPasswordString());
			bd.putString("hostnum", userBean.getHostnumString());
			startActivity(new Intent(this, SetDisarmTiming.class).putExtra(
					"bundle", bd));
			break;
		case R.id.openSysTime:
			new SystemTimeDialog().setSysTimeDialog(this, nameString, this);
			break;
		case R.id.openSoundTime:
			new SoundTimeDialog().SetSoundTimeDialog(this, nameString);
			break;
		case R.id.openVibrate:
			new VibrateDialog().SetVibrateDialog(this, nameString);
			break;
		}
	}

	private void showInputNull() {
		Toast.makeText(this, getResources().getString(R.string.input_exit_null),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when the account work was created.
		if (n62InitWork != null) {
			n62InitWork.unRegistFilter();
		}
		super.onDestroy();
	}
}
