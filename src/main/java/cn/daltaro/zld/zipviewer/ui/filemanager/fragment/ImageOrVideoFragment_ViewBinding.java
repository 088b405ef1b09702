/*
 * Connects the fragment's view fields to the views of a root layout and sends clicks on
 * tv_allselec, iv_file_selec and stickyHeadContainer to onViewClicked. The constructor looks up
 * each id and assigns it to the matching fragment field. Each of the three clickable views gets a
 * DebouncingOnClickListener that calls back into the fragment. unbind reverses all of this: it
 * clears every field, detaches the three listeners and marks the binding as used, so it can run
 * only once.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

public class ImageOrVideoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as already cleared.
   */
  public ImageOrVideoFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  public View viewTvAllselec;

  public View viewIvFileSelec;

  public View viewStickyHeadContainer;

  /**
   * Must run on the UI thread. ButterKnife's findRequiredView family throws when an id is missing
   * from source, so every listed view must exist in the layout.
   */
  @UiThread
  public ImageOrVideoFragment_ViewBinding(final ImageOrVideoFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerViewFile = Utils.findRequiredViewAsType(source, R.id.recycler_view_file, "field 'recyclerViewFile'", RecyclerView.class);
    target.fileManagerOpView = Utils.findRequiredViewAsType(source, R.id.fileManagerOpView, "field 'fileManagerOpView'", FileManagerOpView.class);
    target.ivEmptyIcon = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'ivEmptyIcon'", ImageView.class);
    target.tvEmptyHit = Utils.findRequiredViewAsType(source, R.id.tv_empty_hit, "field 'tvEmptyHit'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.ivLoadingIcon = Utils.findRequiredViewAsType(source, R.id.iv_loading_icon, "field 'ivLoadingIcon'", ImageView.class);
    target.tvLoadingHit = Utils.findRequiredViewAsType(source, R.id.tv_loading_hit, "field 'tvLoadingHit'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // This view is both a field and a click source: it is found untyped first, cast to its field
    // type, then kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_allselec, "field 'tvAllselec' and method 'onViewClicked'");
    target.tvAllselec = Utils.castView(view, R.id.tv_allselec, "field 'tvAllselec'", TextView.class);
    viewTvAllselec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_file_selec, "field 'ivFileSelec' and method 'onViewClicked'");
    target.ivFileSelec = Utils.castView(view, R.id.iv_file_selec, "field 'ivFileSelec'", ImageView.class);
    viewIvFileSelec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llContainerDate = Utils.findRequiredViewAsType(source, R.id.ll_container_date, "field 'llContainerDate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.stickyHeadContainer, "field 'stickyHeadContainer' and method 'onViewClicked'");
    target.stickyHeadContainer = Utils.castView(view, R.id.stickyHeadContainer, "field 'stickyHeadContainer'", StickyHeadContainer.class);
    viewStickyHeadContainer = view;
    // Taps on the header container itself go to the same onViewClicked, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageOrVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewFile = null;
    target.fileManagerOpView = null;
    target.ivEmptyIcon = null;
    target.tvEmptyHit = null;
    target.llEmpty = null;
    target.ivLoadingIcon = null;
    target.tvLoadingHit = null;
    target.llLoading = null;
    target.rlMain = null;
    target.ivShow = null;
    target.tvDate = null;
    target.tvAllselec = null;
    target.ivFileSelec = null;
    target.llContainerDate = null;
    target.stickyHeadContainer = null;

    // Detaching listeners here keeps the views from calling onViewClicked on a fragment whose
    // fields are now null.
    viewTvAllselec.setOnClickListener(null);
    viewTvAllselec = null;
    viewIvFileSelec.setOnClickListener(null);
    viewIvFileSelec = null;
    viewStickyHeadContainer.setOnClickListener(null);
    viewStickyHeadContainer = null;
  }
}
