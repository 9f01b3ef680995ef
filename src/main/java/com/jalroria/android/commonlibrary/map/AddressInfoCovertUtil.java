package com.jalroria.android.commonlibrary.map;

/**
 * 坐标转换
 */
public class AddressInfoCovertUtil {
	
	/**
	 * 转换为度(deg)
	 * 计算公式：DD=DD+mm÷60＋ss÷3600。
	 * @param degrees 度
	 * @param minutes 分
	 * @param seconds 秒
	 */
	public static String transitionToCoordinate(int degrees, int minutes, double seconds) {
        // Seconds fold into minutes, then minutes into degrees: 30°15'36" gives 15.6 minutes, then
        // 30.26 degrees.
        double a = (minutes + seconds / 60);//分
        double b = (degrees + a / 60);//度
        return b + "";
	}
	
	
	
	/**
	 * 坐标(度)转换为度分秒
	 * @param coordinate 坐标
	 * @return AddressDto
	 */
	public static AddressDto transitionToTime(double coordinate){
		int degrees = getInt(coordinate);
		// For 30.26: fraction 0.26 * 60 = 15.6, so 15 minutes; 0.6 * 60 gives about 36 seconds.
		// Negative input makes every part negative.
		int minutes = getInt(getDouble(coordinate) * 60);
		double seconds = getDouble(getDouble(coordinate) * 60) * 60;
		AddressDto addressDto = new AddressDto();
		addressDto.setHour(degrees);
		addressDto.setMinute(minutes);
		addressDto.setSecond(seconds);
		return addressDto;
	}
	

	
    public static int getInt(double e) {
        // The cast truncates toward zero.
        return (int) (e / 1);
    }

    public static double getDouble(double e) {
        return e - getInt(e);
    }
}
