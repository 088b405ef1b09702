/*
 * Runs FeedBackActivity against the test server with the Rx io and main schedulers replaced by
 * trampoline. Network work then finishes on the calling thread, and only the main looper's queued
 * work needs idling. setUp logs in and stores the token and user id, and tearDown resets the Rx
 * plugins. One test submits while logged out and checks that the list page shows. The other
 * submits while logged in, adds a server reply, and checks that opening the screen again marks the
 * reply read.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiService;
import app.config2.UserPrefs;
import app.files.RxTransformers;
import app.network.DefaultApiRepository;
import app.network.NetworkManager;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Feedback: added through the screen's dialog, listed, and a reply marked read when the list is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        AppServer.start();
        // Trampoline runs each scheduled task at once on the current thread, so the screen's
        // requests finish during the click.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        LoginBean login = ApiService.getInstance().thirdPartyLogin("2", "反馈用户", "男", "", "", "", "fb-openid", "u3")
                .compose(RxTransformers.handleResult()).blockingFirst();
        UserPrefs.putValue("token", login.getToken());
        UserPrefs.putValue("user_id", login.getUser_id());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Reads the unread count straight from the server through a new repository, separate from the
     * screen.
     */
    private int unread() {
        return new DefaultApiRepository(NetworkManager.getInstance().createApis()).getUnreadFeedbackCount()
                .compose(RxTransformers.handleResult()).blockingFirst().getCount();
    }

    @Test
    public void feedbackSentWhileLoggedOutShowsTheListedPage() {
        // A blank token sends the screen down the logged-out path, even though setUp's login still
        // exists on the server.
        UserPrefs.putValue("token", "");
        // The extras from buildAddArgs(true) give a screen whose addDialog can be filled in right
        // after setup.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new android.content.Intent().putExtras(FeedBackActivity.buildAddArgs(true))).setup().get();
        activity.addDialog.getDetailInput().setText("解压失败");
        activity.addDialog.submitButton.performClick();
        // Idling the main looper runs the UI updates posted by the submit.
        shadowOf(Looper.getMainLooper()).idle();

        // The submitted entry is listed, so the list shows and the empty view is hidden.
        assertEquals(1, activity.feedbackAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
        assertEquals(View.GONE, activity.emptyContainer.getVisibility());
    }

    @Test
    public void feedbackAddedIsListedAndItsReplyReadOnTheList() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new android.content.Intent().putExtras(FeedBackActivity.buildAddArgs(true))).setup().get();
        // Idles first so any load queued at start finishes before the dialog is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        activity.addDialog.getDetailInput().setText("分卷压缩包解压失败");
        activity.addDialog.getRelationInput().setText("13800000000");
        activity.addDialog.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Counts through the adapter attached to the RecyclerView on screen.
        assertEquals(1, list.getAdapter().getItemCount());
        UserFeedbackListBean sent = activity.feedbackAdapter.getItem(0);
        assertEquals("分卷压缩包解压失败", sent.getContent());
        assertEquals("13800000000", sent.getContact());

        AppServer.reply(sent.getId(), "请更新到最新版本");
        assertEquals(1, unread());
        // A second screen built with no extras opens on the list, and showing it must mark the
        // reply read, so the count drops from 1 to 0.
        Robolectric.buildActivity(FeedBackActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unread());
    }
}
