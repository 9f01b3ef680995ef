/*
 * Holds one log entry as five strings: date, thread, tag, line and message. They are set and read
 * through plain accessors, with no parsing or checking of their text.
 */
package com.jalroria.android.commonlibrary.log;

/**
 * 一条日志记录
 */
public class LogDto {
	private String date;//时间
	private String thread;//线程
	private String tag;//标记
	/**
	 * The line number is kept as text, not as a number.
	 */
	private String line;//行号
	private String message;//日志内容

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
