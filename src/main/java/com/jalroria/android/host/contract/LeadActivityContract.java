/*
 * Describes plugin checking, updating and installing between a presenter and a view. The view
 * learns of failures either as a list of messages or as a progress position with an error text. It
 * learns of progress as current and total counts, and of plugins as a string map plus the init SQL
 * flag.
 */
package com.jalroria.android.host.contract;

import java.util.List;
import java.util.Map;

public class LeadActivityContract {

    public interface Presenter{
        void initCheckPluginPresenter();
        void updateCheckPluginPresenter();
        /**
         * executeInitSqlFlag is passed along with the plugin map and is not interpreted here.
         */
        void loadInsertPluginPresenter(Map<String,String> pluginsMap,int executeInitSqlFlag);
        void loadHostActionTitle();
    }

    public interface  View{
        void checkPluginError(List<String> errorList);
        void loadInsertPluginView(Map<String,String> pluginsMap,String checkPluginType,int executeInitSqlFlag);
        void installPluginError(int currentProgressValue,int totalValue,String errorMessage);
        void updatePluginView(Map<String, String> pluginsMap, int executeInitSqlFlag);
        void loadPluginProgressView(int currentValue, int totalCount,String pluginMessage);
        void loadHostActionTitleResult(String actionTitle);
    }

}
