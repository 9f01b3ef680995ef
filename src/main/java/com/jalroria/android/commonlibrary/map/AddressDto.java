/*
 * Holds one coordinate split into hour, minute and second, where only second carries a fraction;
 * the setters check no ranges.
 */
package com.jalroria.android.commonlibrary.map;

/**
 * 度分秒坐标
 */
public class AddressDto {
	private int hour;//度
	private int minute;//分
	private double second;//秒

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public double getSecond() {
		return second;
	}

	public void setSecond(double second) {
		this.second = second;
	}
}
