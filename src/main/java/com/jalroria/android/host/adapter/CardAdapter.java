/*
 * Describes a card pager's Fragments by position, their count and base elevation.
 */
package com.jalroria.android.host.adapter;

import android.app.Fragment;

public interface CardAdapter {

        int MAX_ELEVATION_FACTOR = 8;

        float getBaseElevation();

        Fragment getCardViewAt(int position);

        int getCount();

}
