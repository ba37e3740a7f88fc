/*
 * Shows one QR code and lets the user bind it to the current member or rename it, or shows an
 * error message in place of the code. The intent supplies either a QRCodeInfo under "code_info",
 * an "err_info" message, or both. initView picks the mode and labels the submit button. onClick
 * then either closes the screen or validates the alias and calls bindQRCode. On success the
 * server's updated code list goes back to the caller through setResult.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetQRCodeListResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.zxing.decoding.Utils;

public class QRCodeInfoActivity extends BaseActivity implements View.OnClickListener {
    private QRCodeInfo info;
    /**
     * Assigned only when info is present; bindQRCode and the alias check in onClick read its text.
     */
    private TextView tvCodeName;

    /**
     * When not empty, the screen is in error mode: the content is hidden and the submit button
     * only closes the screen.
     */
    private String errInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_info);
        initData();
        initView();
    }

    private void initData() {
        info = (QRCodeInfo) getIntent().getSerializableExtra("code_info");
        errInfo = getIntent().getStringExtra("err_info");
    }

    private void initView() {
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText("绑定二维码");
        ImageView btnLeft=(ImageView)findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        TextView btnOK=(TextView)findViewById(R.id.btnSubmit);
        btnOK.setOnClickListener(this);

        if(info!=null) {
            TextView tvCodeNo = (TextView) findViewById(R.id.tv_qr_code_no);
            tvCodeNo.setText(info.qrcode_no);
            tvCodeName = (TextView) findViewById(R.id.tv_qr_code_name);
            // An empty member_no means the code has no owner yet, so the button offers binding;
            // otherwise the title and button switch to management, and the current alias is
            // pre-filled for editing.
            if(TextUtils.isEmpty(info.member_no)) {
                btnOK.setText("绑定");
            }else{
                btnOK.setText("修改");
                tvTitle.setText("二维码管理");
                tvCodeName.setText(info.qrcode_name);
            }

            ImageView ivQRCode = (ImageView) findViewById(R.id.iv_qr_code);
            // The QR bitmap is built from qrcode_href at half the screen width.
            ivQRCode.setImageBitmap(Utils.createQRImage(info.qrcode_href, GallavoHorseApp.getInstance().screenWidth / 2));
        }

        // Checked after the info block, so the error mode overrides any button text set there.
        if(!TextUtils.isEmpty(errInfo)){
            ((LinearLayout)findViewById(R.id.ll_content)).setVisibility(View.GONE);
            TextView tvErrInfo=(TextView)findViewById(R.id.tv_err_info);
            tvErrInfo.setText(errInfo);
            tvErrInfo.setVisibility(View.VISIBLE);
            btnOK.setText("确定");
        }
    }
    /**
     * Sends the member number, the code's password, the typed alias and the store number. The
     * dialog is dismissed on both failure and success. On success the new code list goes back
     * under "code_list" with RESULT_OK, which QRCodeManagerActivity uses to refresh its list.
     * Otherwise the server's message is shown and the screen stays open.
     */
    private void bindQRCode(){
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildQRCodeBindMsg(GallavoHorseApp.getInstance().getMemberNo(),
                info.qrcode_pwd,tvCodeName.getText().toString(),info.store_no).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String response) {
                dismissDialog();
                LogUtils.i(TAG, response);
                GetQRCodeListResponseMsg msg=GallavoRspMsgGenerator.generateGetQRCodeBindResponseMsg(response);
                if(msg.success){
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("code_list",msg.code_list);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    GallavoHorseApp.showTip(msg.result_code_msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btnSubmit:
                // The error check comes before the alias check, so error mode never reads
                // tvCodeName, which initView assigns only when info is present.
                if(!TextUtils.isEmpty(errInfo)){
                    finish();
                    return;
                }
                if(TextUtils.isEmpty(tvCodeName.getText().toString())){
                    GallavoHorseApp.showTip("请输入二维码别称");
                    return;
                }
                bindQRCode();
                break;
        }
    }
}
