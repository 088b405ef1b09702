/*
 * Bottom-anchored popup that lists the file paths handed in and lets the user remove entries one
 * at a time after a confirmation dialog. A removal edits filePaths, the same list object the
 * caller passed in, then refreshes the adapter and the count in the title. The close text and the
 * confirm button both just dismiss the popup.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ZipFileListAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import res.R;

import uikit.AnimationHelper;

public class ZipFileListPopup extends BasePopupWindow {
    public RecyclerView fileRecyclerView;
    public ZipFileListAdapter fileAdapter;
    public Button sureButton;
    public TextView closeText;
    public TextView titleText;
    public List<String> filePaths;
    public BaseHitDialog hitDialog;
    public Context context;
    public View popupView;

    public ZipFileListPopup(Context context, List<String> filePaths) {
        super(context);
        this.filePaths = filePaths;
        this.context = context;
        setPopupGravity(Gravity.BOTTOM);
        // popupView must already be set by onCreateContentView when these lookups run, or they
        // throw.
        closeText = popupView.findViewById(R.id.tv_close);
        fileRecyclerView = popupView.findViewById(R.id.rv_file);
        sureButton = popupView.findViewById(R.id.btn_sure);
        titleText = popupView.findViewById(R.id.tv_title);

        fileRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fileAdapter = new ZipFileListAdapter();
        fileRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setList(filePaths);
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only closes the popup; the caller sees removals through its own list,
                // which this popup edits in place.
                dismiss();
            }
        });
    }


    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the delete icon inside a row reacts; other child clicks are ignored.
        if (view.getId() == R.id.iv_del) {
            showDeleteDialog(position);
        }
    }

    public void updateTitle() {
        // Shows the current count: after removing one of three paths it reads 2.
        titleText.setText("已选文件列表(" + filePaths.size() + "个)");
    }
    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.pop_zip_filelist);
        return popupView;
    }

    public final void showDeleteDialog(int position) {
        // The dialog is built once, but its listener is replaced on every call so confirming acts
        // on the most recently tapped position.
        if (hitDialog == null) {
            hitDialog = new BaseHitDialog(context, "确认移除该文件吗？", "取消", "确定");
        }
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Removes by index: with paths [a, b, c] and position 1, b is removed and the list
                // becomes [a, c].
                filePaths.remove(position);
                // Hands the shortened list back to the adapter so the rows redraw.
                fileAdapter.setList(filePaths);
                hitDialog.dismiss();
                Toast.makeText(context, "移除文件成功", Toast.LENGTH_SHORT).show();
                updateTitle();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.createAlphaAnimation(0.0f, 1f);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimationHelper.createAlphaAnimation(1f, 0.0f);
    }
}
