/*
 * Shows a full-screen, non-cancelable loading overlay: a 45 dp circular image near the top plays
 * the progress_anim animation, and startAnimation can later grow that circle to cover the screen.
 * Build it with createDialog, which stores the new dialog and its RelativeLayout in static fields.
 * show then adds the image into that static layout the first time it runs. startAnimation needs
 * show to have run first, because the image view is created there. dismiss stops whatever
 * animation is running on the image.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.utils.Utils;

public class CustomProgressDialog extends Dialog {

    // 图片距离顶部的y值
    private int y;
    // 布局是相对布局
    private static RelativeLayout rlContent;
    // 外部的dialog
    private static CustomProgressDialog customProgressDialog;
    // 动画图片的ImageView
    private ImageView imageView;

    /**
     * y is the image's top margin in pixels, applied when show first builds the image.
     */
    public CustomProgressDialog(Context context, int y) {
        super(context, R.style.CustomProgressDialog);
        this.y = y;
    }

    /**
     * Each call overwrites both static fields. The layout stored here is the one that show later
     * adds the image to.
     */
    public static CustomProgressDialog createDialog(Context context, int y) {
        customProgressDialog = new CustomProgressDialog(context, y);
        rlContent = new RelativeLayout(context);
        customProgressDialog.setContentView(rlContent);

        WindowManager.LayoutParams params = customProgressDialog.getWindow()
                .getAttributes();
        // 设置dialog显示位置：顶部水平居中
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // 全屏宽高
        params.width = GallavoHorseApp.getInstance().screenWidth;
        params.height = GallavoHorseApp.getInstance().screenHeight;
        // 不改变整个dialog的透明度
        params.alpha = 1;
        customProgressDialog.getWindow().setAttributes(params);
        customProgressDialog.setCancelable(false);
        return customProgressDialog;
    }

    @Override
    public void show() {
        super.show();
        // 首次显示时把ImageView添加到rlContent这个布局里面
        if (imageView == null) {
            imageView = new ImageView(getContext());
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    Utils.convertDip2Pixel(getContext(), 45), Utils
                    .convertDip2Pixel(getContext(), 45));
            // The image sits y pixels below the top and is centred horizontally, in a 45 dp square
            // that startAnimation also uses to compute its scale.
            rlParams.topMargin = y;
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setLayoutParams(rlParams);
            imageView.setBackgroundResource(R.drawable.shape_circle);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rlContent.addView(imageView);
        }
        // 设置加载图片并开始动画
        imageView.setImageResource(R.mipmap.login_anim);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.progress_anim));
    }

    /**
     * 放大到全屏的缩放动画
     *
     * @param animationListener
     */
    public void startAnimation(Animation.AnimationListener animationListener) {
        // 算出伸展的系数
        float scaleY = (float) GallavoHorseApp.getInstance().screenHeight
                / Utils.convertDip2Pixel(getContext(), 45) * 1.5f;
        // For example, with a 1920 px screen height and 45 dp converting to 135 px, the factor is
        // 1920 / 135 * 1.5, about 21.3. Using it on both axes keeps the circle round.
        float scaleX = scaleY;
        // The pivot is the image's horizontal centre and 70% of its height. fillAfter holds the
        // enlarged size after the 100 ms accelerating animation ends, when the listener is called.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scaleX, 1,
                scaleY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.7f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(100);
        scaleAnimation.setAnimationListener(animationListener);
        // 放大时换成圆形图片
        imageView.setImageResource(R.drawable.shape_circle);
        imageView.startAnimation(scaleAnimation);
    }

    @Override
    public void dismiss() {
        // Clearing the animation drops the enlarged fillAfter transform, so a later show starts
        // from normal size.
        super.dismiss();
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }
}
