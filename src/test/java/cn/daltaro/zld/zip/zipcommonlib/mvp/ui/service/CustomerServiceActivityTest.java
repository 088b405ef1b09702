/*
 * Checks the customer-service screen against a customer_service config entry and the local
 * AppServer. Entries whose is_show is true are shown and the false one is hidden. The help list
 * fills problemAdapter with as many items as the server returns. Tapping the feedback entry posts
 * an event, and tapping the phone entry opens a dialer. setUp starts the server and moves Rx io
 * and main-thread work onto the trampoline, so requests finish inside activity setup; tearDown
 * puts both plugin handlers back. A second case sets an empty config, and the screen then hands
 * off to the web page and finishes.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.ApiService;
import app.config2.ConfigManager;
import app.files.RxTransformers;
import appserver.AppServer;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.daltaro.zld.zipviewer.R;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The customer-service hub draws the ways its config offers, and lists the common questions from the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Before
    public void setUp() {
        AppServer.start();
        // Trampoline runs each scheduled task on the calling thread, so the help-list request and
        // its UI update finish before setup() returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The plugin handlers are static, so without this reset later tests in the same JVM would
        // keep running on the trampoline.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theHubShowsItsConfiguredWaysAndTheServersQuestions() {
        // The array order (4, 5, 2) differs from the position values, and the text check on
        // tv_postion5 shows the screen places each way by its position field, not by its index in
        // the array.
        ConfigManager.put("customer_service", "{\"way\":["
                + "{\"position\":4,\"is_show\":true,\"text\":\"意见反馈\",\"realize\":\"提交问题\"},"
                + "{\"position\":5,\"is_show\":true,\"text\":\"电话客服\",\"realize\":\"400-000-0000\"},"
                + "{\"position\":2,\"is_show\":false,\"text\":\"微信客服\",\"realize\":\"kefu\"}]}");
        CustomerServiceActivity hub = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper so visibility and texts are final
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_feedback).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.ll_wx).getVisibility());
        assertEquals("电话客服", ((TextView) hub.findViewById(R.id.tv_postion5)).getText().toString());
        // The expected count is fetched from the same endpoint with the same arguments instead of
        // being fixed, so the test follows whatever the server's help list holds.
        int served = ApiService.getInstance().getHelpList("1", "3").compose(RxTransformers.handleResult())
                .blockingFirst().size();
        assertEquals(served, hub.problemAdapter.getItemCount());

        // The observer is subscribed before the click, and exactly one FeedBackEvent must arrive
        // from that single tap.
        TestObserver<FeedBackEvent> feedback = RxBus.getInstance().observe(FeedBackEvent.class).test();
        hub.findViewById(R.id.ll_feedback).performClick();
        feedback.assertValueCount(1);

        hub.findViewById(R.id.ll_phone).performClick();
        // The dialog message is a prefix followed by the realize value of the position-5 way; its
        // right button leads to the dial intent checked below.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals("客服电话：400-000-0000", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent dial = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void withNothingConfiguredItOpensTheServicePageAndCloses() {
        // With an empty value, the screen starts CommonWebviewActivity during setup and finishes
        // itself, so no ways are drawn.
        ConfigManager.put("customer_service", "");
        CustomerServiceActivity hub = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        assertEquals(CommonWebviewActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }
}
