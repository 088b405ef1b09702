/*
 * Relays five RxBus events to a ZipTabContract.View on the main thread: a ZipTabEvent selects the
 * tab it carries, an UnzipListUpdataEvent refreshes the unzip list, and login, logout and
 * user-info update events all refresh the user info. The presenter keeps no state of its own;
 * attachView runs the base setup and then subscribeEvents, whose subscriptions are registered with
 * attachDisposable.
 */
package app.main;

import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import bus.RxBus;

import presenter.BasePresenter;

import selectedPaths.ZipTabContract;

import app.rx.SchedulerProvider;

public class ZipTabPresenter extends BasePresenter<ZipTabContract.View> implements ZipTabContract.Presenter {

    /**
     * The tab value is taken from the event as is and passed to the view.
     */
    private void onZipTabEvent(ZipTabEvent event) throws Exception {
        view.selectTab(event.getTab());
    }

    private void onUnzipListUpdated(UnzipListUpdataEvent event) throws Exception {
        view.updateUnzipList();
    }

    /**
     * These three auth handlers lead to the same refreshUserInfo call.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.refreshUserInfo();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.refreshUserInfo();
    }

    private void onUpdateUserInfoEvent(UpdataUserInfoEvent event) throws Exception {
        view.refreshUserInfo();
    }

    @Override
    public void attachView(ZipTabContract.View view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Each call adds another subscription per event type, so a second call would deliver every
     * event to the view twice.
     */
    public final void subscribeEvents() {
        attachDisposable(RxBus.getDefault().toObservable(ZipTabEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onZipTabEvent(event);
                })
        );
        attachDisposable(RxBus.getDefault().toObservable(UnzipListUpdataEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onUnzipListUpdated(event);
                })
        );
        attachDisposable(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onLoginEvent(event);
                })
        );
        attachDisposable(RxBus.getDefault().toObservable(LogoutEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onLogoutEvent(event);
                })
        );
        attachDisposable(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(event -> {
                    onUpdateUserInfoEvent(event);
                })
        );
    }

}
