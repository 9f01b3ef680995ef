/*
 * Lists menu names with ArrayAdapter's standard row handling, writing each name into the
 * more_menu_item_text view of the given row layout.
 */
package com.jalroria.android.host.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalroria.android.host.R;

import java.util.List;

/**
 * 标题栏右侧更多菜单的列表适配器，每行在more_menu_item_text中显示一个菜单名称
 */
public class MoreMenuAdapter extends ArrayAdapter<String> {

    /**
     * @param context      上下文
     * @param resource     行布局
     * @param menuNameList 菜单名称，顺序与菜单数据一致
     */
    public MoreMenuAdapter(Context context, int resource, List<String> menuNameList) {
        // The row layout must contain more_menu_item_text, because ArrayAdapter looks that id up
        // in every row.
        super(context, resource, R.id.more_menu_item_text, menuNameList);
    }
}
