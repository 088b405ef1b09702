/*
 * Declares the home tab's view with six abstract callbacks: service view setup, user info, the ad
 * list, the ad dislike choice, and the two outcomes of the read-write permission request, each of
 * which is handed the Android View it concerns. No presenter interface is declared.
 */
package contract;

import android.view.View;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import java.util.List;
import ui.BaseView;

/** The home tab and the presenter of its permission checks. */
public interface MainContract {

    interface MainView extends BaseView {
        void initServiceView();

        void updataUserInfoView();

        void showAdList(List<GetAdBean> list);

        void showAdDislikeSelected();

        void showRegisteReadWritePermissionErro(View view);

        void showRegisteReadWritePermissionSucc(View view);
    }
}
