/*
 * Records the order of BaseActivity's and BaseFragment's lifecycle hooks in a shared static list.
 * Each test subclass appends an entry from its hooks, and TestPresenter appends one when it is
 * attached. The test builds the activity and then commits the fragment into the activity's content
 * view. The list is cleared between the two steps, so each expectation covers one host.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.R;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import presenter.BasePresenter;
import ui.BaseView;

/**
 * The screens read their intent in setupData before setupViews builds on it, and a fragment's
 * initView/initEventAndData run once BaseFragment has injected and attached its presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHookOrderTest {

    /**
     * It is static so the nested classes, which Robolectric and the fragment manager create, can
     * reach it; the test clears it before each phase.
     */
    static final List<String> calls = new ArrayList<>();

    public static class TestPresenter extends BasePresenter<BaseView> {
        @Override
        public void attachView(BaseView view) {
            super.attachView(view);
            calls.add("attachView");
        }
    }

    public static class TestActivity extends BaseActivity<TestPresenter> {
        @Override
        public int getLayoutResId() {
            return R.layout.list_content;
        }

        @Override
        public void inject() {
            calls.add("inject");
            // inject has to set presenter, because the base class attaches it right afterwards, as
            // the recorded order shows.
            presenter = new TestPresenter();
        }

        @Override
        public void setupData() {
            calls.add("setupData");
        }

        @Override
        public void setupViews() {
            calls.add("setupViews");
        }
    }

    public static class TestFragment extends BaseFragment<TestPresenter> {
        @Override
        public int getLayoutId() {
            return R.layout.list_content;
        }

        @Override
        public void inject() {
            calls.add("fragment inject");
            mPresenter = new TestPresenter();
        }

        @Override
        public void initView(View view) {
            // Records only whether a view was passed in.
            calls.add("initView " + (view != null));
        }

        @Override
        public void initEventAndData() {
            // Records whether the presenter's view is this fragment, which proves attachView ran
            // before this hook.
            calls.add("initEventAndData " + (mPresenter.view == this));
        }
    }

    @Test
    public void hooksRunAfterInjectionInTheOrderTheScreensExpect() {
        calls.clear();
        // setup drives create, start and resume, so every activity hook has run by the time it
        // returns.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(List.of("inject", "attachView", "setupData", "setupViews"), calls);
        // getViewContext returns the activity itself.
        assertSame(activity, activity.getViewContext());

        calls.clear();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.content, new TestFragment()).commitNow();
        assertEquals(List.of("fragment inject", "attachView", "initView true", "initEventAndData true"), calls);
    }
}
