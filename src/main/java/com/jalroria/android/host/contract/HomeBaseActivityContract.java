/*
 * Declares the home screen's presenter loads and the view callbacks that receive them: survey
 * module success or error, wave progress and icon rows as ContentValues lists, an action title
 * string, and menu entries as string maps. loadWaveProgressIconView is overloaded, once with no
 * arguments and once with the icon rows.
 */
package com.jalroria.android.host.contract;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public class HomeBaseActivityContract {

    public interface Presenter{
        void loadSurveyModulePresenter();
        void loadWaveProgressListDataPresenter();
        void loadHostActionTitlePresenter();
        void loadActionMenuPresenter();
    }

    public interface View{
        void loadSurveyModuleViewSuccess();
        void loadSurveyModuleViewError();
        void loadWaveProgressIconView();
        void loadWaveProgressIconView(List<ContentValues> iconViewListData);
        void loadWaveProgressListDataView(List<ContentValues> waveProgressListData);
        void loadHostActionTitleResult(String actionTitle);
        void loadActionMenuDataView(List<Map<String,String>> menuListData);
    }

}
