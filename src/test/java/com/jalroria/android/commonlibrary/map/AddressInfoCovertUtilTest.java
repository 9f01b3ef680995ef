/*
 * Tests AddressInfoCovertUtil's conversions between a decimal degree value and degrees, minutes
 * and seconds, in both directions. It runs as plain JUnit, without Robolectric.
 */
package com.jalroria.android.commonlibrary.map;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 20: coordinates between degrees and degrees, minutes and seconds. */
public class AddressInfoCovertUtilTest {

    @Test
    public void degreesAndDegreesMinutesSecondsConvertBothWays() {
        // 30 + 15/60 + 36/3600 = 30 + 0.25 + 0.01 = 30.26. The result comes back as text, so it is
        // parsed before comparing.
        assertEquals(30.26, Double.parseDouble(AddressInfoCovertUtil.transitionToCoordinate(30, 15, 36)), 1e-9);
        assertEquals(116.0, Double.parseDouble(AddressInfoCovertUtil.transitionToCoordinate(116, 0, 0)), 0);

        // 0.391275 × 60 = 23.4765 gives 23 minutes, and 0.4765 × 60 = 28.59 seconds. Converting
        // back gives 116 + 23/60 + 28.59/3600 = 116.391275.
        AddressDto east = AddressInfoCovertUtil.transitionToTime(116.391275);
        assertEquals(116, east.getHour());
        assertEquals(23, east.getMinute());
        assertEquals(28.59, east.getSecond(), 1e-6);
        assertEquals(116.391275, Double.parseDouble(AddressInfoCovertUtil.transitionToCoordinate(east.getHour(), east.getMinute(), east.getSecond())), 1e-9);

        // A southern or western coordinate gives every part negative.
        AddressDto west = AddressInfoCovertUtil.transitionToTime(-30.26);
        assertEquals(-30, west.getHour());
        assertEquals(-15, west.getMinute());
        assertEquals(-36, west.getSecond(), 1e-6);
    }
}
