/*
 * Loads the left navigation menu items for a given term off the main thread and reports them to
 * the fragment. It chooses the success or error callback depending on whether any items came back.
 */
package com.jalroria.android.host.presenter;

import com.jalroria.android.host.base.BasePresenter;
import com.jalroria.android.host.contract.NavMenuFragmentContract;
import com.jalroria.android.host.dto.NAV_ITEM_DTO;

import java.util.ArrayList;
import java.util.List;

public class NavMenuFragmentPresenter extends BasePresenter implements NavMenuFragmentContract.Presenter {

    private NavMenuFragmentContract.View view;

    public NavMenuFragmentPresenter(NavMenuFragmentContract.View view) {
        this.view = view;
    }

    @Override
    public void loadLeftNavMenuListDataPresenter(final String ITEM_TERM) {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                // The items are copied into a list owned here, so the view receives this copy
                // rather than the DAO's list.
                final List<NAV_ITEM_DTO> navMenuListData=new ArrayList<>();
                navMenuListData.addAll(getExecuteDao().queryLeftNavMenuListData(ITEM_TERM));
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result, for example zero rows for ITEM_TERM, goes to the error
                        // callback with a fixed message.
                        if (navMenuListData.size()>0){
                            view.LoadLeftNavMenuListDataResultSuccess(navMenuListData);
                        }else{
                            view.LoadLeftNavMenuListDataResultError("数据加载失败!");
                        }
                    }
                });
            }
        });
    }
}
