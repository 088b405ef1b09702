/*
 * Hosts a two-page pager with a title indicator, plus an edit mode in which the NearestFragment
 * list accepts multiple selection and a bottom operation bar acts on the chosen paths. Clicks on
 * the bar and the popups first check selectedPaths. They then call the presenter (copy, move,
 * delete), start the zip or unzip screens, share files, or rename one file in place. After
 * presenter callbacks and successful renames, the new paths are sent to the media scanner, edit
 * mode ends and the nearest list reloads 100 ms later. exitEditMode resets the header, bar,
 * adapter selection and selectedPaths together, undoing enterEditMode.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.ui.filemanager.fragment.AllFileFrament;
import cn.daltaro.zld.zipviewer.ui.main.activity.MainActivity;
import cn.daltaro.zld.zipviewer.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zipviewer.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import com.xw.repo.XEditText;

import core.common.app.lib.base.mvp.contract.file.FileContract;
import core.common.app.lib.base.mvp.presenter.file.FileManagerPresenter;
import core.common.app.lib.base.mvp.ui.common.dialog.InputDialog;
import core.common.app.lib.base.pager.FragmentPagerHelper;
import core.common.app.lib.base.util.FileIntentUtils;
import core.common.app.lib.base.util.FileTypeUtils;
import core.common.app.lib.base.util.FileUtils;
import core.common.app.lib.base.util.ListUtils;
import core.common.app.lib.base.util.ToastUtils;
import core.common.app.viewer.icon.FileIconResolver;
import core.common.app.viewer.ui.main.adapter.TitleNavigatorAdapter;

import f.b.a.d.c0;
import f.b.a.d.t_2;
import f.b.a.d.z;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import n.b.a.a.f_2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class FileFragment extends BaseFragment<FileManagerPresenter> implements
        FileContract.FileView {

    @BindView(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    public CanNoScollViewPager viewPager;
    @BindView(R.id.rl_main)
    public RelativeLayout rlMain;
    @BindView(R.id.tv_nav_selec_text)
    public TextView tvNavSelecText;
    @BindView(R.id.rl_nav_edit)
    public RelativeLayout rlNavEdit;
    @BindView(R.id.fileManagerOpView)
    public FileManagerOpView fileManagerOpView;
    @BindView(R.id.tv_nav_cansel)
    public TextView tvNavCansel;
    @BindView(R.id.tv_nav_allselec)
    public TextView tvNavAllselec;
    /**
     * Tab titles by index; they must stay in the same order and length as fragments, since the
     * pager and the indicator adapter both read by position.
     */
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept apart from fragments because edit mode, selection and reloads all go through this
     * page's adapter, never through the other page.
     */
    public NearestFragment nearestFragment;
    /**
     * Set by casting getActivity() in initEventAndData, so the host must be a MainActivity; every
     * popup and dialog here is built with it.
     */
    public MainActivity mainActivity;

    /**
     * True between enterEditMode and exitEditMode; this class writes it but never reads it.
     */
    public boolean editMode;
    /**
     * The popups and dialogs below are created lazily on first use and then reused, and their
     * listeners are replaced each time they are shown.
     */
    public NavMorePopup navMorePopup;
    public NavSortPopup navSortPopup;
    public OpMorePopup opMorePopup;
    public FileDetailPopup fileDetailPopup;
    public BaseHitDialog deleteDialog;
    /**
     * Paths that every operation acts on; within this class it is replaced by the adapter's
     * selection only when select-all is toggled, and emptied by exitEditMode.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public TargetFolderPopup targetFolderPopup;
    public InputDialog inputDialog;
    /**
     * Watcher currently attached to the reused rename field, kept so the next showRenameDialog can
     * detach it before adding a new one.
     */
    private TextWatcher renameWatcher;

    /**
     * Creates the fragment with no arguments; all setup happens later in initEventAndData.
     */
    public static FileFragment getInstance() {
        FileFragment sf = new FileFragment();
        return sf;
    }


    @Override
    public void initEventAndData() {
        mainActivity = (MainActivity) getActivity();
        rlMain.setBackgroundResource(R.color.bg_app);
        titles.add("最近");
        titles.add("分类");
        nearestFragment = NearestFragment.getInstance();
        fragments.add(nearestFragment);
        fragments.add(MainPageFragment.getInstance());
        // Sizes the indicator before the navigator is attached to it; see setIndicatorWidth.
        setIndicatorWidth(200);
        // Pages are attached in the same order as titles, so index 0 is the NearestFragment page
        // and index 1 is the MainPageFragment page.
        FragmentPagerHelper.setup(viewPager, fragments,
                getChildFragmentManager());

        CommonNavigator commonNavigator = new
                CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);

        TitleNavigatorAdapter commonAdapter = new TitleNavigatorAdapter(getActivity(), viewPager, titles);
        commonNavigator.setAdapter(commonAdapter);
        // Adjust mode makes the two titles share the indicator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        f_2.a(magicIndicator, viewPager);

        // The pager is first set to page 0 and, once the listener and scroll flag are set, moved
        // to page 1, so the fragment opens on the second title.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setNoScroll(false);
        viewPager.setCurrentItem(1);

        // The bar's listener is set only here, unlike the popups, whose listeners are replaced on
        // every show.
        setupOpListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public void inject() {
        // Creates the presenter only when none exists, so repeated injection keeps the same
        // instance.
        if (mPresenter == null) mPresenter = new FileManagerPresenter();
    }


    /**
     * Handles the two buttons of the edit header; the binding class routes both clicks here
     * through debounced listeners.
     */
    @OnClick({R.id.tv_nav_allselec, R.id.tv_nav_cansel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_allselec:
                // Toggle: if everything is already selected, the selection is cleared; otherwise
                // all items are selected, and the label then names the opposite action.
                if (nearestFragment.adapter.isAllSelected()) {
                    nearestFragment.adapter.unselectAll();
                    tvNavAllselec.setText("全选");
                } else {
                    nearestFragment.adapter.selectAll();
                    tvNavAllselec.setText("全不选");
                }
                // selectedPaths takes the adapter's list so later operations see the new
                // selection; for example, selecting all of 5 items shows 已选5项 and clearing shows
                // 已选0项.
                selectedPaths = nearestFragment.adapter.getSelectedPaths();
                tvNavSelecText.setText("已选" + selectedPaths.size() + "项");
                break;
            case R.id.tv_nav_cansel:
                exitEditMode();
                break;
        }
    }

    /**
     * Shows the edit header and operation bar, switches the nearest adapter into selection mode
     * and hides the activity's bottom navigation; it is reached from the edit entry of the more
     * popup.
     */
    public void enterEditMode() {
        editMode = true;
        rlNavEdit.setVisibility(View.VISIBLE);
        nearestFragment.adapter.setEditMode(true);
        fileManagerOpView.setVisibility(View.VISIBLE);
        tvNavSelecText.setText("选择项目");
        mainActivity.setBottomNavVisible(false);
    }

    /**
     * Undoes everything enterEditMode did, and also resets the select-all label, the adapter's
     * selection and selectedPaths, so the next edit session starts empty; it runs on cancel and
     * after each completed operation.
     */
    private void exitEditMode() {
        editMode = false;
        rlNavEdit.setVisibility(View.GONE);
        fileManagerOpView.setVisibility(View.GONE);
        tvNavSelecText.setText("");
        nearestFragment.adapter.setEditMode(false);
        tvNavAllselec.setText("全选");
        nearestFragment.adapter.clearSelected();
        mainActivity.setBottomNavVisible(true);
        selectedPaths.clear();
    }

    /**
     * Lets the user pick a destination folder; showMove decides whether the selected paths are
     * moved or copied there.
     */
    private void showTargetFolderPopup(boolean showMove) {
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mainActivity);
            targetFolderPopup.p(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        targetFolderPopup.N();
        targetFolderPopup.v(showMove);
        // The listener is replaced on every call so the reused popup acts with the latest
        // showMove; selectedPaths is read from the field when a folder is picked, not when the
        // popup opens.
        targetFolderPopup.setOnFolderSelectedListener((String targetFolderPath) -> {
            if (showMove) {
                ((FileManagerPresenter) mPresenter).moveFiles(selectedPaths, targetFolderPath);
            } else {
                ((FileManagerPresenter) mPresenter).copyFiles(selectedPaths, targetFolderPath);
            }
        });
        targetFolderPopup.K();
    }

    /**
     * Overflow menu shown from rlMain; its edit entry is the way into edit mode in this class, and
     * its sort entry opens the sort popup.
     */
    private void showNavMorePopup() {
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(mainActivity);
            navMorePopup.p(Gravity.RIGHT | Gravity.BOTTOM);
            navMorePopup.e(0);
            navMorePopup.v(false);
            navMorePopup.w(true);
        }
        // The listener is set again on every show; cancel does nothing here.
        navMorePopup.setOnNavMoreClickListener(new NavMorePopup.OnNavMoreClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onSortClick() {
                FileFragment.this.showNavSortPopup();
            }

            @Override
            public void onEditClick() {
                FileFragment.this.enterEditMode();
            }
        });
        navMorePopup.d(rlMain);
    }

    /**
     * Applies one sort order both to the popup's own state and to every page in fragments.
     */
    private void showNavSortPopup() {
        if (navSortPopup == null) {
            navSortPopup = new NavSortPopup(mainActivity);
            navSortPopup.p(Gravity.RIGHT | Gravity.BOTTOM);
            navSortPopup.e(0);
        }
        // Each handler passes the same code to setSortType and to sortFiles: 1 is name, 2 time, 3
        // size and 4 type.
        navSortPopup.setOnSortClickListener(new NavSortPopup.OnSortClickListener() {
            @Override
            public void onSortBySize() {
                navSortPopup.setSortType(3);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(3);
                }
            }

            @Override
            public void onSortByTime() {
                navSortPopup.setSortType(2);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(2);
                }
            }

            @Override
            public void onSortByType() {
                navSortPopup.setSortType(4);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(4);
                }
            }

            @Override
            public void onSortByName() {
                navSortPopup.setSortType(1);
                for (AllFileFrament fragment : (List<AllFileFrament>) (List) fragments) {
                    fragment.sortFiles(1);
                }
            }

        });
        navSortPopup.d(rlMain);
    }


    /**
     * Secondary operation menu shown from the operation bar, offering the single-file actions.
     */
    private void showOpMorePopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mainActivity);
            opMorePopup.p(Gravity.RIGHT | Gravity.TOP);
            opMorePopup.e(0);
        }
        // The flag is true only when exactly one path is selected; a null list, an empty list or
        // several paths all give false.
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.v(true);
        } else {
            opMorePopup.v(false);
        }
        // The bar's current scheme is copied onto the popup on every show.
        opMorePopup.setScheme(fileManagerOpView.getScheme());
        // Copy and move repeat the bar's checks; rename and detail use only the first selected
        // path.
        opMorePopup.setOnOpMoreClickListener(new OpMorePopup.OnOpMoreClickListener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    FileFragment.this.showTargetFolderPopup(false);
                }
            }

            @Override
            public void onMoveClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    FileFragment.this.showTargetFolderPopup(true);
                }
            }

            @Override
            public void onRenameClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要重命名的文件");
                } else {
                    FileFragment.this.showRenameDialog(false, selectedPaths.get(0));
                }
            }

            @Override
            public void onDetailClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要查看的详情文件");
                } else {
                    FileFragment.this.showFileDetail(selectedPaths.get(0));
                }
            }
        });
        opMorePopup.d(fileManagerOpView);
    }

    /**
     * Wires the bottom bar; each action first rejects an empty selection, as reported by
     * ListUtils, with a toast.
     */
    private void setupOpListener() {
        fileManagerOpView.setFileManagerBottomOpViewClickListener(new FileManagerOpView.FileManagerBottomOpViewClickListener() {
            @Override
            public void onCopyClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                } else {
                    FileFragment.this.showTargetFolderPopup(false);
                }

            }

            @Override
            public void onMoveClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                } else {
                    FileFragment.this.showTargetFolderPopup(true);
                }

            }

            @Override
            public void onMoreClick() {
                FileFragment.this.showOpMorePopup();
            }

            @Override
            public void onDeleteClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_hit_del));
                } else {
                    FileFragment.this.showDeleteConfirm(selectedPaths);
                }

            }

            @Override
            public void onShareClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要分享的文件");
                } else {
                    // The first directory found stops the whole share with a toast, so 2 files
                    // plus 1 folder share nothing; edit mode ends only after a successful share.
                    List<File> list = new ArrayList<>();
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (new File(selectedPaths.get(i)).isDirectory()) {
                            showToast(getString(R.string.toast_no_is_file));
                            return;
                        }
                        list.add(new File(selectedPaths.get(i)));
                    }
                    FileIntentUtils.shareFiles(mainActivity, list);
                    exitEditMode();
                }

            }

            @Override
            public void onUnzipClick() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要解压的文件");
                } else if (selectedPaths.size() > 1) {
                    showToast("仅支持单个压缩包解压");
                } else {

                    // With one path this loop runs once; the archive test receives only the
                    // extension, so the decision rests on the file name.
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (!FileTypeUtils.isArchive(FileUtils.getExtension(selectedPaths.get(i)))) {
                            showToast(getString(R.string.toast_no_is_zip));
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The selected paths go to the next screen as one string produced by c0.a
                    // under key_unzip_path; the zip action below does the same under key_zip_path.
                    bundle.putString("key_unzip_path", c0.a(selectedPaths));
                    FileFragment.this.startActivity(ComfirUnzipActivity.class, bundle);
                    // Edit mode ends as soon as the next screen is started, not when it finishes.
                    exitEditMode();

                }

            }

            @Override
            public void onZipClick() {
                // Unlike unzip and share, zip accepts any number of paths, folders included.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast("请先选择需要压缩的文件");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_zip_path", c0.a(selectedPaths));
                    startActivity(ComfirZipActivity.class, bundle);
                    exitEditMode();

                }
            }
        });
    }

    /**
     * Refills the reused detail popup with the path, the folder icon resource and the icon
     * resolved for this path; getIconRes returns an Integer that is unboxed here.
     */
    private void showFileDetail(String filePath) {
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(mainActivity);
            fileDetailPopup.p(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        fileDetailPopup.setFileInfo(filePath, R.mipmap.common_folder,
                FileIconResolver.getIconRes(filePath).intValue());
        fileDetailPopup.K();
    }

    /**
     * Asks before deleting; the dialog is created once and its text is updated each time, so for
     * example 3 paths give 确定删除3项文件吗？.
     */
    private void showDeleteConfirm(List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mainActivity, "确定删除文件吗？", null,
                    null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent("确定删除" + paths.size() + "项文件吗？");
        // The listener captures this call's paths list; confirm closes the dialog first and then
        // passes the list to the presenter, and edit mode is not left here.
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                deleteDialog.dismiss();
                ((FileManagerPresenter) mPresenter).deleteFiles(paths);
            }
        });
        deleteDialog.show();
    }

    /**
     * Renames one file and keeps its extension; the reused InputDialog is retitled on every call
     * because it was created with the new-folder title.
     */
    private void showRenameDialog(boolean isFolder, String filePath) {
        if (inputDialog == null) {
            inputDialog = new InputDialog(mainActivity,
                    getString(R.string.dialog_title_newfolder), null, null);
        }
        XEditText editText = inputDialog.getEditText();

        inputDialog.setDialogTitle(getString(R.string.dialog_title_rename));
        // Only the base name is prefilled, so report.pdf shows report; the extension is added back
        // on confirm.
        String beWaitRename = FileUtils.getNameWithoutExtension(new File(filePath).getName());
        editText.setText(beWaitRename);
        // The edit text belongs to the reused dialog, so the previous watcher is removed first;
        // otherwise each open would stack another watcher.
        if (renameWatcher != null) {
            editText.removeTextChangedListener(renameWatcher);
        }
        renameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When the text contains a comma, the commas are removed and the cursor moves to
                // the new end.
                if (charSequence.toString().contains(",")) {
                    // setText re-enters onTextChanged, but the new text has no comma, so the
                    // recursion stops after one level.
                    String text = charSequence.toString().replace(",", "");
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        editText.addTextChangedListener(renameWatcher);
        inputDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {

            @Override
            public void onCancelClick() {
                inputDialog.dismissDialog();
            }

            @Override
            public void onConfirmClick() {
                // Surrounding spaces are trimmed; if nothing is left, the dialog stays open and a
                // toast is shown.
                String inputString = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputString)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                File file = new File(filePath).getParentFile();
                String extension = FileUtils.getExtension(filePath);
                // Example: for /sd/a/report.pdf and the input summary, filenam is summary.pdf; for
                // a file without an extension, such as README, the input is used unchanged.
                String filenam = TextUtils.isEmpty(extension) ? inputString : inputString + "." + extension;
                // Sibling full names are compared with the new full name, extension included.
                // For "report.pdf", "notes" matches a sibling named "notes.pdf".
                List<File> sameNameFiles = Arrays.asList(file.listFiles());
                // A sibling with the same full name keeps the dialog open; String.equals makes
                // this check case-sensitive.
                for (int j = 0; j < sameNameFiles.size(); j++) {
                    if (sameNameFiles.get(j).getName().equals(filenam)) {
                        ToastUtils.show(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                // The dialog closes only after both checks pass, before z.c is given the old path
                // and the new name.
                inputDialog.dismissDialog();

                boolean isRenameSuccess = z.c(filePath, filenam);
                if (isRenameSuccess) {
                    // The new path is rebuilt from the parent folder and the new name, then sent
                    // to the media scanner.
                    String renamePath = file.getAbsolutePath() + File.separator + filenam;
                    mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(renamePath))));
                    showToast(getString(R.string.toast_rename_suc));
                    exitEditMode();
                    // The reload is posted on rlMain 100 ms later instead of running at once, the
                    // same pattern the copy and move callbacks use.
                    rlMain.postDelayed(() -> FileFragment.this.nearestFragment.loadData(), 100);
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }

            }
        });
        inputDialog.showDialog();
    }

    /**
     * Presenter callback after copying: one media-scan broadcast is sent per target path, then
     * edit mode ends and the nearest list reloads after 100 ms.
     */
    @Override
    public void onCopyFinished(List<String> targetPaths) {
        for (String path : targetPaths) {
            mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        exitEditMode();
        rlMain.postDelayed(() -> FileFragment.this.nearestFragment.loadData(), 100);
    }

    /**
     * Follows the same steps as onCopyFinished, for the moved files' new paths.
     */
    @Override
    public void onMoveFinished(List<String> targetPaths) {
        for (String path : targetPaths) {
            mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        exitEditMode();
        rlMain.postDelayed(() -> FileFragment.this.nearestFragment.loadData(), 100);
    }


    /**
     * Both the width and the fixed height of 48 go through t_2.a; the cast requires the
     * indicator's parent to be a RelativeLayout.
     */
    private void setIndicatorWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        layoutParams.width = t_2.a((float) width);
        layoutParams.height = t_2.a(48f);
        magicIndicator.setLayoutParams(layoutParams);
    }


    /**
     * Contract callback: leaves edit mode and reruns NearestFragment's setup rather than this
     * fragment's, so titles and pages are not added a second time.
     */
    @Override
    public void resetAfterChange() {
        exitEditMode();
        nearestFragment.initEventAndData();
    }

}
