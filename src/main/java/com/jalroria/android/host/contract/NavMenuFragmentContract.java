/*
 * Left navigation menu contract: the presenter is asked for items by an ITEM_TERM string, and the
 * view receives NAV_ITEM_DTO items or an error message.
 */
package com.jalroria.android.host.contract;

import com.jalroria.android.host.dto.NAV_ITEM_DTO;

import java.util.List;

public class NavMenuFragmentContract {

    public interface Presenter{
        void loadLeftNavMenuListDataPresenter(String ITEM_TERM);
    }

    public interface View{
        void LoadLeftNavMenuListDataResultSuccess(List<NAV_ITEM_DTO> navItemList);
        void LoadLeftNavMenuListDataResultError(String errorMessage);
    }

}
