/*
 * Carries a permission check's outcome: whether the operation is allowed and the prompt message to
 * show.
 */
package com.jalroria.android.commonlibrary.db;

public class QxDto {

	/**
	 * Defaults to allowed with an empty message, which callers return when no rule applies.
	 */
	private boolean isAllow = true;
	private String message = "";
	
	public QxDto() {
		
		
	}
	
	public QxDto(boolean isAllow) {
		
		this.isAllow = isAllow;
	}
	
	public QxDto(boolean isAllow, String message) {
		
		this.isAllow = isAllow;
		this.message = message;
	}
	
	public boolean isAllow() {
		return isAllow;
	}
	
	public void setAllow(boolean isAllow) {
		this.isAllow = isAllow;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
