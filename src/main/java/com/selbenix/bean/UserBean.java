/*
 * Carries one row of the user table between the screens and DBUtil. The name has no setter, so it
 * is fixed at construction and serves as the key in every DBUtil lookup and update; the other
 * fields start null until set.
 */
package com.selbenix.bean;

/**
 * 主机信息: one alarm host, keyed by its name.
 */
public class UserBean {
	/**
	 * Matched against the name column in each DBUtil where clause.
	 */
	private String nameString;
	private String passwordString;
	private String hostnumString;
	/**
	 * DBUtil.saveUser stores "0" here for a new host; the bean itself sets no default.
	 */
	private String vibrateString;
	private String calltimelengthString;
	private String dateString;
	private String timeString;

	public UserBean(String nameString) {
		this.nameString = nameString;
	}

	public String getNameString() {
		return nameString;
	}

	public String getPasswordString() {
		return passwordString;
	}

	public void setPasswordString(String passwordString) {
		this.passwordString = passwordString;
	}

	public String getHostnumString() {
		return hostnumString;
	}

	public void setHostnumString(String hostnumString) {
		this.hostnumString = hostnumString;
	}

	public String getVibrateString() {
		return vibrateString;
	}

	public void setVibrateString(String vibrateString) {
		this.vibrateString = vibrateString;
	}

	public String getCalltimelengthString() {
		return calltimelengthString;
	}

	public void setCalltimelengthString(String calltimelengthString) {
		this.calltimelengthString = calltimelengthString;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
}
