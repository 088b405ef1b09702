/*
 * Declares empty view and presenter types for a compress task list.
 */
package contract;

import ui.BaseView;

/**
 * 压缩任务列表（无业务方法）。
 */
public interface ZipTaskContract {

    interface View extends BaseView {
    }

    interface Presenter {
    }
}
