/*
 * Runs a feedback exchange against the server. A submission made through ApiService is listed
 * back. A reply added on the server side raises the unread count, which is read through
 * DefaultApiRepository, and marking read brings the count back to 0. A separate test shows that an
 * empty submission gets status 0.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.ApiService;
import app.files.RxTransformers;
import appserver.AppServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;

/** Feedback calls: add, list, unread count, mark read. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackApiTest {

    @Before
    public void setUp() {
        AppServer.start();
    }

    @Test
    public void feedbackAddedIsListedAndAReplyIsUnreadUntilMarked() {
        ApiService api = ApiService.getInstance();
        BaseResponse added = api.submitFeedback("解压后中文文件名乱码", "qq 12345").blockingFirst();
        assertEquals(1, added.getStatus());

        // Reads page 1 of the user's feedback, where the new entry is expected first.
        List<UserFeedbackListBean> list = api.userFeedbackList("1").compose(RxTransformers.handleResult()).blockingFirst();
        assertEquals("解压后中文文件名乱码", list.get(0).getContent());
        assertEquals("qq 12345", list.get(0).getContact());

        DefaultApiRepository repository = new DefaultApiRepository(NetworkManager.getInstance().createApis());
        // No reply exists yet, so the count starts at 0.
        assertEquals(0, repository.getUnreadFeedbackCount().compose(RxTransformers.handleResult()).blockingFirst().getCount());
        // Adds a server-side reply to the submitted entry, found by its id.
        AppServer.reply(list.get(0).getId(), "已在新版本修复");
        assertEquals(1, repository.getUnreadFeedbackCount().compose(RxTransformers.handleResult()).blockingFirst().getCount());

        // markFeedbackRead takes no id; after it the unread count goes back to 0.
        assertEquals(1, api.markFeedbackRead().blockingFirst().getStatus());
        assertEquals(0, repository.getUnreadFeedbackCount().compose(RxTransformers.handleResult()).blockingFirst().getCount());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        BaseResponse added = ApiService.getInstance().submitFeedback("", "").blockingFirst();
        // Status 0 refuses the submission, but the call itself completes, so no error reaches
        // blockingFirst.
        assertEquals(0, added.getStatus());
    }
}
