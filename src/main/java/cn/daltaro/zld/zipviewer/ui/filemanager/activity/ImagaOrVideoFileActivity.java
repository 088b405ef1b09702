/*
 * Shows the device's images (source 5) or videos (source 6) in a three-column grid with sticky
 * date headers, and lets the user select items and copy, move, delete, share, rename, zip or unzip
 * them. readIntent sets the source and add-to-zip flag, loadFileList asks FileListPresenter for
 * the matching list, and showFileList puts the result into ImgOrVideoAdapter. Selection state
 * lives in the adapter and is mirrored into selectedPaths through refreshSelectedPaths, and every
 * file operation reads that list. Presenter callbacks end each operation by leaving selection mode
 * and reloading the list.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.common.util.FileIconResolver;
import cn.daltaro.zld.common.util.FooterViewFactory;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.contract.filemanager.FileListContract;
import cn.daltaro.zld.zip.zipcommonlib.mvp.presenter.filemanager.FileListPresenter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.InputDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.util.FileIntentUtils;
import cn.daltaro.zld.zip.zipcommonlib.util.FileUtils;
import cn.daltaro.zld.zip.zipcommonlib.util.ListUtils;
import cn.daltaro.zld.zip.zipcommonlib.util.ToastUtils;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyChangeListener;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyItemDecoration;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.FileManagerImgOrVideoAdapter;
import cn.daltaro.zld.zipviewer.ui.filemanager.adapter.ImgOrVideoAdapter;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;
import cn.daltaro.zldkj.baselibrary.mvp.presenter.BasePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xw.repo.XEditText;

import f.b.a.d.c0;
import f.b.a.d.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FileListContract.View, so the presenter pushes loaded lists and operation results
 * back through showFileList and the on...Success callbacks. The public static helpers give other
 * code access to private members and the presenter.
 */
