/*
 * Loads the home screen's data: either wave-progress list data or icon-view data, whether any
 * survey modules exist, the more-menu entries and the action title. Every method follows the same
 * pattern: it queries getExecuteDao() inside getChildThread(), then calls the matching view method
 * inside getMainThread() with the result. The presenter keeps no state between calls apart from
 * the view reference.
 */
package com.jalroria.android.host.presenter;

import android.content.ContentValues;

import com.jalroria.android.host.base.BasePresenter;
import com.jalroria.android.host.contract.HomeBaseActivityContract;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HomeBaseActivityPresenter extends BasePresenter implements HomeBaseActivityContract.Presenter {

    /**
     * The only receiver of results; every callback to it is posted through getMainThread().
     */
    private HomeBaseActivityContract.View view;

    public HomeBaseActivityPresenter(HomeBaseActivityContract.View view) {
        this.view = view;
    }

    /**
     * 获取图标列表数据
     */
    @Override
    public void loadWaveProgressListDataPresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                String statisticsType = getExecuteDao().queryStatisticsTypeData();
                // StringUtils.equals is null-safe, so "true" or an empty string selects the
                // wave-progress list. Null, or any other value such as "false", selects the icon
                // list.
                if (StringUtils.equals("true", statisticsType) || StringUtils.equals("", statisticsType)) {
                    final List<ContentValues> waveProgressListData = getExecuteDao().queryWaveProgressListData();
                    getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.loadWaveProgressListDataView(waveProgressListData);
                        }
                    });
                } else {
                    final List<ContentValues> iconViewListData = getExecuteDao().queryIconViewListData();
                    // A null icon list goes to the no-argument view overload, while an empty but
                    // non-null list still goes to the overload that takes data.
                    if (iconViewListData == null) {
                        getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                view.loadWaveProgressIconView();
                            }
                        });
                    } else {
                        getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                view.loadWaveProgressIconView(iconViewListData);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void loadSurveyModulePresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                // The count is checked on the main thread: any value above zero means success, and
                // zero or a negative value reports an error.
                final int count = getExecuteDao().querySurveySimpleModleData();
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0) {
                            view.loadSurveyModuleViewSuccess();
                        } else {
                            view.loadSurveyModuleViewError();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取更多菜单的列表数据
     */
    @Override
    public void loadActionMenuPresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                // The list goes to the view as returned, even when it is empty.
                final List<Map<String, String>> menuListData = getExecuteDao().queryMoreMenuListData();
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.loadActionMenuDataView(menuListData);
                    }
                });
            }
        });
    }

    /**
     * 获取action标题
     */
    @Override
    public void loadHostActionTitlePresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                // This is the same query and callback that
                // LeadActivityPresenter.loadHostActionTitle uses.
                final String actionTitle = getExecuteDao().queryActionTitle();
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.loadHostActionTitleResult(actionTitle);
                    }
                });
            }
        });
    }

}
