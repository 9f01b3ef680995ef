/*
 * Shows a pop-up list of menu entries in the top-right corner and opens a function screen for the
 * entry the user taps. The constructor or putMenuListDta copies each map's "GNZWM" value into a
 * name list. realizeMoreMenuDialog builds the AlertDialog once and shows it if it is not visible.
 * Each time it shows, it binds an adapter over those names. onItemClick uses the tapped position
 * to read the matching map, so the name list and the data list must keep the same order.
 */
package com.jalroria.android.host.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalroria.android.commonlibrary.widget.AnimUtils;
import com.jalroria.android.host.R;
import com.jalroria.android.host.adapter.MoreMenuAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionMenuDialog implements AdapterView.OnItemClickListener {

    /**
     * Built on the first realizeMoreMenuDialog call and then reused, so it keeps the view it was
     * created with; views inflated on later calls are not attached.
     */
    private AlertDialog alertDialog;
    private Context context;
    private List<String> menuNameList;
    /**
     * Each map must hold "GNZWM" (the shown name, later the screen title) and "FUNCTION_NAME"
     * (sent as the intent extra).
     */
    private List<Map<String,String>> menuListData;

    private ListView menu_list_view;

    /**
     * 构造方法
     * @param context 上下文
     * @param menuListData 对话框数据
     */
    public ActionMenuDialog(Context context, List<Map<String,String>> menuListData) {
        this.context = context;
        this.menuListData = menuListData;
        initMenuListData();
    }

    /**
     * 添加数据
     *
     * @param menuListData 对话框数据
     */
    public void putMenuListDta(List<Map<String,String>> menuListData) {
        // Rebuilds the names at once, but a dialog that is already showing keeps its old adapter
        // until it is shown again.
        this.menuListData = menuListData;
        initMenuListData();
    }

    /**
     * 获得唯一的AlertDialog对象
     * 双校验锁
     * @param dialogView 对话框布局
     */
    private void alterInstance(View dialogView) {
        // The lock is on the class, so it is shared across all instances; the inner null check
        // stops a second thread from building another dialog after the first one has done so.
        if (alertDialog == null) {
            synchronized (ActionMenuDialog.class) {
                if (alertDialog == null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setCancelable(true);
                    alert.setView(dialogView);
                    alertDialog = alert.create();
                }
            }
        }
    }

    private void initMenuListData() {
        //添加菜单数据
        menuNameList = new ArrayList<>();
        // Names are added in data order, so index i here matches index i of menuListData; a map
        // without "GNZWM" adds a null name.
        for (Map<String, String> menuMap : menuListData) {
            menuNameList.add(menuMap.get("GNZWM"));
        }
    }

    public void realizeMoreMenuDialog() {
        // Nothing is shown when there are no entries; menuNameList is never null because the
        // constructor builds it.
        if (context == null || menuNameList.size() == 0) {
            return;
        }

        //初始化对话框
        View dialogView = LayoutInflater.from(context).inflate(R.layout.action_dialog_view, null);
        alterInstance(dialogView);
        // If the dialog is already visible, nothing is rebound; position, width and adapter are
        // applied on each new show, after show() has created the dialog's window and views.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
            WindowManager.LayoutParams attrs = alertDialog.getWindow().getAttributes();
            // The width is a raw pixel count and is not scaled by screen density.
            attrs.width=500;
            alertDialog.getWindow().setAttributes(attrs);
            menu_list_view = alertDialog.findViewById(R.id.menu_list_view);
            MoreMenuAdapter adapter = new MoreMenuAdapter(context, R.layout.more_menu_item, menuNameList);
            menu_list_view.setAdapter(adapter);
            menu_list_view.setOnItemClickListener(this);
        }
    }

    /**
     * Relies on list positions matching menuListData indices; context must be an Activity, or the
     * cast before the transition animation fails.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入对应功能页
        Map<String, String> chooseMenuMap = menuListData.get(position);

        Intent intent = new Intent();
        intent.setClassName(context, "com.jalroria.android.settingplugin.module.function.FunctionActivity");
        intent.putExtra("functionName", chooseMenuMap.get("FUNCTION_NAME"));
        intent.putExtra("title", chooseMenuMap.get("GNZWM"));
        context.startActivity(intent);
        AnimUtils.startActivityAnim((Activity) context);
        alertDialog.cancel();
        alertDialog.dismiss();
    }
}
