/*
 * Runs the ordinary withdrawal screen. It reads the withdrawable maximum from the launching
 * intent, then either shows the bound card or shows a dialog that sends the user to bind or
 * re-verify one. It also checks the typed amount as it changes. Submitting runs two requests in a
 * fixed order: createOrder creates a withdraw order on the server, and only when that succeeds
 * does payOrder pay it with the order's trade number and a digest of the payment password. A
 * successful payment returns RESULT_OK to the caller and closes the screen; the card screen is
 * opened for a result, and a RESULT_OK from it reruns the card check.
 */
package com.gallavo.horse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.BankCard;
import com.gallavo.horse.beans.CardInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.CreateOrderResponseMsg;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.BankCardUtils;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.io.UnsupportedEncodingException;

/**
 * 普通提现界面
 */

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code for the card screen; onActivityResult reloads card state only when a result
     * comes back under this code.
     */
    private static final int REFRESH_BANK_CARD = 1251;
    /**
     * Highest amount that may be withdrawn, taken from the "amount" extra; it is shown in the hint
     * and used by afterTextChanged as the cap for the entry.
     */
    private String amount;
    private ImageView ivBankIcon;
    private TextView tvCardInfo, tvCardNo, btnSubmit;
    private EditText etAmount, etPwd;
    /**
     * Card the withdrawal goes to; it is set only by setCardInfo, and read by createOrder and by
     * the card-screen click.
     */
    private BankCard bankCard;

    /**
     * Amount text captured when submit is pressed and sent by createOrder in the create-order
     * request.
     */
    private String orderAmount;
    /**
     * Digest of the payment password, computed only after the order is created and then passed to
     * payOrder.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // Read before initView, because the hint built there includes it.
        amount = getIntent().getStringExtra("amount");

        initView();
        initData();

    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现");
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);

        ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
        tvCardInfo = (TextView) findViewById(R.id.tv_card_info);
        tvCardNo = (TextView) findViewById(R.id.tv_card_no);
        etAmount = (EditText) findViewById(R.id.et_amount);
        etPwd = (EditText) findViewById(R.id.et_password);
        btnSubmit = (TextView) findViewById(R.id.tv_submit);

        String hintBalance = "本次最高可转出" + amount;
        etAmount.setHint(hintBalance);

        etAmount.addTextChangedListener(this);
        findViewById(R.id.rl_choose_withdraw_card).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);


    }

    /**
     * Branches on the card status string held by the app. "4" fills in the card. "1" and "3" show
     * a dialog whose button opens AddWithdrawCardActivity and closes this screen. Any other value
     * only closes the screen after the dialog. The card views are filled only in the "4" case.
     */
    private void initData() {
        if ("4".equals(GallavoHorseApp.getInstance().getBankCardStatus())) {
            setCardInfo();
        } else if ("1".equals(GallavoHorseApp.getInstance().getBankCardStatus())) {
            showGallavoDialog("请先绑定提现卡", getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showActivity(AddWithdrawCardActivity.class);
                    gallavoDialog.dismiss();
                    WithdrawActivity.this.finish();
                }
            });
        } else if ("3".equals(GallavoHorseApp.getInstance().getBankCardStatus())) {
            showGallavoDialog("提现卡审核不通过,重新认证", getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showActivity(AddWithdrawCardActivity.class);
                    gallavoDialog.dismiss();
                    WithdrawActivity.this.finish();
                }
            });
        } else {
            showGallavoDialog("提现卡审核通过后才能提现", getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gallavoDialog.dismiss();
                    WithdrawActivity.this.finish();
                }
            });
        }
    }

    private void setCardInfo() {
        bankCard = new BankCard();
        bankCard.bank_outlet_Name = GallavoHorseApp.getInstance().getBankCardInfo();
        bankCard.card_no = GallavoHorseApp.getInstance().getBankCardNo();

        ivBankIcon.setImageResource(BankCardUtils.getBankIcon(bankCard.bank_outlet_Name));
        tvCardInfo.setText(bankCard.bank_outlet_Name);
        // Shows only the last four characters, e.g. card_no "12345678" gives "尾号5678"; substring
        // needs card_no to be at least four characters long.
        String cardNo = "尾号" + bankCard.card_no.substring(bankCard.card_no.length() - 4);
        tvCardNo.setText(cardNo);
    }

    protected void createOrder() {

        showDialog();

        // Creates the withdraw order with the amount, the fixed code "1002", a description made of
        // a prefix plus the member number, the member number, the card's bank and number, and the
        // member name; the reply is handled in the callback.
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildCreateWithdrawMsg(orderAmount, "1002", "普通提现-" + GallavoHorseApp.getInstance().getMemberNo(), GallavoHorseApp.getInstance().getMemberNo(), bankCard.bank_outlet_Name, bankCard.card_no, GallavoHorseApp.getInstance().getMemberName()).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {

                dismissDialog();
                GallavoHorseApp.showFailureTip();

            }

            @Override
            public void onSuccess(String responseBody) {

                dismissDialog();
                LogUtils.i(TAG, responseBody);

                CreateOrderResponseMsg msg = GallavoRspMsgGenerator.generateCreateOrderResponseMsg(responseBody);

                // Only a created order is paid. The password field is read and hashed here, when
                // the reply arrives, so the digest reflects what the field holds at that moment.
                if (msg.success) {

                    try {
                        // The UTF-8 bytes of the typed password go through Utils.toMd5, and that
                        // result, not the plain text, is what payOrder sends.
                        pwd = Utils.toMd5(etPwd.getText().toString().getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    payOrder(msg.order.trade_no, pwd);
                } else {
                    // On a refused order the server's message is shown and the screen stays open,
                    // so the user can submit again.
                    showGallavoDialog(msg.result_code_msg, getString(R.string.confirm));
                }

            }
        });
    }

    protected void payOrder(final String tradeNo, String password) {

        showDialog();

        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildMemberPayOrderMsg(tradeNo, "", GallavoHorseApp.getInstance().getMemberNo(), password).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {

                dismissDialog();
                GallavoHorseApp.showFailureTip();

            }

            @Override
            public void onSuccess(String responseBody) {

                dismissDialog();
                LogUtils.i(TAG, responseBody);

                GallavoResponseMsg msg = GallavoRspMsgGenerator.generatePayResponseMsg(responseBody);

                if (msg.success) {
                    // setResult and finish run when the success dialog is dismissed, so the caller
                    // sees RESULT_OK only after the user closes it.
                    WithdrawActivity.this.showSuccessDialog("提现成功", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                   WithdrawActivity.this.showGallavoDialog(msg.result_code_msg, getString(R.string.confirm));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_withdraw_card:
                // Passes the current card's bank, number and holder name to BankCardActivity,
                // relying on bankCard having been set by setCardInfo; the result comes back to
                // onActivityResult under REFRESH_BANK_CARD.
                Bundle bundle = new Bundle();
                CardInfo cardInfo = new CardInfo();
                cardInfo.cardBank = bankCard.bank_outlet_Name;
                cardInfo.cardNo = bankCard.card_no;
                cardInfo.cardHolder = GallavoHorseApp.getInstance().getMemberName();
                bundle.putSerializable("cardInfo", cardInfo);
                showActivityForResult(BankCardActivity.class,bundle, REFRESH_BANK_CARD);
                break;
            case R.id.tv_submit:
                // Checks run in order. First the amount must parse and lie between 2 and 49999
                // inclusive, e.g. 1.5 is rejected while 2 and 49999 pass. Then the password field
                // must be non-empty. Each failure shows a tip and breaks out before any request is
                // sent.
                orderAmount = etAmount.getText().toString();
                try {
                    if (Double.parseDouble(orderAmount) < 2) {
                        GallavoHorseApp.showTip("普通提现金额必须大于2元");
                        break;

                    } else if (Double.parseDouble(orderAmount) > 49999) {
                        GallavoHorseApp.showTip("普通提现金额不能超过49999元");
                        break;
                    }
                } catch (Exception e) {
                    // Catches text that Double.parseDouble rejects, such as an empty field or a
                    // lone ".".
                    GallavoHorseApp.showTip("输入金额有误");
                    break;
                }

                if (TextUtils.isEmpty(etPwd.getText())) {
                    GallavoHorseApp.showTip("输入支付密码");
                    break;
                }
                createOrder();

                break;

            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new card was submitted from the card screen, so the card state is read again.
        if (requestCode == REFRESH_BANK_CARD && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // keep at most two decimal places
        int dotIndex = 0;
        // Trims digits past the second decimal. For "12.345", dotIndex is 2 and the length is 6,
        // so 6-1-2=3 and delete(5,6) leaves "12.34". For "12.34" the range 5 to 5 is empty and
        // nothing is removed.
        if (s.toString().contains(".")) {
            dotIndex = s.toString().indexOf(".");
            int textLength = s.toString().length();
            if ((textLength - 1 - dotIndex) >= 2) {
                s.delete(dotIndex + 2 + 1, textLength);
            }
        }
        // An empty field disables submit; otherwise the value is compared with the maximum.
        if (TextUtils.isEmpty(etAmount.getText())) {
            btnSubmit.setEnabled(false);

        } else {
            try {
                // An entry above the maximum is replaced by the maximum; setText fires this
                // watcher again, and on that second pass the values are equal, so no further reset
                // happens. If either value fails to parse, the exception is swallowed and the
                // button keeps its previous enabled state.
                if (Double.valueOf(etAmount.getText().toString()) > Double.valueOf(amount)) {
                    etAmount.setText(amount);
                }
                btnSubmit.setEnabled(true);
            } catch (Exception e) {

            }

        }
    }
}
