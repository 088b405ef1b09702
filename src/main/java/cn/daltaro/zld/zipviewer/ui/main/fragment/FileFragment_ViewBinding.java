/*
 * Fills FileFragment's annotated view fields from a layout and routes clicks on the two header
 * buttons to onViewClicked; unbind undoes all of it.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zipviewer.R;
import cn.daltaro.zld.zipviewer.widget.FileManagerOpView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind fails on that check.
   */
  public FileFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are set to null.
   */
  public View viewNavCansel;

  public View viewNavAllselec;

  @UiThread
  public FileFragment_ViewBinding(final FileFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong type throws, with the quoted field
    // description in the message.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CanNoScollViewPager.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.tvNavSelecText = Utils.findRequiredViewAsType(source, R.id.tv_nav_selec_text, "field 'tvNavSelecText'", TextView.class);
    target.rlNavEdit = Utils.findRequiredViewAsType(source, R.id.rl_nav_edit, "field 'rlNavEdit'", RelativeLayout.class);
    target.fileManagerOpView = Utils.findRequiredViewAsType(source, R.id.fileManagerOpView, "field 'fileManagerOpView'", FileManagerOpView.class);
    // For clickable views the view is first found untyped and then cast, so the same view fills
    // the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_nav_cansel, "field 'tvNavCansel' and method 'onViewClicked'");
    target.tvNavCansel = Utils.castView(view, R.id.tv_nav_cansel, "field 'tvNavCansel'", TextView.class);
    viewNavCansel = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps on
    // cancel or select-all run onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nav_allselec, "field 'tvNavAllselec' and method 'onViewClicked'");
    target.tvNavAllselec = Utils.castView(view, R.id.tv_nav_allselec, "field 'tvNavAllselec'", TextView.class);
    viewNavAllselec = view;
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
    FileFragment target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.viewPager = null;
    target.rlMain = null;
    target.tvNavSelecText = null;
    target.rlNavEdit = null;
    target.fileManagerOpView = null;
    target.tvNavCansel = null;
    target.tvNavAllselec = null;

    // The listeners are cleared so these views no longer reference the fragment.
    viewNavCansel.setOnClickListener(null);
    viewNavCansel = null;
    viewNavAllselec.setOnClickListener(null);
    viewNavAllselec = null;
  }
}
