/*
 * Checks the view helpers on a plain activity. ViewUtil drops repeated clicks within a time
 * window, and BundleAdapter fills rows from a list of Bundles through a holder class. AnimUtils
 * sets fragment and activity animations, and CustomActionbarUtil shows, hides and swaps the parts
 * of the custom_actionbar layout. setUp loads the skin settings because the actionbar and the
 * holders draw on skin resources, and clicks records listener calls so the tests can assert their
 * order.
 */
package com.jalroria.android.commonlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.host.LaunchApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** ViewUtil, BundleAdapter, AnimUtils and CustomActionbarUtil on a plug-in's activity (job 16). */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private AppCompatActivity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
    }

    @Test
    public void repeatClickGuardLetsOneClickThrough() throws InterruptedException {
        Button button = new Button(activity);
        // The listener only acts when ViewUtil does not report a repeat.
        button.setOnClickListener(v -> {
            if (!ViewUtil.isRepeatClick(v)) {
                clicks.add("save");
            }
        });
        button.performClick();
        // The second click comes right after the first, inside the guard window, so only one
        // "save" is recorded.
        button.performClick();
        assertEquals(Arrays.asList("save"), clicks);
        Thread.sleep(30);
        // 30 ms have passed since the last click, more than the 20 ms window given here, so this
        // is not a repeat.
        assertFalse(ViewUtil.isRepeatClick(button, 20));
        MenuItem item = new PopupMenu(activity, button).getMenu().add("保存");
        // The MenuItem overload keeps its own record: the first call passes and an immediate
        // second one is a repeat.
        assertFalse(ViewUtil.isRepeatClick(item));
        assertEquals(true, ViewUtil.isRepeatClick(item));
    }

    /**
     * Holder for BundleAdapter. getLayout names the row layout, findView binds the row's views,
     * and setData fills them for a position from the adapter's Bundle.
     */
    public static class Row implements BundleAdapter.BundleViewHolder {
        private TextView text;

        public int getLayout() {
            return R.layout.more_menu_item;
        }

        public void findView(View view) {
            text = view.findViewById(R.id.more_menu_item_text);
        }

        public void setData(BundleAdapter adapter, int position) {
            text.setText(adapter.getItem(position).getString("NAME"));
        }
    }

    @Test
    public void bundleAdapterShowsItsRows() {
        List<Bundle> rows = new ArrayList<>();
        for (String name : new String[]{"住户", "单位"}) {
            Bundle row = new Bundle();
            row.putString("NAME", name);
            rows.add(row);
        }
        ListView list = new ListView(activity);
        activity.setContentView(list);
        // The adapter is given the holder class, not an instance.
        BundleAdapter adapter = new BundleAdapter(rows, activity, Row.class);
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("住户", "单位"), LaunchApp.texts(list));
        // Only the list passed to the adapter is reversed; the new order shows after
        // notifyDataSetChanged, so the adapter reads from that same list.
        Collections.reverse(rows);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("单位", "住户"), LaunchApp.texts(list));
    }

    @Test
    public void animationsRunOnFragmentsAndActivities() {
        // The framework transaction's animations (R.animator) run and the page comes and goes.
        FrameLayout frame = new FrameLayout(activity);
        // The frame needs an id so the transaction can add the fragment into it.
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        ListFragment page = new ListFragment();
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        AnimUtils.startFragmentAnim(ft);
        ft.add(frame.getId(), page).commit();
        // Idling for 500 ms lets the transaction and its animators finish before the frame's
        // children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, frame.getChildCount());
        ft = activity.getFragmentManager().beginTransaction();
        AnimUtils.removeFragmentAnim(ft);
        ft.remove(page).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, frame.getChildCount());

        Intent intent = new Intent("com.jalroria.test.FUNCTION");
        AnimUtils.startActivityWithAnim(activity, intent);
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
        // startActivityWithAnim starts the intent and sets the slide-in-from-right enter
        // animation.
        assertEquals(R.anim.anim_from_right_in_window, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void actionbarShowsWhatIsSetAndSwapsInTheSearch() {
        View bar = LayoutInflater.from(activity).inflate(R.layout.custom_actionbar, null);
        activity.setContentView(bar);
        CustomActionbarUtil actionbar = new CustomActionbarUtil(activity, bar);
        // Freshly inflated, the bar shows no text until a function is set.
        assertEquals(Collections.emptyList(), LaunchApp.texts(bar));
        actionbar.setTitle("调查对象", null);
        actionbar.setReturnFunction(v -> clicks.add("return"));
        actionbar.setTextFunction("保存", v -> clicks.add("save"));
        // A null listener still makes the search button usable; its click swaps in the search
        // layout.
        actionbar.setSearchFunction((View.OnClickListener) null);
        // The texts come out in layout order: the text function, then the title.
        assertEquals(Arrays.asList("保存", "调查对象"), LaunchApp.texts(bar));
        bar.findViewById(R.id.actionbar_return).performClick();
        assertEquals(Arrays.asList("return"), clicks);

        // Opening the search hides the functions, so 取消 is the only text left.
        bar.findViewById(R.id.actionbar_button_search).performClick();
        assertEquals(Arrays.asList("取消"), LaunchApp.texts(bar));
        // The search layout's button closes the search, and the earlier functions show again.
        bar.findViewById(R.id.actionbar_search_layout_button).performClick();
        assertEquals(Arrays.asList("保存", "调查对象"), LaunchApp.texts(bar));

        // closeFunctions hides every function, text and title included.
        actionbar.closeFunctions();
        assertEquals(Collections.emptyList(), LaunchApp.texts(bar));
    }

    @Test
    public void closedFunctionsStayClosedAfterTheSearchAndSkinsKeepTheirLayer() {
        View bar = LayoutInflater.from(activity).inflate(R.layout.custom_actionbar, null);
        activity.setContentView(bar);
        CustomActionbarUtil actionbar = new CustomActionbarUtil(activity, bar);
        actionbar.setTitle("调查对象");
        actionbar.setScreenFunction((View.OnClickListener) null);
        actionbar.setSearchFunction((View.OnClickListener) null);
        // Closed functions must stay hidden after the search is opened and closed, so the search
        // round trip cannot bring them back.
        actionbar.closeFunction(CustomActionbarUtil.FUNCTION_TITLE);
        actionbar.closeFunction(CustomActionbarUtil.FUNCTION_SCREEN);
        bar.findViewById(R.id.actionbar_button_search).performClick();
        bar.findViewById(R.id.actionbar_search_layout_button).performClick();
        assertEquals(View.GONE, bar.findViewById(R.id.actionbar_title).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.actionbar_button_screen).getVisibility());
        assertEquals(View.GONE, actionbar.getFunctionsVisibility(CustomActionbarUtil.FUNCTION_SCREEN));

        // The search image is the button's background, and so is its skin.
        ChangeSkinResource.ischangeskin = true;
        try {
            actionbar.setSearchFunction(R.drawable.custom_dialog_bg, "custom_actionbar_icon_catalog");
        } finally {
            ChangeSkinResource.ischangeskin = false;
        }
        ImageView search = bar.findViewById(R.id.actionbar_button_search);
        // The image goes on as the background, not as the ImageView's drawable.
        assertNull(search.getDrawable());
        assertNotNull(search.getBackground());
    }
}
