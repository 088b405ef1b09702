/*
 * Declares the "my" tab's view and presenter. The view has twelve abstract callbacks covering
 * permission results, update info, sign-in and sign-out, user info, goods, red dots and refresh
 * completion, so an implementing screen must provide every one. The presenter asks for messages
 * and for an update check.
 */
package contract;

import android.view.View;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import ui.BaseView;

/** The "my" tab and its presenter. */
public interface MineContract {

    interface MyPageView extends BaseView {
        void showRegisteReadWritePermissionSucc(View view);

        void showRegisteReadWritePermissionErro(View view);

        void showSoftUpdate(SoftUpdateBean bean);

        void showAdDislikeSelected();

        void updataUserInfoView();

        void loginSuccessView();

        void logoutSuccessView();

        void showGetUserInfoDataErro();

        void showGoodsList(GoodListBean bean);

        void showRedDot(String item);

        void showAppHaveNewVersionEvent();

        void showRefreshFinish();
    }

    interface Presenter {
        /**
         * The isRedHint flag goes in with the message request, and showRedDot receives one item
         * name at a time.
         */
        void loadTxMessages(boolean isRedHint);

        void checkSoftUpdate();
    }
}
