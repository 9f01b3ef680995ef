package com.jalroria.android.host.contract;

import java.util.List;
import java.util.Map;

/**
 * Holds the presenter and view interfaces for plugin checking, installing and updating. The views
 * report progress counts and the name of any failed plugin.
 */
public class LeadActivityContract {

    public interface Presenter{
        void initCheckPluginPresenter();
        void updateCheckPluginPresenter();
        /**
         * pluginPosition is passed along with the plugin map and is not interpreted here.
         */
        void loadInsertPluginPresenter(Map<String,String> plugin,int pluginPosition);
        void loadHostActionTitle();
    }

    public interface  View{
        void checkPluginError(List<String> errorList);
        void loadInsertPluginView(Map<String,String> plugin,String mainActivity,int pluginSize);
        void installPluginError(int currentInstallNumber,int errorNumber,String errorPlugin);
        void updatePluginView(Map<String, String> plugin, int updateSize);
        void loadPluginProgressView(int currentUpdateNumber, int errorNumber,String errorPlugin);
        void loadHostActionTitleResult(String actionTitle);
    }

}
