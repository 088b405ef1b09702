package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.files.AlertHelper;
import app.files3.FileListPresenter2;
import bus.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import contract.FileListContract;

/**
 * 选文件去压缩的一页：按类别扫出的文件（3 音频，2 文档，21-25 各种文档格式），列表一直可勾选，每次勾选报给页面
 * （ZipFileSelectEvent）；放在 ZipDocFileFragment 里时同步到其它页签。
 */
public class ZipScanFileFragment extends BaseFragment<FileListPresenter2> implements FileListContract.FileListView {

    private static final String KEY_TYPE = "key_type";
    private static final String KEY_PATH = "key_path";

    public int type;
    public boolean loading = true;
    public boolean allSelected = false;
    /** 这一页有没有勾选的文件。 */
    public boolean hasSelection = false;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public FileManagerAdapter fileAdapter;
    public List<FileBean> files = new ArrayList<>();

    public static ZipScanFileFragment newInstance(int type, String path) {
        ZipScanFileFragment fragment = new ZipScanFileFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_recycleview;
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new FileListPresenter2();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        type = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.ll_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileAdapter = new FileManagerAdapter(files);
        fileAdapter.setEditMode(true);
        fileAdapter.setShowMoreButton(false);
        fileAdapter.addFooterView(AlertHelper.createFooterView(getActivity()));
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener((adapter, v, position) -> toggle(position));
        fileAdapter.setOnItemChildClickListener((adapter, v, position) -> toggle(position));
    }

    @Override
    public void initEventAndData() {
        loading = true;
        mPresenter.loadFiles(type);
    }

    private void toggle(int position) {
        FileBean bean = fileAdapter.getItem(position);
        bean.setSelect(!bean.isSelect());
        fileAdapter.notifyItemChanged(position);
        updateHasSelection();
        RxBus.getDefault().post(new ZipFileSelectEvent(bean.getPath(), bean.isSelect()));
        if (getParentFragment() instanceof ZipDocFileFragment) {
            ((ZipDocFileFragment) getParentFragment()).updateItemSelect(bean);
        }
    }

    private void updateHasSelection() {
        hasSelection = false;
        for (FileBean bean : files) {
            if (bean.isSelect()) {
                hasSelection = true;
                break;
            }
        }
    }

    @Override
    public void onFileListLoaded(List<FileBean> list) {
        loading = false;
        files.clear();
        files.addAll(list);
        updateHasSelection();
        fileAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileBean bean : files) {
            if (bean.isSelect()) paths.add(bean.getPath());
        }
        return paths;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /** 全选或全不选，每个变了的文件都报给页面。 */
    public void setAllSelected(boolean select) {
        allSelected = select;
        for (FileBean bean : files) {
            if (bean.isSelect() != select) {
                bean.setSelect(select);
                RxBus.getDefault().post(new ZipFileSelectEvent(bean.getPath(), select));
            }
        }
        updateHasSelection();
        if (fileAdapter != null) fileAdapter.notifyDataSetChanged();
    }

    /** ZipDocFileFragment 的全选：每个页签都全选或全不选。 */
    public void setSelectMode(boolean select) {
        setAllSelected(select);
    }

    /** 别的页签勾了同一个文件：这里跟着勾上（不再报）。 */
    public void setItemSelected(String path, boolean select) {
        for (int i = 0; i < files.size(); i++) {
            FileBean bean = files.get(i);
            if (bean.getPath().equals(path) && bean.isSelect() != select) {
                bean.setSelect(select);
                if (fileAdapter != null) fileAdapter.notifyItemChanged(i);
            }
        }
        updateHasSelection();
    }
}
