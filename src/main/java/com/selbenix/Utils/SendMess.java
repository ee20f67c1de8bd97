package com.selbenix.Utils;

import android.telephony.SmsManager;

/**
 * 发送短信: sends one command to the alarm host by SMS.
 */
public class SendMess {
	@SuppressWarnings("deprecation")
	public static void send(String text, String number) {
		// No sent or delivery intents are given, so the outcome of sending is never reported back.
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}
}
