/*
 * Shows one filtered view of the host activity's scan result. initData reads the host's
 * getAllFiles and keeps the entries whose extension is in suffixes, whose name contains the search
 * keyword and that the host's filter accepts. It sorts them by sortMode and hands the list to the
 * adapter. The host drives the fragment through search, sortBy, setEditMode, selectAll,
 * updateSelect and onFilesDeleted, each of which rebuilds or redraws the rows. Checks flow the
 * other way through onRowChecked, which reports the path and state to the host.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.util.FileViewer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zipviewer.R;
import cn.misatix.data.pictool.mvp.common.activity.PDFPreviewActivity;
import cn.misatix.data.recover.core.mvp.reccover.photopreview.PhotoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.reccover.videopreview.VideoPreviewNewActivity;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import constant.FileTypes;
import listener.SearchListener;

/**
 * One tab of the scan result: the scanned files whose suffix is in this tab's group (type 4 all,
 * 11 archives, 41 pictures, 42 videos, 31 audio, 43 documents) and that pass the host's filter
 * bar, searchable and sortable. The entries are the host's own beans, so a file checked in one
 * tab is checked in every tab.
 */
public class AllFileNewFrament extends Fragment {
    private static final String KEY_SUFFIXES = "key_suffixes";
    private static final String KEY_TYPE = "key_type";

    /**
     * True when the last rebuild found no rows; it decides whether the list or the empty view is
     * shown.
     */
    public boolean noData = true;
    /**
     * Records only the last selectAll or clearSelected call, not checks made row by row;
     * onFilesDeleted resets it.
     */
    public boolean allSelected = false;
    public List<String> suffixes = new ArrayList<>();
    public int type;
    public FileSelectAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    /**
     * The list last given to the adapter; click positions index into it, so it must change only
     * together with setNewData.
     */
    public List<FileSelectBean> shown = new ArrayList<>();
    public String keyword = "";
    public int sortMode = -1;
    public boolean editMode = false;

