/*
 * Keeps the public hasSelection flag in step with this page's selection. The flag is recomputed
 * after each change that passes through this class: a toggle, a list load, select-all and a
 * per-item set. When the parent is a ZipDocFileFragment, a toggle also reports the toggled item to
 * that parent. Select-all and the per-item set do not report to the parent here, so they suit
 * changes that the parent itself pushes to each tab.
 */
package cn.misatix.file.manager.ui.fragment;

import android.os.Bundle;

import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

/**
 * 选文件去压缩的一页：按类别扫出的文件（3 音频，2 文档，21-25 各种文档格式），列表一直可勾选，每次勾选报给页面
 * （ZipFileSelectEvent）；放在 ZipDocFileFragment 里时同步到其它页签。
 */
public class ZipScanFileFragment extends AllFileV2Frament {

    private static final String KEY_PATH = "key_path";

    /** 这一页有没有勾选的文件。 */
    public boolean hasSelection = false;

    /**
     * The type goes under the superclass's KEY_TYPE and the path goes under KEY_PATH, both in the
     * fragment's arguments bundle.
     */
    public static ZipScanFileFragment newInstance(int type, String path) {
        ZipScanFileFragment fragment = new ZipScanFileFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void toggle(int position) {
        // The flag is refreshed after super.toggle, so it reflects the new state rather than the
        // old one.
        super.toggle(position);
        updateHasSelection();
        if (getParentFragment() instanceof ZipDocFileFragment) {
            ((ZipDocFileFragment) getParentFragment()).updateItemSelect(fileAdapter.getItem(position));
        }
    }

    private void updateHasSelection() {
        // The flag is derived from the selected paths each time rather than counted, so repeated
        // toggles cannot drift it out of step.
        hasSelection = !getSelectedPaths().isEmpty();
    }

    @Override
    public void onFileListLoaded(List<FileBean> list) {
        super.onFileListLoaded(list);
        updateHasSelection();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void setAllSelected(boolean select) {
        super.setAllSelected(select);
        updateHasSelection();
    }

    /** ZipDocFileFragment 的全选：每个页签都全选或全不选。 */
    public void setSelectMode(boolean select) {
        setAllSelected(select);
    }

    /**
     * Unlike toggle, this does not call back into ZipDocFileFragment, so the parent can push a
     * selection here without it echoing back.
     */
    public void setItemSelected(String path, boolean select) {
        setFileSelected(path, select);
        updateHasSelection();
    }
}
