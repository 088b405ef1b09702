/*
 * Lists one kind of local media, chosen by the sourceType extra (the titles set in setupViews mark
 * 5 as pictures, 6 as videos, 2 as audio and 3 as documents), and lets the user select entries to
 * compress, zip, move, copy, delete or rename them. setupData reads the extras first; setupViews
 * then picks a three-column grid for 5 and 6 or a plain list otherwise, builds the views and asks
 * FileManagePresenter for the files. Results come back through the
 * MVPFileManageContract.FileManageView methods implemented here, which fill fileItems and
 * allFileItems. Selection is kept on the FileBean items, and updateSelectionState copies the
 * selected paths into selectedPaths, the list every action reads. Category tabs and the folder
 * picker re-filter allFileItems through the presenter, and a scan that needs a directory grant
 * waits in pendingView until onActivityResult.
 */
package cn.misatix.file.manager.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import contract.MVPFileManageContract;
import app.dialog.AudioPreviewDialog;
import app.dialog.InputDialog;
import app.dialog.ShareFolderDialog;
import file.picker.FileOpController;
import picker.PhotoPicker;
import app.files3.FileManagePresenter;
import res.R;
import router.DeepScanRouter;
import app.storage.StorageConstants;
import app.files.ActivityHelper;
import app.files.AlertHelper;
import app.files.DocumentFiles;
import app.files.EventTracker;
import app.files.FileBeanUtils;
import app.files.FileExistence;
import app.files.FileFormatUtils;
import app.files.FileIcons;
import app.files.FileOpenUtils;
import app.files.HintAnimator;
import app.files.ListUtils;
import app.files.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FolderBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.misatix.file.manager.ui.adapter.DragMultiSelectHelper;
import cn.misatix.file.manager.ui.adapter.FileManagerV2Adapter;
import cn.misatix.file.manager.ui.adapter.ImgOrVideoAdapter;
import cn.misatix.file.manager.ui.popup.FilteFolderSelectPicker;
import cn.misatix.file.manager.widget.FileManagerOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import razerdp.basepopup.BasePopupWindow;

