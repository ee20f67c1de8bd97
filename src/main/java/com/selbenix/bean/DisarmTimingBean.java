/*
 * Holds one timing-slot row as DBUtil.selectdisarmTiming reads it: the time text, a flag for each
 * weekday and the arming state. Each field is a plain string copied from its column with no
 * conversion, so the "Boolean" getters return text, and a field stays null until its setter runs.
 */
package com.selbenix.bean;

/**
 * 布撤防定时: one stored timing slot. The time is "HH:mm"; every flag is "0" or "1".
 */
public class DisarmTimingBean {
	/**
	 * Copied from the timing column.
	 */
	private String disarmTimingString;
	/**
	 * Monday's flag, from the mon column; the six fields below follow the same pattern for tue
	 * through sun.
	 */
	private String monBoolean;
	private String tueBoolean;
	private String wedBoolean;
	private String thursBoolean;
	private String friBoolean;
	private String saturBoolean;
	private String sunBoolean;
	/** "1" arming, "0" disarming */
	private String isDisarmingBoolean;

	public String getDisarmTimingString() {
		return disarmTimingString;
	}

	public void setDisarmTimingString(String disarmTimingString) {
		this.disarmTimingString = disarmTimingString;
	}

	public String getMonBoolean() {
		return monBoolean;
	}

	public void setMonBoolean(String monBoolean) {
		this.monBoolean = monBoolean;
	}

	public String getTueBoolean() {
		return tueBoolean;
	}

	public void setTueBoolean(String tueBoolean) {
		this.tueBoolean = tueBoolean;
	}

	public String getWedBoolean() {
		return wedBoolean;
	}

	public void setWedBoolean(String wedBoolean) {
		this.wedBoolean = wedBoolean;
	}

	public String getThursBoolean() {
		return thursBoolean;
	}

	public void setThursBoolean(String thursBoolean) {
		this.thursBoolean = thursBoolean;
	}

	public String getFriBoolean() {
		return friBoolean;
	}

	public void setFriBoolean(String friBoolean) {
		this.friBoolean = friBoolean;
	}

	public String getSaturBoolean() {
		return saturBoolean;
	}

	public void setSaturBoolean(String saturBoolean) {
		this.saturBoolean = saturBoolean;
	}

	public String getSunBoolean() {
		return sunBoolean;
	}

	public void setSunBoolean(String sunBoolean) {
		this.sunBoolean = sunBoolean;
	}

	public String getIsDisarmingBoolean() {
		return isDisarmingBoolean;
	}

	public void setIsDisarmingBoolean(String isDisarmingBoolean) {
		this.isDisarmingBoolean = isDisarmingBoolean;
	}
}
