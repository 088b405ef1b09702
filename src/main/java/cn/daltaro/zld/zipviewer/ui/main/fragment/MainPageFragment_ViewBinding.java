/*
 * Binds the main page fragment's layout to the fragment object and routes taps on its tiles to one
 * handler. The constructor writes three typed views into the fragment's own fields, then finds 23
 * clickable views and gives each a debouncing listener that forwards the tapped view to the
 * fragment's onViewClicked method. It keeps those 23 views in its own fields, not on the fragment,
 * so that unbind can later detach the listeners and drop every reference. The constructor must run
 * first, and unbind may run only once, because a second call throws.
 */
package cn.daltaro.zld.zipviewer.ui.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.daltaro.zld.zipviewer.R;

public class MainPageFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's view fields; unbind sets it to null, and that null is
   * the marker for "already unbound".
   */
  public MainPageFragment target;

  /**
   * Click-bound views are stored here and not on the fragment, because unbind needs them to remove
   * the listeners it set.
   */
  public View containerZoomView;

  public View containerZipView;

  public View containerPicView;

  public View containerVideoView;

  public View containerAudioView;

  public View containerDocumentView;

  public View containerDownloadView;

  public View containerWechatView;

  public View containerQqView;

  public View containerBaiduView;

  public View containerXmlyView;

  public View nearestView;

  public View aiBatchCompressView;

  public View clearPhotoDataView;

  public View formatConvertView;

  public View photoToPdfView;

  public View photoSplicingView;

  public View sizeCompressView;

  public View containerImportView;

  public View containerWifiView;

  public View helpView;

  public View videoCompressView;

  public View compressView;

  /**
   * Runs on the UI thread because it reads views and attaches listeners. If any required id is
   * missing from source, the lookup throws partway through, and the fragment is left with only the
   * fields assigned up to that point.
   */
  @UiThread
  public MainPageFragment_ViewBinding(final MainPageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view is not of the given class;
    // the quoted field description only appears in that error message.
    target.tvSdkZoom = Utils.findRequiredViewAsType(source, R.id.tv_sdk_zoom, "field 'tvSdkZoom'", TextView.class);
    target.progressZoom = Utils.findRequiredViewAsType(source, R.id.progress_zoom, "field 'progressZoom'", ProgressBar.class);
    target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    // One local variable is reused for every click target, and each result is copied into its own
    // field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.ll_container_zoom, "method 'onViewClicked'");
    containerZoomView = view;
    // The debouncing listener ignores a repeat tap that arrives before the library re-enables
    // clicks on the main thread. In ButterKnife that enable flag is shared by all these listeners,
    // so quickly tapping a second tile is also dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every tile forwards to the same method with the tapped view, so onViewClicked must tell
        // the tiles apart by view id. The anonymous class captures the final target parameter, and
        // this is why unbind removes the listeners.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_zip, "method 'onViewClicked'");
    containerZipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_pic, "method 'onViewClicked'");
    containerPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_video, "method 'onViewClicked'");
    containerVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_aduio, "method 'onViewClicked'");
    containerAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_document, "method 'onViewClicked'");
    containerDocumentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_download, "method 'onViewClicked'");
    containerDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_wechat, "method 'onViewClicked'");
    containerWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_qq, "method 'onViewClicked'");
    containerQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_baidu, "method 'onViewClicked'");
    containerBaiduView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_xmly, "method 'onViewClicked'");
    containerXmlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The tiles below follow the same pattern as the containers above: a lookup, a field to keep
    // the view, and a forwarding listener. Adding a tile means repeating all three steps and also
    // adding matching cleanup lines in unbind.
    view = Utils.findRequiredView(source, R.id.ll_nearest, "method 'onViewClicked'");
    nearestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mAiBitchCompressCl, "method 'onViewClicked'");
    aiBatchCompressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mClearPhotoDataTv, "method 'onViewClicked'");
    clearPhotoDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFormatConvertCl, "method 'onViewClicked'");
    formatConvertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mPhotoToPDFCl, "method 'onViewClicked'");
    photoToPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mPhotoSplicingCl, "method 'onViewClicked'");
    photoSplicingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSizeCompressTv, "method 'onViewClicked'");
    sizeCompressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_import, "method 'onViewClicked'");
    containerImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_container_wifi, "method 'onViewClicked'");
    containerWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The help entry uses the same shared handler as the feature tiles, so onViewClicked also has
    // to handle the tv_help id.
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mVideoCompress, "method 'onViewClicked'");
    videoCompressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This is the last of the 23 click bindings. unbind clears them in this same order, ending
    // with this one.
    view = Utils.findRequiredView(source, R.id.mCompressCl, "method 'onViewClicked'");
    compressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Subclasses that override this must call it, or the listeners and the fragment's view fields
   * stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any cleanup. A second unbind
    // then finds null and throws, instead of dereferencing views that have already been set to
    // null.
    MainPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these stops the fragment from keeping views of a layout that has been torn down;
    // after this, the fragment must not read these fields until a new binding runs.
    target.tvSdkZoom = null;
    target.progressZoom = null;
    target.ll_service = null;

    // Each listener is detached before its field is nulled. Because every listener captures the
    // fragment, a view that outlives this binding would otherwise keep the fragment reachable and
    // still send it clicks.
    containerZoomView.setOnClickListener(null);
    containerZoomView = null;
    containerZipView.setOnClickListener(null);
    containerZipView = null;
    containerPicView.setOnClickListener(null);
    containerPicView = null;
    containerVideoView.setOnClickListener(null);
    containerVideoView = null;
    containerAudioView.setOnClickListener(null);
    containerAudioView = null;
    containerDocumentView.setOnClickListener(null);
    containerDocumentView = null;
    containerDownloadView.setOnClickListener(null);
    containerDownloadView = null;
    containerWechatView.setOnClickListener(null);
    containerWechatView = null;
    containerQqView.setOnClickListener(null);
    containerQqView = null;
    containerBaiduView.setOnClickListener(null);
    containerBaiduView = null;
    containerXmlyView.setOnClickListener(null);
    containerXmlyView = null;
    // The feature and help tiles are released the same way as the container tiles above.
    nearestView.setOnClickListener(null);
    nearestView = null;
    aiBatchCompressView.setOnClickListener(null);
    aiBatchCompressView = null;
    clearPhotoDataView.setOnClickListener(null);
    clearPhotoDataView = null;
    formatConvertView.setOnClickListener(null);
    formatConvertView = null;
    photoToPdfView.setOnClickListener(null);
    photoToPdfView = null;
    photoSplicingView.setOnClickListener(null);
    photoSplicingView = null;
    sizeCompressView.setOnClickListener(null);
    sizeCompressView = null;
    containerImportView.setOnClickListener(null);
    containerImportView = null;
    containerWifiView.setOnClickListener(null);
    containerWifiView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    videoCompressView.setOnClickListener(null);
    videoCompressView = null;
    // After this final pair, nothing in the binding refers to the fragment or its views, so the
    // binding object can be discarded.
    compressView.setOnClickListener(null);
    compressView = null;
  }
}
