/*
 * Pairs a presenter that runs the app version, app update, app structure and ZD version checks
 * with a view that receives each result. checkUpdateZdVersionPresenter takes a Constants.CHECKZD
 * argument, and the view also receives a login mode string.
 */
package com.jalroria.android.host.contract;

import com.jalroria.android.host.config.Constants;

public class BaseActivityContract {

    public interface Presenter{
        void checkAppVersionChangePresenter();
        void checkUpdateAppPresenter();
        void initAppStructurePresenter();
        void checkUpdateZdVersionPresenter(Constants.CHECKZD checkzd);
    }

    public interface view {
        void checkAppVersionChangeView(String oldAppVersion,String currentAppVersion,String currentMinAppVersion);
        void checkUpdateAppView(boolean isUpdateApp,String newAppPath);
        void checkUpdateZdVersionView(String currentZdVersion,String newZdVersion);
        void getLoginModeData(String loginModeData);
        void initAppStructureResult();
    }

}
