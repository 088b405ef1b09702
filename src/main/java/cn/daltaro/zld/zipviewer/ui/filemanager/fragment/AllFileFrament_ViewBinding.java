/*
 * Connects the fragment's fields to views found by id in its layout, and routes clicks on the
 * select-all label, the check icon and the sticky header to onViewClicked. The constructor fills
 * the fields and attaches the three listeners; unbind nulls the fields and detaches the listeners,
 * and it can succeed only once per binding.
 */
package cn.daltaro.zld.zipviewer.ui.filemanager.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration.StickyHeadContainer;
import cn.daltaro.zld.zipviewer.R;

/** @noinspection ALL*/
public class AllFileFrament_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks a binding that has already been released.
   */
  private AllFileFrament target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View viewFileSelec;

  private View viewAllselec;

  private View viewStickyHead;

  @UiThread
  public AllFileFrament_ViewBinding(AllFileFrament target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another class; the string
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    target.ivLoadingIcon = Utils.findRequiredViewAsType(source, R.id.iv_loading_icon, "field 'ivLoadingIcon'", ImageView.class);
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_allselec, "field 'tvAllselec' and method 'onViewClicked'");
    target.tvAllselec = Utils.castView(view, R.id.tv_allselec, "field 'tvAllselec'", TextView.class);
    viewAllselec = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick passes one on to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_file_selec, "field 'ivFileSelec' and method 'onViewClicked'");
    target.ivFileSelec = Utils.castView(view, R.id.iv_file_selec, "field 'ivFileSelec'", ImageView.class);
    viewFileSelec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stickyHeadContainer, "field 'stickyHeadContainer' and method 'onViewClicked'");
    target.stickyHeadContainer = Utils.castView(view, R.id.stickyHeadContainer, "field 'stickyHeadContainer'", StickyHeadContainer.class);
    viewStickyHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllFileFrament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind call throw.
    this.target = null;

    target.recyclerView = null;
    target.llLoading = null;
    target.ivLoadingIcon = null;
    target.ivShow = null;
    target.llEmpty = null;
    target.tvAllselec = null;
    target.ivFileSelec = null;
    target.stickyHeadContainer = null;

    // Removing the listeners stops these views from calling back into the fragment after release.
    viewAllselec.setOnClickListener(null);
    viewAllselec = null;
    viewFileSelec.setOnClickListener(null);
    viewFileSelec = null;
    viewStickyHead.setOnClickListener(null);
    viewStickyHead = null;
  }
}
