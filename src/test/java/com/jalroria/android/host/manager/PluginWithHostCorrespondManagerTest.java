/*
 * Checks that constructing PluginWithHostCorrespondManager with an intent immediately calls
 * CallBack methods chosen by the intent's int extra FROM_FLAG. dispatch records the name of each
 * callback in call order. Each assertion therefore fixes the exact sequence of calls for one flag
 * value, including the values that call nothing.
 */
package com.jalroria.android.host.manager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 12: the entry flag dispatch that plug-ins use, case by case as the class comment lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginWithHostCorrespondManagerTest {

    @Test
    public void callsTheCallbackForEachFromFlag() {
        // A missing extra and a flag of 0 both lead to no callback.
        assertEquals(Collections.emptyList(), dispatch(new Intent()));
        assertEquals(Collections.emptyList(), dispatch(new Intent().putExtra("FROM_FLAG", 0)));
        assertEquals(Arrays.asList("turnScreen"), dispatch(new Intent().putExtra("FROM_FLAG", 1)));
        // Flag 2 is the only case with two calls: reportBackPage first, then mapBackPage.
        assertEquals(Arrays.asList("reportBack", "mapBack"), dispatch(new Intent().putExtra("FROM_FLAG", 2)));
        assertEquals(Arrays.asList("mapBack"), dispatch(new Intent().putExtra("FROM_FLAG", 3)));
        assertEquals(Arrays.asList("mapOpenPlugin"), dispatch(new Intent().putExtra("FROM_FLAG", 4)));
        assertEquals(Arrays.asList("appointOpenMap"), dispatch(new Intent().putExtra("FROM_FLAG", 5)));
        assertEquals(Arrays.asList("otherOpenPlugin"), dispatch(new Intent().putExtra("FROM_FLAG", 6)));
        // The negative flag -1 takes the same path as 6.
        assertEquals(Arrays.asList("otherOpenPlugin"), dispatch(new Intent().putExtra("FROM_FLAG", -1)));
    }

    /**
     * The constructor itself does the dispatch, so no method is called after it. A fresh list per
     * call keeps the cases apart.
     */
    private static List<String> dispatch(Intent intent) {
        final List<String> calls = new ArrayList<>();
        new PluginWithHostCorrespondManager(new PluginWithHostCorrespondManager.CallBack() {
            @Override
            public void turnScreenPage() {
                calls.add("turnScreen");
            }

            @Override
            public void reportBackPage() {
                calls.add("reportBack");
            }

            @Override
            public void mapBackPage() {
                calls.add("mapBack");
            }

            @Override
            public void mapOpenPluginPage() {
                calls.add("mapOpenPlugin");
            }

            @Override
            public void appointOpenMapPage() {
                calls.add("appointOpenMap");
            }

            @Override
            public void otherOpenPluginPage() {
                calls.add("otherOpenPlugin");
            }
        }, intent);
        return calls;
    }
}
