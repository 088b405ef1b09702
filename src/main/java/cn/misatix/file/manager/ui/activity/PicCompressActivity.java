/*
 * Hosts PicCompressFragment under a toolbar with two states: the normal navigation bar, or an edit
 * bar with cancel and select-all. Toolbar taps set editMode and allSelected here and push the same
 * state into the fragment, and activity results are forwarded to the fragment as well.
 * ShowPraiseCloseEvent is received on the main thread through a subscription held by the
 * presenter, and each event opens the rating dialog. Both the back arrow and the system back post
 * an event asking the main screen to show its bottom tabs again.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.misatix.file.manager.ui.fragment.PicCompressFragment;

import presenter.BasePresenter;

import app.dialog.PraiseDialog;

import app.files.ActivityHelper;

import app.config.AppConfig;

import res.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import bus.RxBus;

public class PicCompressActivity extends BaseActivity implements View.OnClickListener {


  public FrameLayout containerLayout;
  /**
   * Either reused from the fragment manager or newly added in setupViews; onClick and
   * onActivityResult call into it.
   */
  public PicCompressFragment picFragment;

  public RelativeLayout editBar, navigationBar;
  public TextView selectAllText;
  public TextView centerTitle;

  @Override public int getLayoutResId() {
    return R.layout
        .activity_pic_compress;
  }

  public boolean editMode;
  public PraiseDialog praiseDialog;


  /**
   * 接收点击评分弹窗
   *
   * @param event 事件
   * @throws Exception 异常
   */
  private void onPraiseCloseEvent(ShowPraiseCloseEvent event) throws Exception {
    // The location is read but handlePraiseLocation ignores it, so every event shows the dialog.
    int location = event.getLocation();
    handlePraiseLocation(location);
  }

  @Override
  public void setupViews() {
    // The subscription is made before the fragment check, so the early return below still leaves
    // it active.
    registerPraiseEvent();
    // After the activity is recreated, the fragment manager restores the fragment; reusing it
    // avoids stacking a second copy in the container.
    Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_container);
    if (existing instanceof PicCompressFragment) {
      picFragment = (PicCompressFragment) existing;
      return;
    }
    picFragment = PicCompressFragment.newInstance();
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.fl_container, picFragment);
    transaction.show(picFragment);
    transaction.commit();
  }

  @Override
  public void setupData() {
    ActivityHelper.initStatusBar(this);
    setImmersiveMode(true);
    // Views are bound here, in setupData, so during setupViews the view fields are still null;
    // setupViews touches only the fragment manager.
    bindViews();
  }

  public final void bindViews() {
    centerTitle = findViewById(R
        .id.tv_navigation_bar_center);
    editBar = findViewById(R.id.rl_nav_edit);
    navigationBar = findViewById(R.id.rl_navigation_bar);
    selectAllText = findViewById(R
        .id.tv_nav_allselec);
    containerLayout = findViewById(R
        .id.fl_container);
    centerTitle.setText("图片大小压缩");
    // The title changes only when the package name equals this exact value.
    if (getPackageName().equals("cn.daltaro.zld.zipviewer")) {
      centerTitle.setText("图片智能压缩");
    }
    findViewById(R.id.iv_navigation_bar_left)
        .setOnClickListener(this);
    findViewById(R.id.iv_navigation_bar_right)
        .setOnClickListener(this);
    findViewById(R.id.tv_nav_cansel)
        .setOnClickListener(this);
    findViewById(R.id.tv_nav_allselec)
        .setOnClickListener(this);
  }

  public final void registerPraiseEvent() {
    // The disposable is handed to the presenter, so the subscription ends whenever the presenter
    // disposes it.
    presenter.addDisposable(RxBus.get().toObservable(
        ShowPraiseCloseEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onPraiseCloseEvent)
    );
  }

  /**
   * Leaving edit mode also resets the select-all label and flag, so the next entry starts
   * unselected; entering edit mode leaves them as they are.
   */
  public void setEditMode(boolean edit) {
    this.editMode = edit;
    if (edit) {
      navigationBar.setVisibility(View.GONE);
      editBar.setVisibility(View.VISIBLE);
    } else {
      navigationBar.setVisibility(View.VISIBLE);
      editBar.setVisibility(View.GONE);
      selectAllText.setText("全选");
      allSelected = false;
    }
  }

  public boolean allSelected;

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_navigation_bar_left) {
      RxBus.get().post(new MainActivityShowBottomTabEvent(true));
      finish();
    } else if (v.getId() == R.id.iv_navigation_bar_right) {
      setEditMode(true);
      // editMode was just set to true, so the fragment always receives true here.
      picFragment.setEditMode(editMode);
    } else if (v.getId() == R.id.tv_nav_cansel) {
      setEditMode(false);
      picFragment.setEditMode(false);
    } else if (v.getId() == R.id.tv_nav_allselec) {
      // The flag toggles and the label names the opposite action; the first tap sets it to true
      // and shows the all_not_select string.
      allSelected = !allSelected;
      if (allSelected) {
        selectAllText.setText(getString(
            R.string.all_not_select));
      } else {
        selectAllText.setText(getString(
            R.string.all_select));
      }
      picFragment.syncSelectionWithAdapter(allSelected);
    }
  }

  @Override
  public void inject() {
    if (presenter == null) {
      presenter = new BasePresenter<>();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode,
      @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded so the fragment receives results for the requests it started, after the base class
    // has handled them.
    picFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override public void onBackPressed() {
    // Posts the same event as the back arrow, so both ways out restore the bottom tabs.
    RxBus.get().post(new MainActivityShowBottomTabEvent(true));
    super.onBackPressed();
  }

  public final void showPraiseDialog() {
    if (praiseDialog == null) {
      praiseDialog = new PraiseDialog(PicCompressActivity.this);
    }
    // The dialog instance is reused, but the rating config and listener are bound again on every
    // show.
    praiseDialog.bindConfig(
        AppConfig.getConfigBean().getInduce_praise_config());
    praiseDialog.setOnPraiseListener(
        new PraiseDialog.PraiseListener() {
          @Override
          public void onClose() {
          }

          @Override
          public void onPraise() {
            // A praise tap sets the pending flag through setPraisePending; closing the dialog does
            // nothing.
            setPraisePending(true);
          }
        });
    praiseDialog.show();
  }

  public final void handlePraiseLocation(int location) {
    showPraiseDialog();
  }
}
