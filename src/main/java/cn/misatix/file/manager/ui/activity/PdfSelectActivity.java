/*
 * Hosts a file list fragment for picking PDFs, keeps the picked paths in selectList, and sends
 * them on to compression or zipping. showZipFileSelect adds or removes a path per check change,
 * keeps the list free of duplicates, and updates the count label. The recover button opens
 * PdfCompressActivity with exactly one path, and the zip button passes the whole list to
 * ComfirZipActivity. The select-all button first asks the presenter for read/write permission; the
 * success callback routes back into clickView, which opens FileManagerActivity.
 */
package cn.misatix.file.manager.ui.activity;

import cn.daltaro.zld.zipviewer.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;

import java.util.ArrayList;
import java.util.List;

import contract.FileSelectContract;

import app.files.ActivityHelper;
import app.files.ListUtils;


import app.files3.PermissionPresenter;

public class PdfSelectActivity extends BaseActivity<PermissionPresenter>
    implements
    FileSelectContract.SelectView,
    View.OnClickListener {

  public ImageView backImage;
  public TextView centerTitle;
  public TextView selectAllText;
  /**
   * Holds the checked paths in the order they were first checked, with no duplicates.
   */
  public List<String> selectList = new ArrayList<>();

  public FrameLayout fragmentContainer;
  public LinearLayout loadingLayout;
  public FileTabListFragment fileListFragment;

  @Override public int getLayoutResId() {
    return R.layout.activity_pdf_select;
  }

  @Override
  public void setupViews() {
    bindViews();
    addFileListFragment();
  }

  @Override
  public void showZipFileSelect(String path, boolean isCheck) {
    new StringBuilder().append("showZipFileSelect").append(path).append(isCheck);
    // Adding a path that is already present, or removing one that is absent, changes nothing, so
    // repeated callbacks keep the count correct.
    if (isCheck) {
      if (!selectList.contains(path)) {
        selectList.add(path);
      }
    } else {
      if (selectList.contains(path)) {
        selectList.remove(path);
      }
    }
    new StringBuilder().append("selectList.size():").append(selectList.size());
    selectNumText.setText(selectList.size() + "");
  }

  @Override
  public void setupData() {
    ActivityHelper.initStatusBar(this);
    setImmersiveMode(true);

  }

  @Override
  public void inject() {
    if (presenter == null) {
      presenter = new PermissionPresenter();
    }
  }

  /**
   * On permission success the same view is handed back, so clickView can tell which button asked.
   */
  @Override public void showRegisteReadWritePermissionSucc(View v) {
    clickView(v);
  }

  //显示加载动画
  @Override
  public void showLoading() {
    loadingLayout.setVisibility(View.VISIBLE);
  }

  //隐藏加载动画
  public void hideLoading() {
    loadingLayout.setVisibility(View.GONE);
  }

  public final void addFileListFragment() {
    // The fragment goes into the container bound as fragmentContainer and is committed
    // immediately.
    fileListFragment = FileTabListFragment.newInstance(13);
    FragmentTransaction transaction =
        getSupportFragmentManager()
            .beginTransaction();
    transaction.add(R.id.framelayout, fileListFragment)
        .show(fileListFragment);
    transaction.commit();
  }

  public final void bindViews() {
    backImage = (ImageView) findViewById(R.id.iv_navigation_bar_left);
    centerTitle = (TextView) findViewById(R.id.tv_navigation_bar_center);
    selectAllText = (TextView) findViewById(
        R.id.tv_allselec);

    fragmentContainer =
        (FrameLayout) findViewById(R.id.framelayout);

    loadingLayout = (LinearLayout) findViewById(
        R.id.ll_loading);
    selectNumText = (TextView) findViewById(R.id.tv_select_num);
    pdfZipText = (TextView) findViewById(R.id.tv_pdf_zip);

    recoverLayout =
        (LinearLayout) findViewById(R.id.ll_recover);

    recoverText = (TextView) findViewById(R.id.tv_recover);
    selectCountText =
        (TextView) findViewById(R.id.tv_selec_num);

    backImage.setOnClickListener(this);
    selectAllText.setOnClickListener(this);
    pdfZipText.setOnClickListener(this);
    recoverLayout.setOnClickListener(this);
  }


  /**
   * 刷新选择项数量
   */
  public final void refreshSelectCount() {
    // This counts the fragment's checked paths rather than selectList, so it agrees with
    // showZipFileSelect only when both sources hold the same entries.
    selectNumText.setText("" + fileListFragment.getCheckedPaths().size());
  }

  public final void clickView(View view) {
    // Only the select-all view does anything here; any other view passed in is ignored.
    if (view.getId() == R.id.tv_allselec) {
      startActivityWithBundle(FileManagerActivity.class,
          FileManagerActivity.getCompressPdfBundle(true));
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_navigation_bar_left) {
      finish();
    } else if (v.getId() == R.id.tv_allselec) {
      presenter.onReadWritePermissionClick(v);
    } else if (v.getId() == R.id.ll_recover) {
      // A null or empty list stops here with a toast.
      if (ListUtils.isNullOrEmpty(
          selectList)) {
        showToast("请先选择文件");
        return;
      }
      // More than one path also stops here, so PdfCompressActivity only ever receives
      // selectList.get(0).
      if (this.selectList.size() > 1) {
        showToast("暂只支持单个压缩");
        return;
      }
      startActivityWithBundle(PdfCompressActivity.class,
          PdfCompressActivity.buildArguments(this.selectList.get(0)));
    } else if (v.getId() == R.id.tv_pdf_zip) {
      if (ListUtils.isNullOrEmpty(
          selectList)) {
        showToast("请先选择文件");
        return;
      }
      startActivityWithBundle(ComfirZipActivity.class,
          ComfirZipActivity.createArgs(selectList));
    }
  }

  @Override public void showRegisteReadWritePermissionErro(View v) {

  }

  /**
   * These labels and the recover layout are assigned in bindViews and stay null until setupViews
   * has run.
   */
  public TextView selectNumText, pdfZipText;
  public LinearLayout recoverLayout;
  public TextView recoverText;
  public TextView selectCountText;
}