public class ImagaOrVideoFileActivity extends BaseActivity<FileListPresenter>
    implements FileListContract.View {

  @BindView(R.id.ll_loading)
  public LinearLayout llLoading;
  @BindView(R.id.iv_loading_icon)
  public ImageView ivLoadingIcon;
  @BindView(R.id.iv_nav_back)
  public ImageView ivNavBack;
  @BindView(R.id.tv_navigation_bar_title)
  public TextView tvNavigationBarTitle;
  @BindView(R.id.btn_zip)
  public Button btnZip;
  @BindView(R.id.tv_nav_selec_text)
  public TextView tvNavSelecText;
  @BindView(R.id.tv_nav_allselec)
  public TextView tvNavAllselec;
  @BindView(R.id.tv_nav_cansel)
  public TextView tvNavCansel;
  @BindView(R.id.recycler_view_file)
  public RecyclerView recyclerViewFile;
  @BindView(R.id.fileManagerOpView)
  public FileManagerOpView fileManagerOpView;
  @BindView(R.id.ll_empty)
  public LinearLayout llEmpty;
  @BindView(R.id.rl_nav)
  public RelativeLayout rlNav;
  @BindView(R.id.rl_nav_edit)
  public RelativeLayout rlNavEdit;
  @BindView(R.id.iv_show)
  public ImageView ivShow;

  @BindView(R.id.tv_allselec)
  public TextView tvAllselec;
  @BindView(R.id.iv_file_selec)
  public ImageView ivFileSelec;
  @BindView(R.id.stickyHeadContainer)
  public StickyHeadContainer stickyHeadContainer;
  @BindView(R.id.rl_main)
  public RelativeLayout rlMain;

  /**
   * Chosen in readIntent from the launching Bundle; loadFileList, the title, the item click and
   * the share path all branch on it, and any value other than 5 or 6 loads nothing.
   */
  public int sourceOfJump = 0;//是从哪个地方跳转的，5为图片，6为视频
  public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
  /**
   * When true, selection mode shows btnZip instead of the bottom operation bar, and setupOpView
   * enters selection mode as soon as the screen is built.
   */
  public boolean isAddZip = false;
  public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";
  /**
   * Handed to both adapters when they are built, then replaced by the presenter's list in
   * showFileList; the rename duplicate check and getSelectedFilePathsString read whatever list it
   * holds at that moment.
   */
  public List<FileBean> fileList = new ArrayList<>();
  public List<FileBean> fileItems = new ArrayList<>();//文件类型的条目
  public FileManagerImgOrVideoAdapter fileManagerAdapter;
  public ImgOrVideoAdapter imgOrVideoAdapter;
  /**
   * Paths that every operation acts on; refreshSelectedPaths swaps in the adapter's list, while
   * toggleItemSelection edits it in place.
   */
  public List<String> selectedPaths = new ArrayList<>();

  //弹窗
  public NavMorePopup navMorePopup;
  public OpMorePopup opMorePopup;
  public NavSortPopup navSortPopup;
  public FileDetailPopup detailPopup;
  public TargetFolderPopup targetFolderPopup;
  public BaseHitDialog hitDialog;
  public InputDialog inputDialog;
  /**
   * Kept so the reused rename dialog can drop the previous watcher before adding a new one;
   * otherwise each opening would stack another comma filter on the same field.
   */
  private TextWatcher renameWatcher;
  public int currentPosition = 0;//当前吸顶条目的位置
  @Override
  public int getLayoutId() {
    return R.layout.activity_file_list;
  }

  @Override
  public void initView() {
    // setupOpView builds imgOrVideoAdapter first, and showFileList and the selection helpers need
    // it. setupOpView and loadFileList read isAddZip and sourceOfJump, which readIntent sets in
    // initData, so they only take effect if initData has already run.
    setupOpView();
    llLoading.setVisibility(View.VISIBLE);
    f.d.a.b_2.a(mActivity).a("file:///android_asset/loading.gif")
        .a(ivLoadingIcon);
    // The loading layout shown just above stays visible until showFileList hides it.
    loadFileList();
  }

  @Override
  public void initData() {
    // The title and sticky header are set only for sources 5 and 6; any other source leaves both
    // unchanged.
    readIntent();
    //图片
    if (sourceOfJump == 5) {
      tvNavigationBarTitle.setText("图片");
      stickyHeadContainer.setVisibility(View.VISIBLE);
    } else if (sourceOfJump == 6) {//视频
      tvNavigationBarTitle.setText( "视频");
      stickyHeadContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void initPresenter() {
    mPresenter = new FileListPresenter();
  }



  /**
   * 显示重命名对话框
   */
  private void showRenameDialog(boolean isDir, String targetPath) {
    // The dialog is created once and reused, so the title, text, watcher and listener are all set
    // again on each call.
    if (inputDialog == null) {
      inputDialog =
          new InputDialog(mActivity, getString(R.string.dialog_title_newfolder), null, null);
    }
    XEditText editText = inputDialog.getEditText();
    //修改默认标题
    inputDialog.setTitleText(getString(R.string.dialog_title_rename));
    //设置输入框内容
    editText.setText(new File(targetPath).getName());
    //过滤字符串
    if (renameWatcher != null) {
      editText.removeTextChangedListener(renameWatcher);
    }
    // Strips commas as they are typed. For example, typing "a,b" makes the text "ab" with the
    // cursor at index 1, the comma's old place, clamped to the new length. The setText call fires
    // the watcher again, but the second pass finds no comma and stops.
    renameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString();
        if (content.contains(",")) {
          int index = content.indexOf(",");
          String filtered = content.replace(",", "");
          editText.setText(filtered);
          editText.setSelection(Math.min(index, filtered.length()));
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    editText.addTextChangedListener(renameWatcher);

    //设置监听
    inputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
      @Override
      public void onCancel() {
        inputDialog.dismissDialog();
      }

      @Override
      public void onConfirm() {
        // The name is trimmed before checking, so input of only spaces counts as empty.
        String targetName = editText.getText().toString().trim();
        if (TextUtils.isEmpty(targetName)) {
          showToast(getString(R.string.toast_edit_empty));
        } else {
          //判断是否重复
          for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getName().equals(targetName)) {
              ToastUtils.show(ImagaOrVideoFileActivity.this.getString(R.string.toast_filename_repetition));
              return;
            }
          }
          inputDialog.dismissDialog();

          // The second argument is the typed name, which already carries the extension.
          z.c(targetPath,
              targetName);

          showToast(getString(R.string.toast_rename_suc));
          //重新加载数据
          resetNavBar();
          loadFileList();
        }
      }
    });
    //显示窗口
    inputDialog.showDialog();
  }

  /**
   * 显示目标文件夹弹窗，复制和移动用
   */

  private void showTargetFolderPopup(boolean isMove) {
    // Built once; the listener is set again on each call because it captures isMove.
    if (targetFolderPopup == null) {
      targetFolderPopup = new TargetFolderPopup(mActivity);
      targetFolderPopup.p(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
    //是否移动方式打开
    targetFolderPopup.setMoveMode(isMove);
    // selectedPaths is read when a folder is picked, not when the popup opens, so it uses the
    // selection as it stands at that time.
    targetFolderPopup.setOnTargetSelectedListener(targetPath -> {
      //复制或移动文件
      if (isMove) {
        mPresenter.moveFiles(selectedPaths, targetPath);
      } else {
        mPresenter.copyFiles(selectedPaths, targetPath);
      }
    });
    targetFolderPopup.K();
  }

  //操作更多弹窗

  private void showOpMorePopup() {
    // Built once and anchored to the bottom operation bar at the end of this method.
    if (opMorePopup == null) {
      opMorePopup = new OpMorePopup(mActivity);
      opMorePopup.p(Gravity.RIGHT | Gravity.TOP);
      //指定背景透明
      opMorePopup.e(0);
    }
    //是否显示重命名和属性跳转
    if (selectedPaths != null && selectedPaths.size() == 1) {
      opMorePopup.setSingleSelect(true);
    } else {
      opMorePopup.setSingleSelect(false);
    }

    opMorePopup.setOnOpMoreClickListener(new OpMorePopup.OnOpMoreClickListener() {
          @Override
          public void onCopy() {
            //复制
            if (ListUtils.isEmpty(selectedPaths)) {
              showToast(getString(R.string.toast_copy_file));
              return;
            }
            //弹窗选择需要复制到的目标文件夹
            showTargetFolderPopup(false);
          }

          @Override
          public void onMove() {
            //移动
            if (ListUtils.isEmpty(selectedPaths)) {
              showToast(getString(R.string.toast_move_file));
              return;
            }
            showTargetFolderPopup(true);
          }

          @Override
          public void onRename() {
            //重命名
            if (ListUtils.isEmpty(selectedPaths)) {
              showToast("请先选择需要重命名的文件");
            }else{
              // Opens the rename dialog for the first selected path, which is the only one when
              // the single-select entries are enabled.
              ImagaOrVideoFileActivity.showRenameDialog( ImagaOrVideoFileActivity.this,false,selectedPaths.get(0));
            }
          }

          @Override
          public void onDetail() {
            //属性
            if (ListUtils.isEmpty(selectedPaths)) {
              showToast("请先选择需要查看的详情文件");
            }else{
              ImagaOrVideoFileActivity.showFileDetail( ImagaOrVideoFileActivity.this,selectedPaths.get(0));
            }
          }
        });
    opMorePopup.d(fileManagerOpView);
  }

  /**
   * 读取Intent
   */
  private void readIntent() {
    //通过bundle取出传递值
    Bundle bundle = getIntent().getExtras();
    sourceOfJump = bundle.getInt(KEY_SOURCE_OF_JUMP);
    isAddZip = bundle.getBoolean(KEY_IS_ADD_ZIP);
  }

  /**
   * 加载文件列表
   */
  private void loadFileList() {
    // Maps source 5 to loadFiles(10) and source 6 to loadFiles(9); the presenter answers through
    // showFileList.
    if (sourceOfJump == 5) {//图片
      mPresenter.loadFiles(10);
    } else if (sourceOfJump == 6) {//视频
      mPresenter.loadFiles(9);
    }
  }

  @Override
  public void showFileList(List<FileBean> list) {
    this.fileList = list;
    llLoading.setVisibility(View.GONE);
    imgOrVideoAdapter.setList(list);
    for (int i = 0; i < list.size(); i++) {
      FileBean fileBean = list.get(i);
      if (fileBean.getItemType() == 2) {
        fileItems.add(fileBean);
      }
    }
    if (ListUtils.isEmpty(list)) {
      llEmpty.setVisibility(View.VISIBLE);
    } else {
      llEmpty.setVisibility(View.GONE);
    }
  }

  //选中文件的路径转换成字符串
  private String getSelectedFilePathsString() {
    List<String> selectedPaths = new ArrayList<>();
    for (int i = 0; i < fileList.size(); i++) {
      FileBean file = fileList.get(i);
      if (file.getItemType() == 2 && file.isSelect()) {
        selectedPaths.add(file.getPath());
      }
    }
    return c0.a(selectedPaths);
  }

  /**
   * 为本界面设置适配器
   */
  private void setupFileAdapter() {
    fileManagerAdapter = new FileManagerImgOrVideoAdapter(fileList);
    //设置底部布局
    fileManagerAdapter.addFooterView(FooterViewFactory.createFooterView((Context) mActivity));
    //设置布局管理器
    recyclerViewFile.setLayoutManager(new GridLayoutManager(mActivity,3));
    //给RecyclerView 设置适配器
    recyclerViewFile.setAdapter(fileManagerAdapter);
    //adapter添加监听器
    fileManagerAdapter.setOnItemClickListener(
        (BaseQuickAdapter adapter, View view, int position) -> {
          FileBean fileBean = (FileBean) adapter.getItem(position);
          int type = adapter.getItemViewType(position);
          if (2 == type) {
            FileIntentUtils.openFile(mActivity, new File(fileBean.getPath()));
          }
        });
    fileManagerAdapter.setOnItemLongClickListener(
        (BaseQuickAdapter adapter, View view, int position) ->{
          if(!fileManagerAdapter.isSelectMode()){
            enterSelectionMode();
          }
          //长按
          return false;
        } );
    //选择框的点击事件
    fileManagerAdapter.setOnItemChildClickListener(
        (BaseQuickAdapter adapter, View view, int position) -> {
          FileBean fileBean = fileManagerAdapter.getItem(position);
          if (view.getId() == R.id.iv_file_selec) {
            toggleItemSelection(fileBean, position);
          }
        });
  }
  /**
   * The static helpers from here on expose private members and private methods to code outside
   * this class.
   */
  public static void showTargetFolder( ImagaOrVideoFileActivity imagaOrVideoFileActivity,boolean addZip) {
    imagaOrVideoFileActivity.showTargetFolderPopup(addZip);
  }

  public static void showRenameDialog( ImagaOrVideoFileActivity imagaOrVideoFileActivity, boolean addZip, String s) {
    imagaOrVideoFileActivity.showRenameDialog(addZip,s);
  }

  public static void showFileDetail(ImagaOrVideoFileActivity imagaOrVideoFileActivity, String s) {
    imagaOrVideoFileActivity.showFileDetailPopup(s);
  }

  public static void showDeleteConfirm(ImagaOrVideoFileActivity imagaOrVideoFileActivity, List list) {
    imagaOrVideoFileActivity.showDeleteConfirm(list);
  }

  public static BasePresenter getPresenter( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.mPresenter;
  }

  //选中
  public static List getSelectedPaths(ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.selectedPaths;
  }

  public static String getZipPath(ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.getSelectedFilePathsString();
  }

  public static NavSortPopup getNavSortPopup(ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.navSortPopup;
  }

  public static AbstractSimpleActivity getContext(ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.mActivity;
  }

  public static int getSourceOfJump(ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.sourceOfJump;
  }

  public static AbstractSimpleActivity getActivityContext(ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.mActivity;
  }
  public static void resetSelection( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    imagaOrVideoFileActivity.resetNavBar();
  }

  public static void loadFileList( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    imagaOrVideoFileActivity.loadFileList();
  }

  public static InputDialog getInputDialog( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.inputDialog;
  }

  public static BaseHitDialog getHitDialog( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.hitDialog;
  }

  public static List getFileBeans( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.fileList;
  }

  public static void showOpMorePopup( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    imagaOrVideoFileActivity.showOpMorePopup();
  }

  public static ImgOrVideoAdapter getImgOrVideoAdapter( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    return imagaOrVideoFileActivity.imgOrVideoAdapter;
  }

  //显示排序弹窗
  public static void showNavSortPopup( ImagaOrVideoFileActivity imagaOrVideoFileActivity) {
    imagaOrVideoFileActivity.showNavSortPopup();
  }

  // 设置适配器 图片
  private void setupImgOrVideoAdapter() {
    StickyItemDecoration mStickyHeadDecoration;
    TextView tvDate = stickyHeadContainer.findViewById(R.id.tv_date);
    /*
     * 黏性头部  分割
     */

    //数据回调
    stickyHeadContainer.setDataCallback(position -> {
      currentPosition = position;
      FileBean fileBean = (FileBean) imgOrVideoAdapter.getData().get(position);
      tvDate.setText(fileBean.getName());
      if(fileBean.getItemType()==3){
        if(fileBean.isSelect()){
          tvAllselec.setText("取消全选");
        }else{
          tvAllselec.setText("全选");
        }
      }else{
        if(fileBean.isSelect()){
          ivFileSelec.setImageResource(R.mipmap.check_s);
        }else{
          ivFileSelec.setImageResource(R.mipmap.check_un);
        }
        if(fileBean.isShow()){
          ivShow.setRotation(90);
        }else{
          ivShow.setRotation(0);
        }
      }

    });
    //设置布局管理器
    recyclerViewFile.setLayoutManager(new GridLayoutManager(mActivity,3));
    // The decoration tells the header container when to show or hide and at which index; the
    // header is moved to that index before it becomes visible.
    mStickyHeadDecoration =
        new StickyItemDecoration(stickyHeadContainer, 3);
    //设置黏性头部
    mStickyHeadDecoration.setOnStickyChangeListener(
        new StickyChangeListener() {
          @Override
          public void onShow(int index) {
            stickyHeadContainer.moveHeader(index);
            //设置头部可见
            stickyHeadContainer.setVisibility(View.VISIBLE);
          }

          @Override
          public void onHide() {
            stickyHeadContainer.resetHeader();
            //隐藏头部
            stickyHeadContainer.setVisibility(View.INVISIBLE);
          }

        });
    recyclerViewFile.addItemDecoration(mStickyHeadDecoration);
    imgOrVideoAdapter = new ImgOrVideoAdapter(fileList);
    //设置底部布局
    imgOrVideoAdapter.addFooterView(FooterViewFactory.createFooterView((Context) mActivity));
    //给RecyclerView 设置适配器
    recyclerViewFile.setAdapter(imgOrVideoAdapter);

    //选中状态变化回调
    imgOrVideoAdapter.setSelectionListener(() -> refreshSelectedPaths());

    //长按事件->进入编辑状态
    imgOrVideoAdapter.setOnItemLongClickListener(
        (BaseQuickAdapter adapter, View view, int position) ->{
          if(!imgOrVideoAdapter.isSelectMode()){
            enterSelectionMode();
          }
          //长按
          return false;
        } );

    //设置监听事件
    imgOrVideoAdapter.setOnItemClickListener(
        (BaseQuickAdapter adapter, View view, int position) -> {
          FileBean fileBean = (FileBean) adapter.getItem(position);
          int type = adapter.getItemViewType(position);
          // Only type-2 items react. Images go to onFileClicked, videos are opened with
          // FileIntentUtils, and other sources do nothing.
          if (2 == type) {
            if (sourceOfJump == 5) {
              onFileClicked(fileBean);
            } else if (sourceOfJump == 6) {//视频
              FileIntentUtils.openFile(mActivity, new File(fileBean.getPath()));
            }
          }
        });
  }

  //配置底部操作栏
  private void setupOpView() {
    // The adapter must exist before enterSelectionMode below, which calls setSelectMode on it.
    setupImgOrVideoAdapter();
    fileManagerOpView.setOpType(4);
    fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.FileManagerBottomOpViewClickListener() {
      @Override
      public void onCopy() {
        //复制
        if (ListUtils.isEmpty(selectedPaths)) {
          showToast(getString(R.string.toast_copy_file));
          return;
        }
        //弹窗选择需要复制到的目标文件夹
        showTargetFolderPopup(false);
      }

      @Override
      public void onMove() {
        //移动
        if (ListUtils.isEmpty(selectedPaths)) {
          showToast(getString(R.string.toast_move_file));
          return;
        }
        showTargetFolderPopup(true);
      }

      @Override
      public void onMore() {
        //更多
        showOpMorePopup();
      }

      @Override
      public void onDelete() {
        //删除
        if (ListUtils.isEmpty(selectedPaths)) {
          showToast(getString(R.string.toast_hit_del));
          return;
        }
        //弹出对话框确认
        showDeleteConfirm(selectedPaths);
      }

      @Override
      public void onShare() {
        //分享
        if (ListUtils.isEmpty(selectedPaths)) {
          showToast("请先选择需要分享的文件");
        } else {
          // If any selected path is a directory, the whole share stops with a toast and nothing is
          // sent.
          ArrayList<File> shareList = new ArrayList<>();
          for (int i = 0; i < selectedPaths.size(); i++) {
            File file = new File(selectedPaths.get(i));
            if (file.isDirectory()) {
              showToast("不能分享文件夹");
              return;
            }
            shareList.add(new File(selectedPaths.get(i)));
          }
          //判断是哪个界面
          if (getSourceOfJump(ImagaOrVideoFileActivity.this)==5){
            FileIntentUtils.shareImages(getContext(ImagaOrVideoFileActivity.this), shareList);
          }else {
            FileIntentUtils.shareFiles(getActivityContext(ImagaOrVideoFileActivity.this), shareList);
          }
        }
      }

      @Override
      public void onUnzip() {
        //解压  当选择一个的时候才是能够解压的
        if (ListUtils.isEmpty(selectedPaths)) {
          showToast("请先选择需要解压的文件");
          return;
        } else {
          // Unzip accepts exactly one path; two or more are refused.
          if (selectedPaths.size() > 1) {
            showToast("仅支持单个压缩包解压");
            return;
          }
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_unzip_path", c0.a(selectedPaths));
        startActivity(ComfirUnzipActivity.class,bundle);
      }

      @Override
      public void onZip() {
        //压缩
        String zipPath = getZipPath(ImagaOrVideoFileActivity.this);
        if (ListUtils.isEmpty(selectedPaths)||TextUtils.isEmpty(zipPath)) {
          showToast("请先选择需要压缩的文件");
        } else {
          //跳转
          Bundle bundle = new Bundle();
          bundle.putString("key_zip_path", zipPath);
          startActivity(ComfirZipActivity.class, bundle);
        }

      }
    });

    if (isAddZip) {
      //添加压缩状态的时候需要显示的内容
      enterSelectionMode();
    }

  }


  // 退出选择状态
  private void resetNavBar() {
    rlNav.setVisibility(View.VISIBLE);
    rlNavEdit.setVisibility(View.GONE);
    fileManagerOpView.setVisibility(View.GONE);
    btnZip.setVisibility(View.GONE);
    tvNavSelecText.setText("");
    tvNavAllselec.setText("全选");
    imgOrVideoAdapter.exitSelectMode();
    selectedPaths.clear();
    tvNavSelecText.setText("选择项目");
  }


  public void refreshSelectedPaths() {
    // Replaces the field with the list the adapter returns rather than copying into it, so a later
    // clear acts on that returned list. For example, with three items selected the label becomes
    // "已选3项".
    selectedPaths = imgOrVideoAdapter.getSelectedPaths();
    tvNavSelecText.setText("已选"+selectedPaths.size()+"项");
  }


  /**
   * Built once; the listener is set again on each call. Choosing select shows the header
   * select-all label for images and the header check icon otherwise, and unlike enterSelectionMode
   * it does not touch btnZip.
   */
  private void showNavMorePopup() {
    //配置弹窗
    if (navMorePopup == null) {
      navMorePopup = new NavMorePopup(mActivity);
      navMorePopup.p(Gravity.BOTTOM | Gravity.RIGHT);
      navMorePopup.e(Color.TRANSPARENT);
      navMorePopup.setItemVisible(false);
    }
    navMorePopup.setOnNavMoreClickListener(new NavMorePopup.OnNavMoreClickListener() {
      @Override
      public void onUpload() {
      }
      @Override
      public void onSort() {
        //排序
        ImagaOrVideoFileActivity.showNavSortPopup(ImagaOrVideoFileActivity.this);
      }
      @Override
      public void onSelect() {
        //进入选择模式
        rlNav.setVisibility(View.GONE);
        rlNavEdit.setVisibility(View.VISIBLE);
        imgOrVideoAdapter.setSelectMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        if(getSourceOfJump(ImagaOrVideoFileActivity.this)==5){
          tvAllselec.setVisibility(View.VISIBLE);
        }else{
          ivFileSelec.setVisibility(View.VISIBLE);
        }
      }

    });

    //设置锚点
    navMorePopup.d(rlNav);
  }


  /**
   * Each entry only stores a sort type on the popup: 1 name, 2 size, 3 time, 4 type. No reload is
   * started here.
   */
  private void showNavSortPopup() {
    //配置弹窗
    if (navSortPopup == null) {
      navSortPopup = new NavSortPopup(mActivity);
      navSortPopup.p(Gravity.BOTTOM | Gravity.RIGHT);
      navSortPopup.e(Color.TRANSPARENT);
    }
    //设置点击事件
    navSortPopup.setOnSortClickListener(new NavSortPopup.OnSortClickListener() {
      @Override
      public void onSortByTime() {
        getNavSortPopup(ImagaOrVideoFileActivity.this).setSortType(3);
      }

      @Override
      public void onSortBySize() {
        getNavSortPopup(ImagaOrVideoFileActivity.this).setSortType(2);
      }

      @Override
      public void onSortByType() {
        getNavSortPopup(ImagaOrVideoFileActivity.this).setSortType(4);
      }

      @Override
      public void onSortByName() {
        getNavSortPopup(ImagaOrVideoFileActivity.this).setSortType(1);
      }
    });
    navSortPopup.d(rlNav);
  }


  private void showDeleteConfirm(List<String> filePaths) {
    // The dialog is built once, but the message is rebuilt on every call; for example, three paths
    // give "确定删除3项文件吗？".
    if (getHitDialog(this) == null) {
      hitDialog =
          new BaseHitDialog(mActivity, "确定删除文件吗？", null, null);
      hitDialog.setDialogType(1);
    }
    hitDialog.setContent("确定删除" + filePaths.size() + "项文件吗？");
    // The listener is replaced on every call so that confirming deletes the list passed to this
    // call; the presenter then reports back through its callbacks.
    hitDialog.setOnDialogClickListener(
        new BaseHitDialog.OnDialogClickListener() {

          @Override
          public void onCancel() {
            getHitDialog(ImagaOrVideoFileActivity.this).dismiss();
          }

          @Override
          public void onConfirm() {
            getHitDialog(ImagaOrVideoFileActivity.this).dismiss();
            //执行删除操作
            ((FileListPresenter) getPresenter(ImagaOrVideoFileActivity.this)).deleteFiles(filePaths);
          }
        });
    hitDialog.show();
  }

  /**
   * 显示文件属性弹窗
   */

  private void showFileDetailPopup(String path) {
    if (detailPopup == null) {
      detailPopup = new FileDetailPopup(mActivity);
      detailPopup.p(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    // Passes the path along with the folder icon and the icon FileIconResolver picks for the path,
    // so the popup has both.
    detailPopup.setFileInfo(path, R.mipmap.common_folder,
        FileIconResolver.getFileIcon(path));
    detailPopup.K();
  }
  /*
   * 退出选择模式，重新读取文件列表
   */
  @Override
  public void onOperationSuccess() {
    // Selection is cleared before the reload, so the new list is not shown against stale selected
    // paths.
    cancelSelection();
    loadFileList();
  }

  @Override
  public void onCopySuccess(List<String> filePaths) {
    //扫描文件
    for (String path : filePaths) {
      mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
    //重置
    cancelSelection();

    rlNav.postDelayed(() -> loadFileList(), 100);
  }

  @Override
  public void onMoveSuccess(List<String> filePaths) {
    //扫描文件
    for (String path : filePaths) {
      mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
    //重置
     cancelSelection();
    rlNav.postDelayed(() -> loadFileList(), 100);
  }

  @OnClick({R.id.iv_nav_back,  R.id.iv_nav_more, 2131231049, R.id.tv_nav_allselec, R.id.tv_nav_cansel,R.id.btn_zip,R.id.stickyHeadContainer,R.id.tv_allselec,R.id.iv_file_selec})
  public void onViewClicked(View view) {
    // Ignores taps within 300 ms of the last handled one. For example, taps at 1000, 1250 and 1350
    // ms run the first, drop the second (250 ms gap) and run the third (350 ms after 1000).
    if (System.currentTimeMillis() - lastClickTime < 300) return;
    lastClickTime = System.currentTimeMillis();
    switch (view.getId()) {
      case R.id.iv_nav_back://后退
        finish();
        break;
      case R.id.iv_file_selec:
        // The sticky header is only a copy drawn over the list, so the tap is forwarded 200 ms
        // later to the real check box at currentPosition. The icon is then set from the entry's
        // own flag, which still works if that view is off screen and the lookup returns null.
        view.postDelayed(() -> {
          //模拟点击
          View selecView = imgOrVideoAdapter.getViewByPosition(currentPosition,R.id.iv_file_selec);
          if (selecView != null) {
            selecView.performClick();
          }
          if(((FileBean) imgOrVideoAdapter.getData().get(currentPosition)).isSelect()){
            ivFileSelec.setImageResource(R.mipmap.check_s);
          }else{
            ivFileSelec.setImageResource(R.mipmap.check_un);
          }
          refreshSelectedPaths();
        }, 200);
      break;
      case R.id.tv_allselec:
        // Does the same for the group select-all label: forwards the tap, then sets the header
        // text from the entry's flag.
        view.postDelayed(() -> {
          //模拟点击
          View allselecView = imgOrVideoAdapter.getViewByPosition(currentPosition,R.id.tv_allselec);
          if (allselecView != null) {
            allselecView.performClick();
          }
          if(((FileBean) imgOrVideoAdapter.getData().get(currentPosition)).isSelect()){
            tvAllselec.setText("取消全选");
          }else{
            tvAllselec.setText("全选");
          }
          refreshSelectedPaths();
        }, 200);
        break;
      case R.id.stickyHeadContainer:
        // Forwards the tap to the date row so the group expands or collapses, then sets the arrow
        // rotation from the entry's isShow flag.
        view.postDelayed(() -> {
          //模拟点展开
          View viewByPosition = imgOrVideoAdapter.getViewByPosition(currentPosition,
              R.id.ll_container_date);
          if(viewByPosition!=null){
            viewByPosition.performClick();
          }
          if(((FileBean) imgOrVideoAdapter.getData().get(currentPosition)).isShow()){
            ivShow.setRotation(90);
          }else{
            ivShow.setRotation(0);
          }
        }, 200);
        break;

      case R.id.iv_nav_more://更多
        showNavMorePopup();
        break;
      case R.id.btn_zip://压缩
        //解析出当前文件路径
        String zipPath = getSelectedFilePathsString();
        if (ListUtils.isEmpty(selectedPaths)||TextUtils.isEmpty(zipPath)) {
          showToast("请先选择需要压缩的文件");
        } else {
          //跳转
          Bundle bundle = new Bundle();
          bundle.putString("key_zip_path", zipPath);
          startActivity(ComfirZipActivity.class, bundle);
        }
        break;
      case R.id.tv_nav_allselec://全选
        // Toggles between select all and none, updating the nav label and the header check icon
        // together, then copies the new selection into selectedPaths.
        if(imgOrVideoAdapter.isAllSelected()){
          imgOrVideoAdapter.deselectAll();
          tvNavAllselec.setText("全选");
          ivFileSelec.setImageResource(R.mipmap.check_un);
        }else{
          imgOrVideoAdapter.selectAll();
          tvNavAllselec.setText("全不选");
          ivFileSelec.setImageResource(R.mipmap.check_s);
        }
        refreshSelectedPaths();
        break;
      case R.id.tv_nav_cansel://取消
        cancelSelection();
        break;
      default:
        break;
    }
  }

  /**
   * Time of the last handled tap, used by the 300 ms check in onViewClicked.
   */
  public long lastClickTime = 0;

  /**
   * In add-to-zip mode only btnZip is offered; otherwise the full operation bar is shown.
   */
  private void enterSelectionMode() {
    rlNav.setVisibility(View.GONE);
    rlNavEdit.setVisibility(View.VISIBLE);
    imgOrVideoAdapter.setSelectMode(true);
    if (isAddZip) {
      //添加压缩状态
      fileManagerOpView.setVisibility(View.GONE);
      btnZip.setVisibility(View.VISIBLE);
    } else {
      fileManagerOpView.setVisibility(View.VISIBLE);
      btnZip.setVisibility(View.GONE);
    }
    tvNavSelecText.setText("选择项目");
  }

  /**
   * Clears the adapter flags without a notify call and empties selectedPaths; callers such as
   * onOperationSuccess reload the list right after.
   */
  private void cancelSelection() {
    rlNav.setVisibility(View.VISIBLE);
    rlNavEdit.setVisibility(View.GONE);
    fileManagerOpView.setVisibility(View.GONE);
    ivFileSelec.setVisibility(View.GONE);
    tvAllselec.setVisibility(View.GONE);
    tvNavSelecText.setText("");
    imgOrVideoAdapter.setSelectMode(false);
    tvNavAllselec.setText("全选");
    //清空数据
    imgOrVideoAdapter.deselectAllWithoutNotify();
    selectedPaths.clear();
    tvNavSelecText.setText("选择项目");
    btnZip.setVisibility(View.GONE);
  }

  /**
   * 传递Bundle
   */
  public static Bundle createArguments(int sourceOfJump, boolean isAddZip) {
    //通过bundle传递值
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_SOURCE_OF_JUMP, sourceOfJump);
    bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
    return bundle;
  }
  /*
   * 切换文件的选中状态
   * @param fileBean  文件bean
   * @param position  位置
   */
  private void toggleItemSelection(FileBean fileBean, int position) {
    boolean isSelected = fileBean.isSelect();
    fileBean.setSelect(!isSelected);
    //刷新条目
    fileManagerAdapter.replaceItem(position, fileBean);
    //刷新选中项目
    if (isSelected) {
      selectedPaths.remove(fileBean.getPath());
    } else {
      selectedPaths.add(fileBean.getPath());
    }
    //重设导航栏内容
    tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
  }
  /**
   * Image clicks from source 5 end here, so tapping an image opens nothing.
   */
  private void onFileClicked(FileBean fileBean) {
    //图片条目点击暂不处理
  }

  @Override
  public void showResult(String path, String message) {
  }

  @Override
  public void showResult(String message) {
  }
}