    public static AllFileNewFrament newInstance(List<String> suffixes, int type) {
        AllFileNewFrament fragment = new AllFileNewFrament();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_SUFFIXES, new ArrayList<>(suffixes));
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        // The fields are set for immediate use; onViewCreated reads them again from the arguments,
        // which the framework keeps when it re-creates the fragment.
        fragment.suffixes = new ArrayList<>(suffixes);
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_file_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            suffixes = args.getStringArrayList(KEY_SUFFIXES);
            type = args.getInt(KEY_TYPE);
        }
        recyclerView = view.findViewById(R.id.rv_tab_files);
        emptyView = view.findViewById(R.id.ll_tab_empty);
        adapter = new FileSelectAdapter();
        adapter.setSelectListener(new SearchListener() {
            @Override
            public void onItemSelected(FileSelectBean bean, int position) {
                onRowChecked(bean);
            }
        });
        // Applies an edit mode that was set before the view existed.
        adapter.setEditMode(editMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> onRowClick(position));
        // Outside edit mode, a long press checks the row and switches the host into edit mode;
        // returning true consumes the long press.
        adapter.setOnItemLongClickListener((a, v, position) -> {
            if (!editMode && host() != null) {
                check(shown.get(position), true);
                host().enterEditMode();
            }
            return true;
        });
        adapter.setOnItemChildClickListener((a, v, position) -> {
            if (v.getId() == R.id.iv_item_more && host() != null) {
                // The more icon first clears this tab's checks, so this row is the only one
                // checked here when edit mode starts.
                clearSelected();
                check(shown.get(position), true);
                host().enterEditMode();
            }
        });
        initData();
    }

    private AllRecoverListNewActivity host() {
        // Null while detached or when hosted by another activity; callers then skip the host
        // steps.
        return getActivity() instanceof AllRecoverListNewActivity ? (AllRecoverListNewActivity) getActivity() : null;
    }

    /** Rebuilds the rows from the host's scan result, with the current search and sort. */
    public void initData() {
        shown = new ArrayList<>();
        AllRecoverListNewActivity host = host();
        // Without a host, no rows are shown.
        List<FileSelectBean> all = host != null ? host.getAllFiles() : new ArrayList<>();
        // Case-insensitive match using the root locale, so the keyword IMG matches img_01.jpg.
        String needle = keyword.toLowerCase(Locale.ROOT);
        for (FileSelectBean bean : all) {
            if (bean == null || bean.getFile() == null) {
                continue;
            }
            String name = bean.getFile().getName();
            if (matchesSuffix(name) && (keyword.isEmpty() || name.toLowerCase(Locale.ROOT).contains(needle))
                    && (host == null || host.matchesFilter(bean.getFile()))) {
                shown.add(bean);
            }
        }
        sort();
        noData = shown.isEmpty();
        // Before onViewCreated only the fields are rebuilt; the view then calls initData itself.
        if (adapter != null) {
            adapter.setNewData(shown);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(noData ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(noData ? View.VISIBLE : View.GONE);
        }
    }

    private boolean matchesSuffix(String name) {
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, lower-cased: photo.JPG gives jpg,
        // archive.tar.gz gives gz, and a name with no dot never matches, so suffixes must be lower
        // case.
        return dot >= 0 && suffixes.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** -1 scan order, 0 largest first, 1 smallest first, 2 newest first, 3 oldest first. */
    public void sortBy(int mode) {
        sortMode = mode;
        initData();
    }

    private void sort() {
        int mode = sortMode;
        // Any other value keeps the order of the host's list.
        if (mode < 0 || mode > 3) {
            return;
        }
        // 0 and 1 by size, 2 and 3 by time; the even modes largest or newest first
        Comparator<FileSelectBean> order = Comparator.comparingLong(b -> mode < 2 ? b.getFile().length() : b.getFile().lastModified());
        // Mode 0 reverses the size order to put the largest first; mode 3 keeps ascending time,
        // oldest first.
        Collections.sort(shown, mode % 2 == 0 ? order.reversed() : order);
    }

    public void search(String text) {
        // Null clears the search, and surrounding spaces are ignored.
        keyword = text == null ? "" : text.trim();
        initData();
    }

    public void clearSearch() {
        search("");
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        if (adapter != null) {
            adapter.setEditMode(isEdit);
        }
    }

    public void setAllSelected(boolean selected) {
        selectAll(selected);
    }

    public void selectAll(boolean selected) {
        markAll(selected);
        if (host() != null) {
            host().postSelectedCount();
        }
    }

    private void markAll(boolean selected) {
        allSelected = selected;
        // Only rows shown in this tab are touched; because the beans are shared, other tabs see
        // the change at their next redraw.
        for (FileSelectBean bean : shown) {
            bean.setSelected(selected);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Reflects only rows that pass this tab's suffix, search and filter checks.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileSelectBean bean : shown) {
            if (bean.isSelected()) {
                paths.add(bean.getFile().getAbsolutePath());
            }
        }
        return paths;
    }

    public void clearSelected() {
        markAll(false);
    }

    /** Another tab changed the selection of path (the beans are shared): redraw. */
    public void updateSelect(String path, boolean selected) {
        for (FileSelectBean bean : shown) {
            // Matches by absolute path, so every row for that path takes the new state.
            if (bean.getFile().getAbsolutePath().equals(path)) {
                bean.setSelected(selected);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The host removed deleted or moved files from the scan result. */
    public void onFilesDeleted() {
        allSelected = false;
        // Rebuilds from the host's list, so removed files drop out of this tab.
        initData();
    }

    private void check(FileSelectBean bean, boolean selected) {
        bean.setSelected(selected);
        // Called only from row listeners, which exist once onViewCreated has set adapter.
        adapter.notifyDataSetChanged();
        onRowChecked(bean);
    }

    /** A checkbox changed: the host keeps the selected paths and mirrors the state into the other tabs. */
    private void onRowChecked(FileSelectBean bean) {
        AllRecoverListNewActivity host = host();
        if (host == null || bean == null) {
            return;
        }
        // The state travels to the host as a local FileBean holding just the path and the checked
        // flag.
        FileBean fileBean = new FileBean();
        fileBean.setPath(bean.getFile().getAbsolutePath());
        fileBean.setSelect(bean.isSelected());
        host.onFileSelectChanged(fileBean);
        host.tabFragmentAny(fileBean);
    }

    /** Outside edit mode a row opens its file: pictures, videos and PDFs in the app's previews. */
    private void onRowClick(int position) {
        FileSelectBean bean = shown.get(position);
        if (editMode) {
            // In edit mode, a tap toggles the check instead of opening the file.
            check(bean, !bean.isSelected());
            return;
        }
        File file = bean.getFile();
        String name = file.getName().toLowerCase(Locale.ROOT);
        // The extension after the last dot, already lower case: clip.MP4 gives mp4, and a name
        // with no dot gives an empty string and opens in FileViewer.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        // The host's type is passed on to the video preview; 1 is used when there is no host.
        int recoverType = host() != null ? host().type : 1;
        Intent intent;
        if (contains(FileTypes.FILE_IMAGE_CON, ext)) {
            intent = new Intent(getContext(), PhotoPreviewNewActivity.class)
                    .putExtra(PhotoPreviewNewActivity.PATH_KEY, file.getAbsolutePath());
        } else if (contains(FileTypes.FILE_VIDEO_CON, ext)) {
            intent = new Intent(getContext(), VideoPreviewNewActivity.class)
                    .putExtras(VideoPreviewNewActivity.createArguments(file.getAbsolutePath(), recoverType));
        } else if (ext.equals("pdf")) {
            intent = new Intent(getContext(), PDFPreviewActivity.class)
                    .putExtra(PDFPreviewActivity.pathKey, file.getAbsolutePath());
        } else {
            FileViewer.open(requireActivity(), file);
            return;
        }
        startActivity(intent);
    }

    /**
     * Exact, case-sensitive comparison, so the group entries must be lower case to match the
     * lower-cased extension.
     */
    private static boolean contains(String[] group, String ext) {
        for (String s : group) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
