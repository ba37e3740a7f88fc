/*
 * Binds a Minsheng electronic account for the current member. The account field is mirrored into
 * five TextViews in groups of four characters. Tapping the time row shows a year/month/day picker
 * that writes a yyyyMMdd string. The Alipay and WeChat rows each open a merchant-category picker
 * that stores the class id in the view's tag and the class name in its text. bind() checks that
 * every field is filled, then sends them all with the member number. A success dialog sets
 * RESULT_OK and closes the screen. On first visit, a two-step guide points at the title and then
 * the account field, and ends by opening the account-opening web page.
 */
package com.gallavo.horse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.MerchantClass;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.db.GallavoDB;
import com.gallavo.horse.dialog.DataPickDialog;
import com.gallavo.horse.dialog.MerchantPickDialog;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;
import com.gallavo.horse.widget.GuideView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 绑定民生电子账号
 */
public class MinShengBindActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView etBindAccount;
    private TextView etBindName;
    private TextView tvTime;
    private TextView tvBindAli;
    private TextView tvBindWechat;
    private TextView tvNo1, tvNo2, tvNo3, tvNo4, tvNo5;
    private DataPickDialog dateSelectDialog;
    private ArrayList<String> dataLeft;
    /**
     * Picker columns built by initDateData. There are 20 years starting at the current year, and a
     * single month list 1 to 12.
     */
    private ArrayList<ArrayList<String>> dataRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_sheng_bind);
        initView();
        if (!GallavoHorseApp.getInstance().isMinshengShowed()) {
            // Posted to the view's message queue so that the window positions and measured heights
            // read by showMinshengGuide come after layout.
            etBindAccount.post(new Runnable() {
                @Override
                public void run() {
                    showMinshengGuide();
                }
            });
        }
    }

    private void showMinshengGuide() {
        // The shown flag is set first, so onCreate skips the guide from then on, even if the user
        // leaves partway through.
        GallavoHorseApp.getInstance().setMinshengShowed();
        final GuideView step = new GuideView(this, tvTitle);
        int[] location = new int[2];
        tvTitle.getLocationInWindow(location);
        // The highlight starts 5dp above the title and is 1.3 times its measured height (×13/10 in
        // integer math). For example, a 40px title gives a 52px highlight.
        int y = location[1] - Utils.convertDip2Pixel(this, 5);
        step.setStep(R.mipmap.minsheng_step_1, R.mipmap.btn_step_next, R.mipmap.minsheng_info1, y, tvTitle.getMeasuredHeight() * 13 / 10, false);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is matched against the step images given to setStep. Step
                // 1 moves the highlight to the account field. Step 2 closes the guide and opens
                // the account-opening web page.
                switch ((int) v.getTag()) {
                    case R.mipmap.minsheng_step_1:
                        int[] location = new int[2];
                        etBindAccount.getLocationInWindow(location);
                        int y = location[1];
                        step.setStep(R.mipmap.minsheng_step_2, R.mipmap.btn_step_next, R.mipmap.minsheng_info2, y, etBindAccount.getMeasuredHeight() * 13 / 10, true);
                        break;
                    case R.mipmap.minsheng_step_2:
                        step.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "开通民生电子账户");
                        bundle.putString("URL", "https://www.mszxyh.com/wapserver/outer/index.html?Page=Login&seq=DZZH_2016121900289&ChannelId=YOUR_CHANNEL_ID ");
                        showActivity(WebActivity.class, bundle);
                        break;
                }
            }
        });
        step.show();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("绑定民生电子账户");
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setText("开户");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        etBindAccount = (TextView) findViewById(R.id.tv_bind_account);
        etBindName = (TextView) findViewById(R.id.tv_bind_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvBindAli = (TextView) findViewById(R.id.tv_bind_ali);
        tvBindWechat = (TextView) findViewById(R.id.tv_bind_wechat);
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.ll_bind_ali).setOnClickListener(this);
        findViewById(R.id.ll_bind_wechat).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        tvNo1 = (TextView) findViewById(R.id.tv_no1);
        tvNo2 = (TextView) findViewById(R.id.tv_no2);
        tvNo3 = (TextView) findViewById(R.id.tv_no3);
        tvNo4 = (TextView) findViewById(R.id.tv_no4);
        tvNo5 = (TextView) findViewById(R.id.tv_no5);
        // Splits the account text into groups of four across tvNo1–tvNo5. All five are cleared
        // first so a shorter value leaves no stale groups.
        etBindAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvNo1.setText("");
                tvNo2.setText("");
                tvNo3.setText("");
                tvNo4.setText("");
                tvNo5.setText("");
                // For example, "0123456789" (length 10) gives "0123", "4567", "89". Exactly 4
                // characters falls into the next branch, which leaves tvNo2 empty. Everything
                // after the 16th character goes into tvNo5, so tvNo5 can hold more than four.
                if (s.length() < 4) {
                    tvNo1.setText(s);
                } else if (s.length() < 8) {
                    tvNo1.setText(s.subSequence(0, 4));
                    tvNo2.setText(s.subSequence(4, s.length()));
                } else if (s.length() < 12) {
                    tvNo1.setText(s.subSequence(0, 4));
                    tvNo2.setText(s.subSequence(4, 8));
                    tvNo3.setText(s.subSequence(8, s.length()));
                } else if (s.length() < 16) {
                    tvNo1.setText(s.subSequence(0, 4));
                    tvNo2.setText(s.subSequence(4, 8));
                    tvNo3.setText(s.subSequence(8, 12));
                    tvNo4.setText(s.subSequence(12, s.length()));
                } else {
                    tvNo1.setText(s.subSequence(0, 4));
                    tvNo2.setText(s.subSequence(4, 8));
                    tvNo3.setText(s.subSequence(8, 12));
                    tvNo4.setText(s.subSequence(12, 16));
                    tvNo5.setText(s.subSequence(16, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Validation stops at the first empty field. The Alipay and WeChat tags hold the class ids set
     * with their texts in showMerchantPickDialog, and both ids are sent along with the chosen
     * names.
     */
    private void bind() {
        if (TextUtils.isEmpty(etBindAccount.getText().toString())) {
            GallavoHorseApp.showTip("请输入电子账号");
        } else if (TextUtils.isEmpty(etBindName.getText().toString())) {
            GallavoHorseApp.showTip("请输入户名");
        } else if (TextUtils.isEmpty(tvTime.getText().toString())) {
            GallavoHorseApp.showTip("请选择营业执照有效期");
        } else if (TextUtils.isEmpty(tvBindAli.getText().toString())) {
            GallavoHorseApp.showTip("请选择经营类型");
        } else if (TextUtils.isEmpty(tvBindWechat.getText().toString())) {
            GallavoHorseApp.showTip("请选择经营类型");
        } else {
            showDialog();
            GallavoHorseApp.getInstance().getMsgBuilder().buildMinshengBindMsg(
                    tvBindAli.getTag().toString(),
                    tvBindAli.getText().toString(),
                    "",
                    etBindName.getText().toString(),
                    etBindAccount.getText().toString(),
                    tvTime.getText().toString(),
                    GallavoHorseApp.getInstance().getMemberNo(),
                    tvBindWechat.getTag().toString(),
                    tvBindWechat.getText().toString()
            ).send(new GallavoHttpCallback() {
                @Override
                public void onFailure() {
                    dismissDialog();
                    GallavoHorseApp.showFailureTip();
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.i(TAG, response);
                    dismissDialog();
                    // Response parsing starts only after the progress dialog is dismissed. On
                    // failure, the server's result message is shown and the screen stays open so
                    // the input can be corrected.
                    GallavoResponseMsg msg = GallavoRspMsgGenerator.generateBindCMBCResponseMsg(response);
                    if (msg.success) {
                        showSuccessDialog("绑定成功", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // RESULT_OK is set only after the user dismisses the success
                                // dialog, and that is the signal the starting activity receives.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        GallavoHorseApp.showTip(msg.result_code_msg);
                    }
                }
            });
        }
    }

    /**
     * One dialog serves both rows. The merchantType it captures decides whether the chosen class
     * lands in the Alipay views or the WeChat views.
     */
    private void showMerchantPickDialog(final GallavoDB.MerchantType merchantType) {
        MerchantPickDialog merchantPickDialog = new MerchantPickDialog(this, merchantType, new MerchantPickDialog.MerchantPickWheelSelectListener() {
            @Override
            public void selected(MerchantClass merchantClass) {
                if (merchantType == GallavoDB.MerchantType.ALI) {
                    tvBindAli.setTag(merchantClass.getClass_id());
                    tvBindAli.setText(merchantClass.getClass_t());
                } else {
                    tvBindWechat.setTag(merchantClass.getClass_id());
                    tvBindWechat.setText(merchantClass.getClass_t());
                }
            }
        });
        merchantPickDialog.setData("选择经营类型");
        merchantPickDialog.show();
    }

    private void initDateData() {
        dataLeft = new ArrayList<>();
        dataRight = new ArrayList<>();
        // The year list is computed once, on the first showPickTimeDialog call, and reused for the
        // activity's lifetime.
        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 20; i++) {
            dataLeft.add(currYear + i + "");
        }
        ArrayList<String> currYearList = new ArrayList<>();
        for (int j = 1; j <= 12; j++) {
            currYearList.add(j + "");
        }
        dataRight.add(currYearList);
    }

    private void showPickTimeDialog() {
        // The dialog and its data are built once and shown again on later taps, so the wheels keep
        // their last selection.
        if (dateSelectDialog == null) {
            initDateData();
            dateSelectDialog = new DataPickDialog(MinShengBindActivity.this, new DataPickDialog.DatePickWheelSelectListener() {
                @Override
                public void selected(int leftPosition, int rightPosition, int day) {
                    String temp_day;
                    String tempYear = dataLeft.get(leftPosition);
                    // Month and day positions are zero-based and padded to two digits. For
                    // example, rightPosition 2 and day 4 give "03" and "05", so tvTime becomes the
                    // selected year followed by "0305". Day 9 gives "10", with no padding needed.
                    String tempMonth = (rightPosition + 1) + "";
                    if (tempMonth.length() == 1) {
                        tempMonth = "0" + tempMonth;
                    }
                    if (day + 1 < 10) {
                        temp_day = "0" + (day + 1);
                        tvTime.setText(tempYear + tempMonth + temp_day);

                    } else {
                        tvTime.setText(tempYear + tempMonth + (day + 1));
                    }
                }
            });
            dateSelectDialog.setData("有效年月", dataLeft, dataRight);
            // dataRight holds only one month list, and right-column refresh is turned off for this
            // dialog.
            dateSelectDialog.setNeedRefreshRightItem(false);
        }
        dateSelectDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                bind();
                break;
            case R.id.ll_time:
                showPickTimeDialog();
                break;
            case R.id.ll_bind_ali:
                showMerchantPickDialog(GallavoDB.MerchantType.ALI);
                break;
            case R.id.ll_bind_wechat:
                showMerchantPickDialog(GallavoDB.MerchantType.WECHAT);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "开通民生电子账户");
                bundle.putString("URL", "https://www.mszxyh.com/wapserver/outer/index.html?Page=Login&seq=DZZH_2016121900289&ChannelId=YOUR_CHANNEL_ID ");
                showActivity(WebActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
