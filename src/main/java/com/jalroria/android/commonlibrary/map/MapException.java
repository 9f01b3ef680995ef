/*
 * Checked exception that carries only the message passed to Exception.
 */
package com.jalroria.android.commonlibrary.map;

/**
 *  地图组件相关异常类
 */
@SuppressWarnings("serial")
public class MapException extends Exception {
	/**
	 * @param message 消息
	 */
	public MapException(String message) {
		super(message);
	}
}