public class ImageOrVideoFileActivity extends BaseActivity<FileManagePresenter>
		implements MVPFileManageContract.FileManageView, View.OnClickListener {

	/**
	 * Extra keys written by buildArguments and read back in readIntentExtras; a missing key reads
	 * as 0 or false, which leaves the page with no title and loads nothing.
	 */
	public static final String KEY_SOURCE_OF_JUMP = "key_source_of_jump";
	public static final String KEY_IS_ADD_ZIP = "key_is_add_zip";

	/**
	 * Request codes for the gallery picker; onActivityResult uses them to send image picks to
	 * multi-image compression and video picks to single-video compression.
	 */
	public static final int REQUEST_CODE_IMAGE  = 9527;
	public static final int REQUEST_CODE_VIDEO  = 9528;

	/**
	 * Passed to DocumentFiles.requestDataDirPermission, and matched in onActivityResult to persist
	 * the granted tree URI and resume the pending scan.
	 */
	public static final int REQUEST_CODE_STORAGE_ACCESS = 1001;

	private RelativeLayout navBar;
	private HorizontalScrollView typeScrollView;
	private ImageView        navBackIcon;
	private TextView         navTitle;
	private View             navMoreButton;
	private ImageView        navSearchIcon;

	private LinearLayout allTypeLayout;  // 级联第一层：总分类入口
	private LinearLayout wxTypeLayout;
	private LinearLayout qqTypeLayout;
	private LinearLayout ddTypeLayout;
	private LinearLayout baiduTypeLayout;
	private LinearLayout otherTypeLayout;
	private TextView     scanButtonText; // 无文件时显示的扫描按钮
	private LinearLayout compressVideoLayout;
	private LinearLayout compressPicLayout;

	private LinearLayout pdfTypeLayout;
	private LinearLayout pptTypeLayout;
	private LinearLayout docTypeLayout;
	private LinearLayout xlsTypeLayout;
	private LinearLayout htmlTypeLayout;
	private ImageView    arrowIcon;
	private RecyclerView recyclerView;
	private LinearLayout emptyLayout;

	private FileManagerOpView opView;

	private TextView selectCountText;
	private TextView selectAllText;
	private TextView cancelText;


	// 从哪个页面跳过来：图片，视频，音频，文档
	private int         sourceType    = 0;
	// 是否添加到压缩列表
	private boolean addZipFlag        = false;
	// 选中的文件路径列表
	private List<String> selectedPaths = new ArrayList<>();

	private NavMorePopup  navMorePopup;
	private NavSortPopup  sortPopup;


	// 文件夹选择器是否展开（控制箭头方向）
	private boolean sortAscending = false;
	/**
	 * Document category chosen through onCiItemClick, from 0 (all) to 5; it is handed to
	 * presenter.filterFiles together with sortIndex and currentFolderPath.
	 */
	private int     ciIndex       = 0;
	/**
	 * Source category chosen through onSortItemClick; onClick passes 0, 7, 6, 9, 10 or 2 depending
	 * on the tab, and refreshListAdapter forwards the value to the presenter unchanged.
	 */
	private int     sortIndex     = 0;

	/**
	 * Set to true at the end of initViews, so the page starts in edit mode; long-press drag
	 * selection in the grid only starts while it is true.
	 */
	private boolean editMode;
	// 是否被全选
	private boolean allSelected;
	// 文件夹筛选器
	private String currentFolderPath = "";
	// 文件列表
	private List<FileBean>    fileItems   = new ArrayList<>();
	// 加载得到的完整文件列表，作为筛选的来源
	private List<FileBean>    allFileItems = new ArrayList<>();
	/**
	 * The same list object is handed to FilteFolderSelectPicker when the picker is built, so
	 * onFolderListLoaded refills it in place instead of replacing it.
	 */
	private List<FolderBean>  folderItems = new ArrayList<>();

	/**
	 * Decided in setupViews before initViews runs, because setupAdapter reads it to build exactly
	 * one of imgAdapter or fileAdapter; the other stays null.
	 */
	private boolean gridMode;
	private ImgOrVideoAdapter    imgAdapter;
	private FileManagerV2Adapter fileAdapter;
	private DragMultiSelectHelper dragHelper;
	/**
	 * Only created in grid mode; applyDragBehavior checks it for null so list mode skips drag
	 * configuration.
	 */
	private DragMultiSelectHelper.AdvanceCallback<String> dragCallback;

	private ShareFolderDialog permissionDialog;               // 权限说明对话框
	private AudioPreviewDialog fileOpener;
	private BaseHitDialog      exitDialog;
    private InputDialog        renameDialog;             // 重命名对话框
    private FileDetailPopup    fileDetailPopup;       // 文件详情弹窗
	private FilteFolderSelectPicker folderSelectPicker;  // 文件夹选择器（底部弹出）
	private TargetFolderPopup       targetFolderPopup;   // 移动/复制目标路径弹窗
	private OpMorePopup             opMorePopup;         // 操作更多菜单（复制/移动/重命名/详情）
	private BaseHitDialog           moveDialog;          // 移动/复制确认对话框
	private BaseHitDialog           convertDialog;       // 覆盖同名文件确认对话框
	private BaseHitDialog           deleteDialog;        // 删除确认对话框
	private View                    pendingView;         // 等待权限通过后继续操作的 View

	/** 构建页面入参 */
	public static Bundle buildArguments(int sourceType, boolean isAddZip) {
		// The Bundle is meant to be attached as the Intent extras, because readIntentExtras reads
		// getIntent().getExtras().
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_SOURCE_OF_JUMP, sourceType);
		bundle.putBoolean(KEY_IS_ADD_ZIP, isAddZip);
		return bundle;
	}

	/**
	 * Every result without data, and every result other than RESULT_OK, stops here before either
	 * branch below runs.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) return;
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case REQUEST_CODE_STORAGE_ACCESS:
				Uri treeUri = data.getData();
				if (treeUri != null) {
					// Only the read and write grant bits of the returned intent are kept, since
					// takePersistableUriPermission accepts only those flags.
					int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
					// pendingView was stored by checkPermissionAndClick; replaying it starts the
					// deep scan that was waiting on the grant.
					if (pendingView != null) {
						clickView(pendingView);
					}
				}
				break;
		}
		// Runs for every request code; for the storage request localMedia stays null, so nothing
		// below happens.
		List<LocalMedia> localMedia = null;
		if (requestCode == REQUEST_CODE_IMAGE || requestCode == REQUEST_CODE_VIDEO) {
			localMedia = PhotoPicker.obtainSelectedMedia(data);
		}
		if (localMedia != null && !localMedia.isEmpty()) {
			ArrayList<String> paths = new ArrayList<>();
			for (LocalMedia media : localMedia) {
				paths.add(media.getPath());
			}
			Bundle bundle = new Bundle();
			switch (requestCode) {
				case REQUEST_CODE_IMAGE:
					bundle.putStringArrayList("BITCH_PHOTO_INFO", paths);
					startActivityWithBundle(AiMultiCompressActivity.class, bundle);
					EventTracker.onEvent(this, "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "首页_图片-图片大小压缩");
					break;
				case REQUEST_CODE_VIDEO:
					// Only the first path is used; the video picker was opened with maxSelect(1),
					// so at most one entry is expected.
					startActivityWithBundle(VideoCompressActivity.class, VideoCompressActivity.buildArguments(paths.get(0)));
					EventTracker.onEvent(this, "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "首页_视频-视频大小压缩");
					break;
			}
		}
	}

	/**
	 * Replaces the visible fileItems but leaves allFileItems as is, so later filterFiles calls
	 * still start from the full list stored by showGetFiles. clear and addAll keep the list object
	 * given to the adapter constructors and change only its contents.
	 */
	@Override
	public void onFileListLoaded(List<FileBean> beans) {
		fileItems.clear();
		if (beans != null) {
			fileItems.addAll(beans);
		}
		if (imgAdapter != null) {
			imgAdapter.notifyDataSetChanged();
		}
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
		// The empty layout is chosen from the incoming beans; a null or empty result shows it and
		// hides the RecyclerView.
		if (ListUtils.isNullOrEmpty(beans)) {
			emptyLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		updateSelectAllText();
	}

	/**
	 * Contents are replaced in place so the picker that shares folderItems sees the new folders on
	 * its next show.
	 */
	@Override
	public void onFolderListLoaded(List<FolderBean> folders) {
		folderItems.clear();
		folderItems.addAll(folders);
	}

	/**
	 * Two independent id chains: the first handles navigation, selection and compress actions, and
	 * the second, reached by any click the first did not return from, handles the category tabs.
	 */
	@Override
	public void onClick(View v) {
		// isFastRepeatClick drops clicks it flags as repeats, so none of the handlers below run
		// for them.
		if (isFastRepeatClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.iv_nav_back) {
			finish();
		} else if (id == R.id.iv_nav_more) {
			enterEditMode();
		} else if (id == R.id.btn_zip) {
			// getZipPath returns a JSON array, which is "[]" for no selection and so is never
			// empty; the selectedPaths check is what blocks an empty zip.
			String zipPath = getZipPath();
			if (ListUtils.isNullOrEmpty(selectedPaths) || TextUtils.isEmpty(zipPath)) {
				showToast(getString(R.string.toast_select_file_zip));
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("key_zip_path", zipPath);
			startActivityWithBundle(ComfirZipActivity.class, bundle);
		} else if (id == R.id.tv_nav_cansel) {
			resetSelectionState();
		} else if (id == R.id.tv_nav_allselec) {
			// allSelected is flipped first, so applySelectAllState pushes the new value to the
			// adapter; updateSelectionState then rebuilds selectedPaths from the items and
			// re-derives the button text from the adapter.
			allSelected = !allSelected;
			if (!allSelected) {
				applySelectAllState();
				selectAllText.setText(getString(R.string.all_select));
			} else {
				applySelectAllState();
				selectAllText.setText(getString(R.string.all_not_select));
			}
			updateSelectionState();
		} else if (id == R.id.btn_go_scan) {
			EventTracker.onEvent(this, "Um_Event_NoFindFile", "Um_Key_PageFrom", sourceType == 5 ? "图片" : "视频");
			// The page label for the event is chosen only between pictures (sourceType 5) and
			// everything else; the clicked view goes to presenter.checkStoragePermission.
			presenter.checkStoragePermission(v);
		} else if (id == R.id.ll_compress_pic) {
			// openGallery(1) with up to 20 items ends in onActivityResult under
			// REQUEST_CODE_IMAGE.
			PhotoPicker.create(this).openGallery(1).maxSelect(20).forResult(REQUEST_CODE_IMAGE);
			EventTracker.onEvent(this, "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "首页图片-图片压缩");
		} else if (id == R.id.ll_compress_video) {
			PhotoPicker.create(this).openGallery(2).maxSelect(1).forResult(REQUEST_CODE_VIDEO);
			EventTracker.onEvent(this, "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "首页图片-视频压缩");
		} else if (id == R.id.tv_pic_compress) {
			if (ListUtils.isNullOrEmpty(selectedPaths)) {
				showToast("请先选择文件");
				return;
			}
			Bundle bundle = new Bundle();
			// Pictures go to batch compression with the whole selection; every other type goes to
			// VideoCompressActivity, which takes a single path.
			if (sourceType == 5) {
				bundle.putStringArrayList("BITCH_PHOTO_INFO", (ArrayList) selectedPaths);
				startActivityWithBundle(AiMultiCompressActivity.class, bundle);
			} else {
				// For example, two selected videos show the single-video toast and open nothing;
				// exactly one opens VideoCompressActivity with that path.
				if (selectedPaths.size() > 1) {
					showToast("暂只支持,单个视频大小压缩");
					return;
				}
				startActivityWithBundle(VideoCompressActivity.class, VideoCompressActivity.buildArguments(selectedPaths.get(0)));
			}
		} else if (id == R.id.tv_zip_compress) {
			if (ListUtils.isNullOrEmpty(selectedPaths)) {
				showToast(getString(R.string.toast_select_file_zip));
				return;
			}
			Bundle bundle = new Bundle();
			// The selection is serialised as a JSON array of paths under key_zip_path, for example
			// ["/a.jpg","/b.jpg"].
			bundle.putString("key_zip_path", GsonUtils.toJson(selectedPaths));
			startActivityWithBundle(ComfirZipActivity.class, bundle);
		}

            // On the document page (sourceType 3) the "all" tab resets ciIndex through
            // onCiItemClick; every other page resets sortIndex through onSortItemClick.
            if (id == R.id.ll_all) {
                // For example, tapping "all" twice on the document page first selects ciIndex 0,
                // then the second tap only toggles the folder picker.
                if (sourceType == 3) {
                    onCiItemClick(0, v);
                } else {
                    onSortItemClick(0, v);
                }
            } else if (id == R.id.ll_wx) {
                onSortItemClick(7, v);
            } else if (id == R.id.ll_qq) {
                onSortItemClick(6, v);
            } else if (id == R.id.ll_dd) {
                onSortItemClick(9, v);
            } else if (id == R.id.ll_baidu) {
                onSortItemClick(10, v);
            } else if (id == R.id.ll_other) {
                onSortItemClick(2, v);
            } else if (id == R.id.ll_pdf) {
                onCiItemClick(1, v);
            } else if (id == R.id.ll_ppt) {
                onCiItemClick(2, v);
            } else if (id == R.id.ll_doc) {
                onCiItemClick(3, v);
            } else if (id == R.id.ll_xls) {
                onCiItemClick(4, v);
            } else if (id == R.id.ll_html) {
                onCiItemClick(5, v);
            }
	}

	/**
	 * Each copied path is announced with a media-scan broadcast so the media library indexes the
	 * new copies before the selection is reset.
	 */
	@Override
	public void showCopyFiles(List<String> list) {
		for (String path : list) {
			hostActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
		}
		resetSelectionState();
	}

	/**
	 * The selection is dropped and the files are loaded again, so removed entries leave the list.
	 */
	@Override
	public void showDelFile() {
		resetSelectionState();
		selectedPaths.clear();
		loadFiles();
	}

	/**
	 * Fills both fileItems, the visible list, and allFileItems, the source for every later
	 * filterFiles call, and then picks between the empty layout and the list.
	 */
	@Override
	public void showGetFiles(List<FileBean> list) {
		fileItems.clear();
		fileItems.addAll(list);
		allFileItems.clear();
		allFileItems.addAll(list);
		if (imgAdapter != null) {
			imgAdapter.notifyDataSetChanged();
		}
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
		if (ListUtils.isNullOrEmpty(fileItems)) {
			emptyLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as showCopyFiles, one media-scan broadcast per moved path, then the selection is reset.
	 */
	@Override
	public void showMoveFiles(List<String> list) {
		for (String path : list) {
			hostActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
		}
		resetSelectionState();
	}

	/**
	 * With all-files access the scan starts at once; otherwise only scoped storage goes through
	 * the data-directory grant check, and older storage models start the scan directly.
	 */
	@Override
	public void showRegisteReadWritePermissionSucc(View view) {
		if (FileOpenUtils.hasAllFilesAccess()) {
			clickView(view);
			return;
		}
		if (FileOpenUtils.isScopedStorage()) {
			checkPermissionAndClick(view);
		} else {
			clickView(view);
		}
	}

	/**
	 * selectedPaths is the list object handed to FileOpController.bind in initViews, so it is
	 * refilled in place rather than replaced. For example, three checked FileBeans of type 2 give
	 * a count text of "3" and three paths.
	 */
	public void updateSelectionState() {
		selectedPaths.clear();
		selectedPaths.addAll(collectSelectedPaths());
		selectCountText.setText(selectedPaths.size() + "");
		// Passes the fresh selection to the operation bar before the select-all text is
		// re-derived.
		opView.updatePdfButton(selectedPaths);
		updateSelectAllText();
	}

	/**
	 * The view argument is not read; sourceType alone picks the image, video, audio or document
	 * deep scan, and any other value starts nothing.
	 */
	private void clickView(View view) {
		if (sourceType == 5) {
			DeepScanRouter.startImageScan(this, new ArrayList<>(), "图片深度查找", 1, false, true, 0, 1);
		} else if (sourceType == 6) {
			DeepScanRouter.startVideoScan(this, new ArrayList<>(), "视频深度查找", 1, false, true, 0, 1);
		} else if (sourceType == 2) {
			DeepScanRouter.startAudioScan(this, new ArrayList<>(), "音频深度查找", 1, false, true, 0, 1);
		} else if (sourceType == 3) {
			DeepScanRouter.startDocScan(this, new ArrayList<>(), "文档深度查找", 1, false, true, 0, 1);
		}
	}

	/**
	 * When the data-directory grant is missing, the view is kept in pendingView so
	 * requestStoragePermission and onActivityResult can finish the same action later.
	 */
	private void checkPermissionAndClick(View view) {
		if (DocumentFiles.hasDataDirPermission(this)) {
			clickView(view);
		} else {
			this.pendingView = view;
			requestStoragePermission();
		}
	}

	/**
	 * Expects child 0 to be the label TextView and child 1 the indicator ImageView; a layout that
	 * differs throws, and the exception is printed and ignored, leaving that tab unchanged.
	 */
	private void resetLayoutStyle(LinearLayout layout) {
		try {
			TextView tv = (TextView) layout.getChildAt(0);
			ImageView indicator = (ImageView) layout.getChildAt(1);
			tv.setTextColor(Color.parseColor("#777777"));
			indicator.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the tab set shown for this page is reset: the five document tabs for sourceType 3, the
	 * five source tabs otherwise. The "all" tab is handled by updateAllTypeTab.
	 */
	private void resetAllTypeTabs() {
		if (sourceType == 3) {
			resetLayoutStyle(pptTypeLayout);
			resetLayoutStyle(pdfTypeLayout);
			resetLayoutStyle(docTypeLayout);
			resetLayoutStyle(xlsTypeLayout);
			resetLayoutStyle(htmlTypeLayout);
		}else {
			resetLayoutStyle(wxTypeLayout);
			resetLayoutStyle(qqTypeLayout);
			resetLayoutStyle(ddTypeLayout);
			resetLayoutStyle(baiduTypeLayout);
			resetLayoutStyle(otherTypeLayout);
		}
	}

	/**
	 * Clears every tab of the current set first, so at most one of those tabs stays highlighted.
	 */
	private void highlightTab(LinearLayout layout) {
		resetAllTypeTabs();
		try {
			TextView tv = (TextView) layout.getChildAt(0);
			ImageView indicator = (ImageView) layout.getChildAt(1);
			tv.setTextColor(Color.parseColor("#262626"));
			indicator.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls selectAll or deselectAll on whichever adapter exists; only one exists after
	 * setupAdapter.
	 */
	private void setAllItemsChecked(boolean allChecked) {
		if (allChecked) {
			if (imgAdapter != null) {
				imgAdapter.selectAll();
			}
			if (fileAdapter != null) {
				fileAdapter.selectAll();
			}
		} else {
			if (imgAdapter != null) {
				imgAdapter.deselectAll();
			}
			if (fileAdapter != null) {
				fileAdapter.deselectAll();
			}
		}
	}

	/**
	 * 按当前全选标记统一设置所有项的选中状态
	 */
	private void applySelectAllState() {
		// The grid adapter receives the flag through applySelection(allSelected, true) and the
		// list adapter through setAllSelected, so both adapters follow the same allSelected value.
		if (imgAdapter != null) {
			imgAdapter.applySelection(allSelected, true);
		}
		if (fileAdapter != null) {
			fileAdapter.setAllSelected(allSelected);
		}
	}

	/**
	 * Relies on sourceType having been read by readIntentExtras in setupData before this method
	 * runs.
	 */
	@Override
	public void setupViews() {
		// Grid mode applies only to pictures (5) and videos (6); audio and documents use the
		// linear list.
		gridMode = false;
		if (sourceType == 5 || sourceType == 6) {
			gridMode = true;
		}

		// Must follow the gridMode decision, because initViews ends by calling setupAdapter.
		initViews();

		navBar.setBackgroundResource(R.color.bg_app);
		if (sourceType == 5) {
			navTitle.setText(this.getString(R.string.home_pic));
			scanButtonText.setText(getResources().getString(R.string.btn_scan_img));
		} else if (sourceType == 6) {
			navTitle.setText(this.getString(R.string.home_video));
			scanButtonText.setText(getResources().getString(R.string.btn_scan_video));
		} else if (sourceType == 2) {
			navTitle.setText(this.getString(R.string.home_audio));
			scanButtonText.setText(getResources().getString(R.string.btn_scan_audio));
		} else if (sourceType == 3) {
			navTitle.setText(this.getString(R.string.home_doc));
			scanButtonText.setText(getResources().getString(R.string.btn_scan_doc));
		}
		// 初始化操作栏
		opView.setScheme(3);

		navSearchIcon.setVisibility(View.GONE);

		loadFiles();
	}

	/** The page's files by sourceType; again after a delete, so that the deleted leave the list. */
	private void loadFiles() {
		// A sourceType other than 5, 6, 2 or 3 requests nothing, and the list keeps its current
		// contents.
		if (sourceType == 5) {
			presenter.loadFiles(10, 101);
		} else if (sourceType == 6) {
			presenter.loadFiles(9, 101);
		} else if (sourceType == 2) {
			presenter.loadFiles(3, 101);
		} else if (sourceType == 3) {
			presenter.loadFiles(2, 101);
		}
	}

	/**
	 * Exactly one adapter is built here, which is why the other code checks both adapters for
	 * null.
	 */
	private void setupAdapter() {
		if (gridMode) {
			setupGridView();
		} else {
			setupListView();
		}
	}

	/**
	 * A footer view is added to the list, and the adapter starts in edit mode so every row shows
	 * its selection control.
	 */
	private void setupListView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is built on fileItems itself, which is why the loaders refill that list in
		// place and then call notifyDataSetChanged.
		fileAdapter = new FileManagerV2Adapter(fileItems);
		fileAdapter.addFooterView(AlertHelper.createFooterView(this));
		fileAdapter.setEditMode(true);
		recyclerView.setAdapter(fileAdapter);
		fileAdapter.setListener(new FileManagerV2Adapter.OnFileSelectListener() {
			@Override
			public void onSelected(FileBean bean) {
				updateSelectionState();
			}
		});
		// On the audio page a row tap plays the file; on any other list page a row tap toggles its
		// selection just as the check icon does.
		fileAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
				FileBean item = (FileBean) adapter.getItem(position);
				// 点击item的事件
				if (sourceType == 2) {
					// 音频：位于加密目录下的 AMR 音频不能播放
					List<String> weChatPaths = new ArrayList<>(Arrays.asList(StorageConstants.WECHAT_MEDIA_DIRS));
					// Set to true when the path contains any entry of
					// StorageConstants.WECHAT_MEDIA_DIRS; the loop goes on to the end without
					// breaking.
					boolean isWeChatEncrypted = false;
					for (String weChatPath : weChatPaths) {
						if (item.getPath().contains(weChatPath)) {
							isWeChatEncrypted = true;
						}
					}
					// Both tests must hold: for example, ".../voice.amr" under one of those
					// directories shows the encrypted toast, while ".../voice.mp3" there, or an
					// AMR file elsewhere, plays.
					if (FileUtils.getFileExtension(item.getPath()).toUpperCase().equals("AMR") && isWeChatEncrypted) {
						ToastUtils.showToast("该音频已加密，不能播放");
					} else {
						File file = new File(item.getPath());
						openFile(file);
					}
				} else {
					// setItem writes the toggled bean back at its position so that row redraws,
					// and updateSelectionState then rebuilds selectedPaths.
					item.setSelect(!item.isSelect());
					fileAdapter.setItem(position, item);
					updateSelectionState();
				}
			}
		});
		// Only taps on the iv_file_selec child toggle selection; taps on other child views are
		// ignored.
		fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
			@Override
			public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
				FileBean item = (FileBean) adapter.getItem(position);
				// 点击子View的事件
				if (view.getId() == R.id.iv_file_selec) {
					item.setSelect(!item.isSelect());
					fileAdapter.setItem(position, item);
					updateSelectionState();
				}
			}
		});
	}

	/**
	 * Three columns per row; a tap opens or toggles the item, a long press starts drag selection,
	 * and the adapter's own select listener refreshes the selection state.
	 */
	private void setupGridView() {
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		imgAdapter = new ImgOrVideoAdapter(fileItems);
		imgAdapter.addFooterView(AlertHelper.createFooterView(this));
		imgAdapter.setEditMode(true);
		recyclerView.setAdapter(imgAdapter);
		imgAdapter.setListener(item -> onGridItemClick(item));
		imgAdapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));
		imgAdapter.setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));

		// Drag selection works with path strings from positionToString, and the current selection
		// comes from getSelectedPositions.
		dragCallback = new DragMultiSelectHelper.AdvanceCallback<String>() {
			@Override
			public Set<String> currentSelectedIds() {
				return imgAdapter.getSelectedPositions();
			}

			@Override
			public String getItemId(int position) {
				return imgAdapter.positionToString(position);
			}

			@Override
			public boolean updateSelectState(int position, boolean isSelected) {
				// Short-circuits when the item already has the wanted state and then returns true
				// without toggling. For example, dragging over an item that is already checked
				// while selecting leaves it checked; an unchecked one is toggled through
				// toggleItem.
				return imgAdapter.getData().get(position).isSelect() == isSelected || imgAdapter.toggleItem(position, true);
			}

			@Override
			public void onSelectStart(int position) {
				super.onSelectStart(position);
			}

			@Override
			public void onSelectEnd(int position) {
				super.onSelectEnd(position);
			}
		};
		// Auto-scroll runs within 64 dp of the list edges; setAutoEnterSlide lets a drag switch
		// into slide selection without an extra step.
		dragHelper = new DragMultiSelectHelper(dragCallback)
				.setAutoScrollSpeed(2.0F)
				.setEdgeRange(0, ConvertUtils.dp2px(64.0F))
				.setSlideStateEnabled(true)
				.setAutoEnterSlide(true);
		dragHelper.attachToRecyclerView(recyclerView);
		// Change animations are turned off so that rows toggled quickly during a drag redraw at
		// once instead of cross-fading.
		recyclerView.getItemAnimator().setChangeDuration(0L);
		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// 启用拖动多选模式
		if (dragHelper != null) {
			dragHelper.activeSlideSelect();
			dragHelper.setSlideStateEnabled(true);
		}
		// Applied after the helper is attached, since applyDragBehavior refreshes the helper with
		// the new behaviour.
		applyDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior.ToggleAndUndo);
	}

	/**
	 * The item argument is not read; the whole selection is recomputed from fileItems.
	 */
	private void onGridItemClick(FileBean item) {
		updateSelectionState();
	}

	private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
		gridOpenFile(adapter, position);
	}

	/**
	 * Returning true consumes the long press only in edit mode, where it starts a drag selection
	 * at that position.
	 */
	private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		if (editMode) {
			dragHelper.activeDragSelect(position);
			return true;
		}
		return false;
	}

	/**
	 * In edit mode a tap toggles selection; otherwise the item type picks the action: type 2 opens
	 * through FileOpenUtils and type 5 opens the image preview, while other types only log the
	 * event.
	 */
	private void gridOpenFile(BaseQuickAdapter adapter, int position) {
		FileBean item = (FileBean) adapter.getItem(position);
		int viewType = adapter.getItemViewType(position);
		// The adapter's own edit flag is checked here, not this activity's editMode field.
		if (imgAdapter.isEditMode()) {
			item.setSelect(!item.isSelect());
			imgAdapter.setItem(position, item);
			updateSelectionState();
		} else {
			EventTracker.onEvent(this, "Um_Event_FilePreview", "Um_Key_FileInfo", FileUtils.getFileExtension(item.getPath()));
			if (viewType == 2) {
				FileOpenUtils.openFile(this, item, sourceType);
			} else if (viewType == 5) {
				DeepScanRouter.previewImage(this, item.getPath(), 1);
			}
		}
	}

	/**
	 * Finds every view, wires all clicks to onClick, labels the compress buttons for sourceType
	 * and binds the operation bar before the adapter is built.
	 */
	private void initViews() {
		navBar = (RelativeLayout) findViewById(R.id.rl_nav);
		typeScrollView = (HorizontalScrollView) findViewById(R.id.hs_types);
		navBackIcon = (ImageView) findViewById(R.id.iv_nav_back);
		navTitle = (TextView) findViewById(R.id.tv_navigation_bar_title);
		navMoreButton = findViewById(R.id.iv_nav_more);
		navSearchIcon = (ImageView) findViewById(R.id.iv_nav_search);
		cancelText = (TextView) findViewById(R.id.tv_nav_cansel);
		selectCountText = (TextView) findViewById(R.id.tv_nav_selec_text);
		selectAllText = (TextView) findViewById(R.id.tv_nav_allselec);
		scanButtonText = (TextView) findViewById(R.id.btn_go_scan);
		opView = (FileManagerOpView) findViewById(R.id.fileManagerOpView1);
		// 第一级：总分类 "全部"
		allTypeLayout = (LinearLayout) findViewById(R.id.ll_all);
		// 第二级：各来源分类
		wxTypeLayout = (LinearLayout) findViewById(R.id.ll_wx);
		qqTypeLayout = (LinearLayout) findViewById(R.id.ll_qq);
		ddTypeLayout = (LinearLayout) findViewById(R.id.ll_dd);
		baiduTypeLayout = (LinearLayout) findViewById(R.id.ll_baidu);
		otherTypeLayout = (LinearLayout) findViewById(R.id.ll_other);
		pdfTypeLayout = (LinearLayout) findViewById(R.id.ll_pdf);
		pptTypeLayout = (LinearLayout) findViewById(R.id.ll_ppt);
		docTypeLayout = (LinearLayout) findViewById(R.id.ll_doc);
		xlsTypeLayout = (LinearLayout) findViewById(R.id.ll_xls);
		htmlTypeLayout = (LinearLayout) findViewById(R.id.ll_html);
		arrowIcon = (ImageView) findViewById(R.id.imageView_arrow);
		compressPicLayout = (LinearLayout) findViewById(R.id.ll_compress_pic);
		compressVideoLayout = (LinearLayout) findViewById(R.id.ll_compress_video);
		recyclerView = (RecyclerView) findViewById(R.id.rv_file);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		// 设置点击监听器
		allTypeLayout.setOnClickListener(this);
		wxTypeLayout.setOnClickListener(this);
		qqTypeLayout.setOnClickListener(this);
		ddTypeLayout.setOnClickListener(this);
		baiduTypeLayout.setOnClickListener(this);
		otherTypeLayout.setOnClickListener(this);
		pdfTypeLayout.setOnClickListener(this);
		pptTypeLayout.setOnClickListener(this);
		docTypeLayout.setOnClickListener(this);
		xlsTypeLayout.setOnClickListener(this);
		htmlTypeLayout.setOnClickListener(this);
		findViewById(R.id.iv_nav_back).setOnClickListener(this);
		findViewById(R.id.iv_nav_more).setOnClickListener(this);
		findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
		findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
		findViewById(R.id.btn_go_scan).setOnClickListener(this);
		findViewById(R.id.ll_compress_pic).setOnClickListener(this);
		findViewById(R.id.ll_compress_video).setOnClickListener(this);
		findViewById(R.id.tv_zip_compress).setOnClickListener(this);
		findViewById(R.id.tv_pic_compress).setOnClickListener(this);
		TextView tv_pic_compress = (TextView) findViewById(R.id.tv_pic_compress);
		TextView tv_zip_compress = (TextView) findViewById(R.id.tv_zip_compress);

		// pageName stays empty for an unknown sourceType and is passed to FileOpController.bind as
		// the page label.
		String pageName = "";
		if (sourceType == 5) {
			tv_pic_compress.setText("图片大小压缩");
			pageName = "图片";
		}else if (sourceType == 6) {
			tv_pic_compress.setText("视频大小压缩");
			pageName = "视频";
		}else if (sourceType == 2) {
			tv_pic_compress.setVisibility(View.INVISIBLE);
			tv_pic_compress.setText("音频大小压缩");
			tv_zip_compress.setText("立即压缩");
			pageName = "音频";
		}else if (sourceType == 3) {
			tv_pic_compress.setVisibility(View.INVISIBLE);
			tv_pic_compress.setText("文档大小压缩");
			tv_zip_compress.setText("立即压缩");

			wxTypeLayout.setVisibility(View.GONE);
			qqTypeLayout.setVisibility(View.GONE);
			ddTypeLayout.setVisibility(View.GONE);
			baiduTypeLayout.setVisibility(View.GONE);
			otherTypeLayout.setVisibility(View.GONE);

			pdfTypeLayout.setVisibility(View.VISIBLE);
			pptTypeLayout.setVisibility(View.VISIBLE);
			docTypeLayout.setVisibility(View.VISIBLE);
			xlsTypeLayout.setVisibility(View.VISIBLE);
			htmlTypeLayout.setVisibility(View.VISIBLE);
			pageName = "文档";
		}else {
			tv_pic_compress.setVisibility( View.GONE);
			tv_pic_compress.setText("待定大小压缩");
			tv_zip_compress.setText("立即压缩");
		}
		// 绑定操作栏的移动/复制/删除回调
		FileOpController.getInstance()
				.bind(this, opView, selectedPaths, new FileOpController.OpCallback() {
					@Override
					public void onMove(List<String> paths, String destDir) {
						// 移动文件
						presenter.moveFiles(paths, destDir);
					}

					@Override
					public void onCopy(List<String> paths, String destDir) {
						// 复制文件
						presenter.copyFiles(paths, destDir);
					}

					@Override
					public void onDelete(List<String> paths) {
						// 删除文件
						presenter.deleteFiles(paths);
					}

					@Override
					public void onOperationDone(String opp) {
						// 操作完成后退出编辑模式
						exitEditMode();
					}
				}, pageName);
		// Runs last so the adapter sees gridMode and the views found above.
		setupAdapter();
		// The page opens in edit mode, matching the adapters, which were switched to edit mode in
		// setupAdapter.
		editMode = true;
	}

	/**
	 * In add-to-zip mode with a selection, the exit dialog is shown and nothing else changes;
	 * confirming it closes the whole page.
	 */
	private void resetSelectionState() {
		// 检查是否在添加压缩模式，且列表不为空
		if (addZipFlag && !ListUtils.isNullOrEmpty(selectedPaths)) {
			showExitConfirm();
			return;// 阻止退出编辑模式
		}

		// Besides leaving edit mode this clears allSelected and brings back the scan button in
		// place of both compress entries, which exitEditMode does not do.
		opView.setVisibility(View.GONE);
		editMode = false;
		allSelected = false;
		selectAllText.setText(getString(R.string.all_select));
		selectedPaths.clear();
		opView.updatePdfButton(selectedPaths);
		// 显示"去扫描"按钮，隐藏压缩按钮
		scanButtonText.setVisibility(View.VISIBLE);
		compressVideoLayout.setVisibility(View.GONE);
		compressPicLayout.setVisibility(View.GONE);
	}

	/**
	 * Called when a FileOpController operation or a rename finishes; it hides the bar and empties
	 * selectedPaths but leaves allSelected and the scan and compress views as they are.
	 */
	private void exitEditMode() {
		editMode = false;
		opView.setVisibility(View.GONE);
		selectAllText.setText(getString(R.string.all_select));
		selectedPaths.clear();
		opView.updatePdfButton(selectedPaths);
	}

	/**
	 * 进入编辑模式，非添加压缩模式时显示操作栏
	 */
	public void enterEditMode() {
		editMode = true;
		if (imgAdapter != null) {
			imgAdapter.setEditMode(true);
		}
		if (fileAdapter != null) {
			fileAdapter.setEditMode(true);
		}
		if (addZipFlag) {
			opView.setVisibility(View.GONE);
		} else {
			opView.setVisibility(View.VISIBLE);
		}
		// Two specific application ids show a compress entry, the picture one for sourceType 5 and
		// the video one for any other type; every other application id hides both.
		switch (getPackageName()) {
			case "cn.yunzhimi.zipfile.compress":
			case "cn.mashanghudong.zip.allround":
				if (sourceType == 5) {
					compressPicLayout.setVisibility(View.VISIBLE);
				}else {
					compressVideoLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				compressPicLayout.setVisibility(View.GONE);
				compressVideoLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Only one adapter exists, so allSelected comes from that one; the label then offers "select
	 * all" or "deselect all" to match.
	 */
	private void updateSelectAllText() {
		if (imgAdapter != null) {
			allSelected = imgAdapter.refreshAllSelected(true);
		}
		if (fileAdapter != null) {
			allSelected = fileAdapter.isAllSelected();
		}
		if (!allSelected) {
			selectAllText.setText(getString(R.string.all_select));
		} else {
			selectAllText.setText(getString(R.string.all_not_select));
		}
	}

	/**
	 * Filtering always starts from allFileItems, so switching tabs or folders never narrows an
	 * already filtered list.
	 */
	private void refreshListAdapter() {
		presenter.filterFiles(allFileItems, currentFolderPath, sortIndex, ciIndex);
	}

	/**
	 * 请求目录访问授权，授权或跳过后继续执行 pendingView 对应的操作。
	 */
	private void requestStoragePermission() {
		// Each of the three branches ends with clickView(pendingView); the dialog only adds a
		// detour that asks for the grant first.
		if (FileOpenUtils.hasAllFilesAccess()) {
			clickView(pendingView);
		} else if (FileOpenUtils.needsDataDirGrant()) {
			// The dialog is created once, and its callbacks read pendingView when they fire, so a
			// later request resumes the view stored most recently.
			if (permissionDialog == null) {
				permissionDialog = new ShareFolderDialog(this, new ShareFolderDialog.OnActionListener() {
					@Override
					public void onConfirm() {
						DocumentFiles.requestDataDirPermission(ImageOrVideoFileActivity.this, REQUEST_CODE_STORAGE_ACCESS);
					}

					@Override
					public void onCancel() {
						// Declining the grant still starts the scan, without access to the data
						// directory.
						permissionDialog.dismiss2();
						clickView(pendingView);
					}
				});
			}
			permissionDialog.show();
		} else {
			clickView(pendingView);
		}
	}

    /**
     * 目标路径存在同名文件时弹出，确认后删除同名文件并继续移动/复制
     *
     * @param isMove  true=移动, false=复制
     * @param newPath 目标路径
     */
    private void showConvertDialog(final boolean isMove, final String newPath) {
        // The dialog is created once, but a fresh listener is set on every call so that it uses
        // this call's isMove and newPath.
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(this,
                    getString(R.string.toast_covert),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() { // 仍继续
                convertDialog.dismiss();
                // Every selected file whose name already exists in the target is deleted before
                // the move or copy runs. After each deletion Glide's clearMemory() runs here and clearCache() runs on
                // a new thread, one thread per deleted file.
                for (String path : selectedPaths) {
                    String targetFile = newPath + File.separator + FileFormatUtils.getFileName(path);
                    if (FileExistence.exists(targetFile)) {
                        FileBeanUtils.deleteFile(targetFile);
                        Glide.get(hostActivity).clearMemory();
                        new Thread(() -> clearCache()).start();
                    }
                }
                // After the clashing targets are deleted, the whole selectedPaths list, not only
                // the clashing files, is moved or copied to newPath.
                if (isMove) {
                    presenter.moveFiles(selectedPaths, newPath);
                } else {
                    presenter.copyFiles(selectedPaths, newPath);
                }
            }

            @Override
            public void onCancel() { // 取消
                convertDialog.dismiss();
            }

            private void clearCache() {
                Glide.get(hostActivity).clearDiskCache();
            }
        });
        convertDialog.show();
    }
    /**
     * 显示重命名对话框（输入新文件名，校验重名，成功后通知媒体库刷新）
     *
     * @param isDir        true=文件夹, false=文件
     * @param originalPath 原文件路径
     */
    private void showRenameDialog(final boolean isDir, final String originalPath) {
        // The dialog is created once and reused; its title, text, filters and listener are set
        // again on every call for originalPath.
        if (renameDialog == null) {
            renameDialog = new InputDialog(hostActivity, getString(R.string.dialog_title_newfolder), null, null);
        }
        MyXeditText input = renameDialog.getInput();
        renameDialog.setTitle(getString(R.string.dialog_title_rename));
        input.setText(FileFormatUtils.getNameWithoutSuffix(new File(originalPath).getName()));
        input.setFilters(AlertHelper.getFileNameFilters());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String newName = input.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.toast_edit_empty));
                } else {
                    File originalParentFile = new File(originalPath).getParentFile();
                    // The parent directory is listed to look for a sibling that already has the
                    // new name.
                    List<File> asList = Arrays.asList(originalParentFile.listFiles());
                    for (int i = 0; i < asList.size(); i++) {
                        File newFile = asList.get(i);
                        // For example, renaming "/a/photo.jpg" to "x" compares siblings against
                        // "x.jpg"; a directory is compared by the bare name. A match on
                        // originalPath itself does not count, so keeping the current name passes.
                        String suffix = new File(originalPath).isDirectory() ? "" : "." + FileFormatUtils.getSuffix(originalPath);
                        if (newFile.getName().equals(newName + suffix) && !originalPath.equals(newFile.getPath())) {
                            ToastUtils.showToast(getString(R.string.toast_filename_repetition));
                            return;
                        }
                    }
                    // The dialog closes before the rename is tried, so a failed rename is reported
                    // only by the toast below.
                    renameDialog.dismiss();
                    // The new name always gets "." and the suffix of originalPath, and str below
                    // rebuilds the same path for the media broadcasts.
                    if (FileUtils.rename(originalPath, newName + "." + FileFormatUtils.getSuffix(originalPath))) {
                        String str = originalParentFile.getAbsolutePath() + File.separator + newName + "." + FileFormatUtils.getSuffix(originalPath);
                        // If sending this action raises SecurityException it is ignored, so the
                        // scan-file broadcast below still goes out.
                        try {
                            hostActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(str))));
                        } catch (SecurityException ignored) {
                        }
                        hostActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(str))));
                        showToast(getString(R.string.toast_rename_suc));
                        exitEditMode();
                    } else {
                        showToast(getString(R.string.toast_rename_fail));
                    }
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * 显示退出确认对话框，确认后关闭页面
     */
    private void showExitConfirm() {
        // Created once and reused; confirming finishes the activity, and cancelling only closes
        // the dialog and keeps the selection.
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(this,
                    getString(R.string.dialog_hit_cancel),
                    getString(R.string.cancel),
                    getString(R.string.sure));
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * 显示文件详情弹窗
     *
     * @param path 文件绝对路径
     */
    private void showFileDetail(String path) {
        // Created once; later calls only rebind it to the new path and its icon.
        if (fileDetailPopup == null) {
            fileDetailPopup = new FileDetailPopup(hostActivity);
            fileDetailPopup.setPopupGravity(81);
        }
        fileDetailPopup.bindFile(path, R.mipmap.common_folder, FileIcons.getFileIconRes(path));
        fileDetailPopup.showPopupWindow();
    }

    /**
     * 打开预览对话框播放文件
     *
     * @param file 要打开的文件
     */
    public void openFile(File file) {
        // One preview dialog is kept and reused for every audio file opened from the list.
        if (fileOpener == null) {
            fileOpener = new AudioPreviewDialog(this);
        }
        fileOpener.play(file.getName(), file.getAbsolutePath(), "");
    }

    public void onRetry() {
    }

    public void onLoadingChanged(boolean isLoading) {
    }

    public void onErrorCode(int kind) {
    }

    public void onComplete() {
    }

    /** 读取页面入参 */
    private void readIntentExtras() {
        // Bundle defaults apply when a key is absent: sourceType becomes 0 and addZipFlag false.
        Bundle bundle = getIntent().getExtras();
        this.sourceType = bundle.getInt(KEY_SOURCE_OF_JUMP);
        this.addZipFlag = bundle.getBoolean(KEY_IS_ADD_ZIP);
    }

    /** 收集当前已选中的项（直接遍历 fileItems 数据） */
    private List<String> collectSelectedPaths() {
        List<String> items = new ArrayList<>();
        for (FileBean item : fileItems) {
            // Only item types 2 and 5 count; selected items of any other type never reach
            // selectedPaths. For example, three checked items where one has another type yield two
            // paths.
            if (item.isSelect() && (item.getItemType() == 2 || item.getItemType() == 5)) {
                items.add(item.getPath());
            }
        }
        return items;
    }

    /** 将选中路径转换为压缩页参数 */
    private String getZipPath() {
        // For example, two selected paths give ["/a.jpg","/b.jpg"], and no selection gives "[]".
        return GsonUtils.toJson(selectedPaths);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_imageorvideo;
    }

    @Override
    public void inject() {
        // The presenter is created only when none exists yet, so an instance already set is kept.
        if (null == presenter) {
            presenter = new FileManagePresenter();
        }
    }
	@Override
    public void setupData() {
        // Extras are read first, since sourceType and addZipFlag drive setupViews and every branch
        // after it.
        readIntentExtras();
        Window window = getWindow();
        ActivityHelper.setStatusBarColor(
                this, window, R.color.bg_app, R.color.bg_app);
    }

	/**
	 * 显示导航栏"更多"弹窗
	 */
    private void showNavMorePopup() {
        // Built once; the listener is set again on each show. onEdit sets editMode and shows the
        // operation bar but does not switch the adapters into edit mode as enterEditMode does.
        if (navMorePopup == null) {
            navMorePopup = new NavMorePopup(hostActivity);
            navMorePopup.setPopupGravity(85);
            navMorePopup.setBackgroundColor(0);
            navMorePopup.setCancelVisible(false);
        }
        navMorePopup.setOnMoreListener(new NavMorePopup.OnMoreClickListener() {
            @Override
            public void onSort() { // 排序
                showSortPopup();
            }

            @Override
            public void onEdit() { // 进入编辑模式
                editMode = true;
                opView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
            }
        });
        navMorePopup.showPopupWindow(navBar);
    }

    /**
     * 显示排序弹窗
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(hostActivity);
            sortPopup.setPopupGravity(85);
            sortPopup.setBackgroundColor(0);
        }
        // Each choice only moves the popup's indicator to 2 (time), 1 (name), 3 (size) or 4
        // (type); sortIndex and the list stay as they are.
        sortPopup.setListener(new NavSortPopup.SortListener() {
            @Override
            public void onSortByTime() {
                sortPopup.updateSortIndicator(2);
            }

            @Override
            public void onSortByName() {
                sortPopup.updateSortIndicator(1);
            }

            @Override
            public void onSortBySize() {
                sortPopup.updateSortIndicator(3);
            }

            @Override
            public void onSortByType() {
                sortPopup.updateSortIndicator(4);
            }
        });
        sortPopup.showPopupWindow(navBar);
    }

    /**
     * 显示文件夹选择器（底部弹出，用于切换当前文件夹查看范围）
     */
	private void showFolderSelectPicker() {
		// The picker is built once around folderItems, and the arrow is reset to its closed state
		// on selection, on the listener's dismiss callback and on the popup's own dismiss.
		if (folderSelectPicker == null) {
			folderSelectPicker = new FilteFolderSelectPicker(this, folderItems, new FilteFolderSelectPicker.FolderSelectListener() {
				@Override
				public void onFolderSelected(FolderBean folder, int position) {
					// The chosen folder's path becomes the filter passed to presenter.filterFiles
					// through refreshListAdapter.
					currentFolderPath = folder.getFolderPath();
					// Every folder except the chosen position is unmarked, so at most the tapped
					// one stays selected.
					for (int i = 0; i < folderItems.size(); i++) {
						if (i != position) {
							folderItems.get(i).setSelected(false);
						}
					}
					// 关闭picker后重置箭头状态
					setSortAscending(false);
					// 文件夹切换后重新过滤当前类型列表
					refreshListAdapter();
				}

				@Override
				public void dismiss() {
					// setSortAscending(false) points the arrow down again, so the arrow matches
					// the closed picker.
					setSortAscending(false);
				}
			});
			// 设置dismiss监听器
			folderSelectPicker.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setSortAscending(false);
				}
			});
		}
		folderSelectPicker.setPopupGravity(Gravity.BOTTOM);
		// When folderSelectPicker.isShowing() is true, the picker is closed with dismiss(), the same call the
		// tab handlers use to close it.
		if (folderSelectPicker.isShowing()) {
			folderSelectPicker.dismiss();
		} else {
			folderSelectPicker.setAlignBackground(true);
			folderSelectPicker.setOutSideDismiss(false);
			folderSelectPicker.setBackgroundColor(getResources().getColor(R.color.C_80000000));
			folderSelectPicker.showPopupWindow(allTypeLayout);
		}
	}

    /**
     * 显示目标文件夹选择弹窗（移动/复制时选择目标路径）
     *
     * @param isMove true=移动, false=复制
     */
    private void showTargetFolderPopup(boolean isMove) {
        // Built once; resetPath and setSubmitText run on every call so each move or copy starts
        // from a clean path and the right button label.
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(hostActivity);
            targetFolderPopup.setPopupGravity(81);
        }
        targetFolderPopup.resetPath();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setPathSelectListener(newPath -> showMoveOrCopyDialogForActivity(isMove, newPath));
        targetFolderPopup.showPopupWindow();
    }

    /**
     * 选中目标路径后弹出移动/复制确认
     *
     * @param isMove  true=移动, false=复制
     * @param newPath 目标路径
     */
    private void showMoveOrCopyDialogForActivity(boolean isMove, String newPath) {
        // Passes the same arguments on to showMoveOrCopyDialog.
        showMoveOrCopyDialog(isMove, newPath);
    }

    /**
     * 显示移动/复制确认对话框
     *
     * @param isMove  true=移动, false=复制
     * @param newPath 目标路径
     */
    private void showMoveOrCopyDialog(final boolean isMove, final String newPath) {
        // The dialog is created once; setContent below refreshes the move or copy wording on every
        // call, since isMove can differ between calls.
        if (moveDialog == null) {
            moveDialog = new BaseHitDialog(hostActivity, getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)), null, null);
            moveDialog.setDialogType(1);
        }
        moveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isMove ? R.string.move : R.string.copy)));
        moveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() { // 确认
                targetFolderPopup.dismiss();
                moveDialog.dismiss();
                // 如果目标路径存在同名文件，先弹出覆盖确认
                for (String path : selectedPaths) {
                    // The first selected file whose name already exists under newPath sends the
                    // flow to showConvertDialog and stops here; with no clash the presenter moves
                    // or copies at once.
                    String targetPath = newPath + File.separator + FileFormatUtils.getFileName(path);
                    if (FileExistence.exists(targetPath)) {
                        showConvertDialog(isMove, newPath);
                        return;
                    }
                }
                if (isMove) {
                    presenter.moveFiles(selectedPaths, newPath);
                } else {
                    presenter.copyFiles(selectedPaths, newPath);
                }
            }

            @Override
            public void onCancel() { // 取消
                moveDialog.dismiss();
            }
        });
        moveDialog.show();
    }

    /**
     * 显示删除确认对话框（弹出数量提示，确认后执行删除）
     *
     * @param paths 待删除文件路径列表
     */
    private void showDeleteDialog(final List<String> paths) {
        // Created once; the count text and the listener are refreshed on every call, so confirming
        // deletes exactly the list passed in this time.
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(hostActivity, getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        // For example, three paths show the count "3" in the delete message.
        deleteDialog.setContent(getString(R.string.toast_del_file_length, paths.size() + ""));
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() { // 确认删除
                deleteDialog.dismiss();
                presenter.deleteFiles(paths);
            }

            @Override
            public void onCancel() { // 取消
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 显示操作更多菜单弹窗
     */
	private void showOpMorePopupOrMore() {
		// Built once; the edit items and the mode are set again on every show to match the current
		// selection and operation bar scheme.
		if (opMorePopup == null) {
			opMorePopup = new OpMorePopup(hostActivity);
			opMorePopup.setPopupGravity(53);
			opMorePopup.setBackgroundColor(0);
		}
		// Rename and detail need a single target, so the edit items are enabled only when exactly
		// one path is selected.
		if (selectedPaths != null && selectedPaths.size() == 1) {
			opMorePopup.setEditItemsEnabled(true);
		} else {
			opMorePopup.setEditItemsEnabled(false);
		}
		opMorePopup.setMode(opView.getScheme());
		opMorePopup.setListener(new OpMorePopup.MoreListener() {
			@Override
			public void onMove() { // 移动
				if (ListUtils.isNullOrEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_move_file));
					return;
				}
				showTargetFolderPopup(true);
			}

			@Override
			public void onRename() { // 重命名
				if (ListUtils.isNullOrEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_select_file_rename));
				} else if (selectedPaths.size() > 1) {
					showToast(getString(R.string.rename_only_one_file));
				} else {
					showRenameDialog(false, selectedPaths.get(0));
				}
			}

			@Override
			public void onCopy() { // 复制
				if (ListUtils.isNullOrEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_copy_file));
					return;
				}
				showTargetFolderPopup(false);
			}

			@Override
			public void onDetail() { // 详情
				if (ListUtils.isNullOrEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_select_file_detail));
					return;
				}
				if (selectedPaths.size() > 1) {
					showToast(getString(R.string.detail_only_one_file));
					return;
				}
				showFileDetail(selectedPaths.get(0));
			}

			@Override
			public void onShare() {
			}

			public void onConvert() {
			}

			public void onDelete() {
			}
		});
		opMorePopup.showPopupWindow(opView);
	}

    /**
     * 级联第二层选项点击监听
     *
     * @param pos  来源分类序号，0=全部
     * @param view 点击的 View
     */
    private void onSortItemClick(int pos, View view) {
        // 再次点击已激活的"全部"时展开/收起文件夹选择
        if (sortIndex == pos) {
            // A repeat tap changes nothing unless it is on "all": there it flips the arrow flag
            // and opens or closes the folder picker to match. For example, sortIndex 0 and a tap
            // on "all" opens the picker; a second tap closes it.
            if (pos == 0) {
                setSortAscending(!sortAscending);
                if (!sortAscending) {
                    if (folderSelectPicker != null) {
                        folderSelectPicker.dismiss();
                    }
                } else {
                    showFolderSelectPicker();
                }
            }
            return;
        }
        // 点击级联第二层选项，选中并高亮
        HintAnimator.scrollToView(typeScrollView, view);
        // A new category scrolls its tab into view, closes an open folder picker, highlights
        // either "all" or the tapped tab and filters again. For example, a tap on the tab that
        // passes 7 sets sortIndex to 7, dims "all" and highlights that tab.
        sortIndex = pos;
        // 点击级联第二层选项时，如果弹窗显示则关闭
        if (sortAscending) {
            setSortAscending(false);
            if (folderSelectPicker != null) {
                folderSelectPicker.dismiss();
            }
        }
        // Position 0 highlights the "all" tab; any other position dims it and highlights the
        // tapped layout, which must have a TextView child first and an ImageView child second.
        if (sortIndex == 0) {
            updateAllTypeTab(true);
        } else {
            updateAllTypeTab(false);
            highlightTab((LinearLayout) view);
        }
        refreshListAdapter();
    }


    /**
     * 更新"全部"选中状态的UI（文字颜色+高亮指示器）
     *
     * @param isSelected true=高亮, false=普通
     */
    private void updateAllTypeTab(boolean isSelected) {
        // 先重置所有二级菜单Tab的样式
        resetAllTypeTabs();
        // A failed lookup or cast here is printed and ignored, leaving the "all" tab as it was.
        try {
            TextView allTabText = (TextView) findViewById(R.id.tv_type_all);
            ImageView indicatorView = (ImageView) allTypeLayout.getChildAt(1);
            if (isSelected) {
                allTabText.setTextColor(Color.parseColor("#262626"));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                allTabText.setTextColor(Color.parseColor("#777777"));
                indicatorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 文档分类选项点击监听
     *
     * @param pos  0=全部, 1=PDF, 2=PPT, 3=DOC, 4=XLS, 5=HTML
     * @param view 点击的 View
     */
    private void onCiItemClick(int pos, View view) {
        // 再次点击已激活的"全部"时展开/收起文件夹选择
        if (ciIndex == pos) {
            // Same repeat-tap rule as onSortItemClick, applied to ciIndex: only position 0 toggles
            // the folder picker, and any other repeated tab does nothing.
            if (pos == 0) {
                setSortAscending(!sortAscending);
                if (!sortAscending) {
                    if (folderSelectPicker != null) {
                        folderSelectPicker.dismiss();
                    }
                } else {
                    showFolderSelectPicker();
                }
            }
            return;
        }
        // 点击选项，选中并高亮
        HintAnimator.scrollToView(typeScrollView, view);
        // For example, tapping the tab that passes 1 sets ciIndex to 1, closes the picker if it is
        // open, highlights that tab and filters with the new ciIndex.
        ciIndex = pos;
        // 点击选项时，如果弹窗显示则关闭
        if (sortAscending) {
            setSortAscending(false);
            if (folderSelectPicker != null) {
                folderSelectPicker.dismiss();
            }
        }
        if (ciIndex == 0) {
            updateAllTypeTab(true);
        } else {
            updateAllTypeTab(false);
            highlightTab((LinearLayout) view);
        }
        refreshListAdapter();
    }

    /**
     * Keeps the flag and the arrow icon together; every picker open or close path goes through
     * here so the arrow never disagrees with the flag.
     */
    private void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
        updateSortArrowIcon();
    }
    /**
     * The up arrow shows while sortAscending is true, that is while the folder picker is open; the
     * down arrow otherwise.
     */
    private void updateSortArrowIcon() {
        if (sortAscending) {
			arrowIcon.setImageResource(R.mipmap.f_title_arrow_up);
        } else {
			arrowIcon.setImageResource(R.mipmap.f_title_arrow_down);
        }
    }



    /**
     * Does nothing in list mode, where dragCallback is never created; in grid mode the helper is
     * refreshed so the new behaviour applies to the next drag.
     */
    private void applyDragBehavior(DragMultiSelectHelper.AdvanceCallback.Behavior behavior) {
        if (dragCallback != null) {
            dragCallback.setBehavior(behavior);
            dragHelper.refreshBehavior();
        }
    }

	/**
	 * Builds the same Bundle as buildArguments.
	 */
	public static Bundle createArguments(int sourceType, boolean isAddZip) {
		return buildArguments(sourceType, isAddZip);
	}
}
