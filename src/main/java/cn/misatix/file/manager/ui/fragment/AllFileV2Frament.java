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
 * 选文件页签里的一页（一种类别）：列表一直可勾选，每次勾选报给页面（ZipFileSelectEvent）并同步到其它页签。
 */
public class AllFileV2Frament extends BaseFragment<FileListPresenter2> implements FileListContract.FileListView {

    static final String KEY_TYPE = "key_type";

    public int type;
    public boolean loading = true;
    public boolean allSelected = false;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public FileManagerAdapter fileAdapter;
    public List<FileBean> files = new ArrayList<>();

    public static AllFileV2Frament newInstance(int type) {
        AllFileV2Frament fragment = new AllFileV2Frament();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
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

    void toggle(int position) {
        FileBean bean = fileAdapter.getItem(position);
        bean.setSelect(!bean.isSelect());
        fileAdapter.notifyItemChanged(position);
        RxBus.getDefault().post(new ZipFileSelectEvent(bean.getPath(), bean.isSelect()));
        if (getParentFragment() instanceof FileTabListFragment) {
            ((FileTabListFragment) getParentFragment()).propagateSelection(bean);
        }
    }

    @Override
    public void onFileListLoaded(List<FileBean> list) {
        loading = false;
        files.clear();
        files.addAll(list);
        fileAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        if (getParentFragment() instanceof FileTabListFragment) {
            ((FileTabListFragment) getParentFragment()).updateLoadingState();
        }
    }

    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileBean bean : files) {
            if (bean.isSelect()) paths.add(bean.getPath());
        }
        return paths;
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
        if (fileAdapter != null) fileAdapter.notifyDataSetChanged();
    }

    /** 别的页签勾了同一个文件：这里跟着勾上（不再报）。 */
    public void setFileSelected(String path, boolean select) {
        for (int i = 0; i < files.size(); i++) {
            FileBean bean = files.get(i);
            if (bean.getPath().equals(path) && bean.isSelect() != select) {
                bean.setSelect(select);
                if (fileAdapter != null) fileAdapter.notifyItemChanged(i);
            }
        }
    }
}
