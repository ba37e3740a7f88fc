/*
 * Shows a full-screen popup overlay that highlights one guide step at a time. setStep sets the
 * step view's top and height and gives it a step image, a button image and an optional info image.
 * The caller handles the step button through setOnClickListener and can read the step id from the
 * button's tag. show anchors the popup over parentView, and dismiss hides it; the optional close
 * button also calls dismiss.
 */
package com.gallavo.horse.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;

public class GuideView {

    private PopupWindow popupWindow;
    private View transparentView;
    private View stepView;
    //引导按钮
    private Button btnStep;
    private View parentView;

    public GuideView(Context mContext, View parentView) {
        popupWindow = new PopupWindow(LayoutInflater.from(mContext).inflate(R.layout.layout_shadow, null),
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.parentView = parentView;
        initView();
    }

    private void initView() {
        transparentView = popupWindow.getContentView().findViewById(R.id.ev_transparent);
        stepView = popupWindow.getContentView().findViewById(R.id.step_view);
        btnStep = (Button) popupWindow.getContentView().findViewById(R.id.btn_step);
    }

    public void setStep(int stepId, int btnId, View v) {
        setStep(stepId, btnId, 0, v);
    }

    /**
     * Takes y from the view's window location and the height from its measured height, so the view
     * must already be measured or the height is 0.
     */
    public void setStep(int stepId, int btnId, int infoId, View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int y = location[1];
        setStep(stepId, btnId, infoId, y, v.getMeasuredHeight());
    }

    public void setStep(int stepId, int btnId, int infoId, int y, int height) {
        setStep(stepId, btnId, infoId, y, height, false);
    }

    public void setStep(int stepId, int btnId, int infoId, int y, int height, boolean isCanClose) {
        // The info image shows only for a step that has one.
        ImageView ivInfo = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_info);
        if (0 != infoId) {
            ivInfo.setImageResource(infoId);
            ivInfo.setVisibility(View.VISIBLE);
        } else {
            ivInfo.setVisibility(View.GONE);
        }
        // When isCanClose is false the close button is left as it was, so a button shown by an
        // earlier step stays visible.
        if (isCanClose) {
            popupWindow.getContentView().findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            popupWindow.getContentView().findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) transparentView.getLayoutParams();
        // The margin is y minus the app's top value. For example, y 300 and top 75 give 225.
        lp.topMargin = y - GallavoHorseApp.getInstance().top;
        lp.height = height;
        stepView.setLayoutParams(lp);
        // The tag carries the step's drawable id, so one shared click listener can tell which step
        // was tapped.
        btnStep.setTag(stepId);
        btnStep.setBackgroundResource(btnId);
        stepView.setBackgroundResource(stepId);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        btnStep.setOnClickListener(onClickListener);
    }

    public void show() {
        // A drop-down normally sits below its anchor, so shifting it up by the anchor's height
        // lines the popup's top up with parentView's top.
        popupWindow.showAsDropDown(parentView, 0, -parentView.getMeasuredHeight());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
