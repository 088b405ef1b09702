/*
 * Presents a lifetime-membership offer: a marketing image and text filled from a
 * GoodsDetailForeverBean, a close icon and a VIP button. initView builds a dialog that ignores
 * both the back key and outside taps, so only those two controls close it. The VIP button
 * dismisses first and then calls the ForeverVipListener if one is set. setGoods loads the image
 * with Glide and, once it is ready, resizes the ImageView so its height follows the picture's
 * aspect ratio at the view's current width. show() sets the window to 85% of screen width with a
 * transparent background.
 */
package app.dialog;

import cn.daltaro.zld.zipviewer.R;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


import listener.ClickListener;

public class ForeverVipDialog2 {

    public AlertDialog dialog;
    public TextView marketingText;
    public ForeverVipListener listener;
    public ImageView marketingImage;
    public Context context;


    public ForeverVipDialog2(Context context) {
        this.context = context;
        initView();
    }



    public interface ForeverVipListener {
        void onVipClick();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_forever_vip, null, false);
        builder.setView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dialog.dismiss();
            }
        });
        // tv_vip is both this click target and marketingText below, so setGoods writes the
        // marketing text onto the same view that acts as the button.
        view.findViewById(R.id.tv_vip).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onVipClick();
                }
            }
        });

        marketingImage = view.findViewById(R.id.iv_vip);
        marketingText = view.findViewById(R.id.tv_vip);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setGoods(GoodsDetailForeverBean info) {
        com.bumptech.glide.Glide.with(context)
                .load(info.getMarketing_img_url())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's normal path.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        int originWidth = marketingImage.getWidth();
                        // Keeps the picture's aspect ratio using integer math: a 900-pixel-wide
                        // view and a 600x800 image give 900*800/600 = 1200 pixels tall.
                        int originHeight = originWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                        ViewGroup.LayoutParams layoutParams = marketingImage.getLayoutParams();
                        layoutParams.width = originWidth;
                        layoutParams.height = originHeight;
                        marketingImage.setLayoutParams(layoutParams);
                        // Returning false lets Glide still put the drawable into marketingImage
                        // after the resize.
                        return false;
                    }
                }).into(marketingImage);
        // The text is set at once, while the image arrives asynchronously.
        marketingText.setText(info.getMarketing_text());
    }

    public void setOnVipClickListener(ForeverVipListener listener) {

        this.listener = listener;
    }

    public void show() {
            dialog.show();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // 85% of a 1080-pixel-wide screen is 918 pixels.
            layoutParams.width = (int) (screenWidth * 0.85);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
            // A ColorDrawable with no color is transparent, so only the layout's own drawing
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

    }
}
