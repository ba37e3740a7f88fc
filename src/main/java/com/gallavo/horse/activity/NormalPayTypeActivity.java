/*
 * Shows and changes the merchant's settlement method. On creation it wires the row clicks and
 * requests the member rate data. A successful reply fills the rate text for each method, keeps
 * both card infos and marks the method currently in use. Clicking a method row sends it through
 * setPayType when its card's statue is 2 or 4; otherwise it opens the bind or add-card screen with
 * request code REFRESH. Any child screen that returns RESULT_OK makes the screen load the data
 * again, and clicks do nothing until a reply has set the card infos.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.CardInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.response.PayTypeResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

/**
 * Settlement method screen. Codes "1" (D0) and "2" (T1) depend on gallavo_clear_card, and "3"
 * depends on cmbc_clear_card. The same codes appear in biz_clear, clear_type and setPayType.
 */
public class NormalPayTypeActivity extends BaseActivity {
    /**
     * Request code for the bind, add-card and card-detail screens; onActivityResult reloads only
     * for this code.
     */
    private static final int REFRESH = 1239;
    private TextView tvPayTypeInfoNormalD0;
    private TextView tvPayTypeInfoNormalT1;
    private TextView tvPayTypeInfoMinsheng;
    private TextView tvMinshengAccount;
    private TextView tvNormalAccount;
    private TextView tvPayTypeMinsheng;
    private TextView tvPayTypeNormalD0;
    private TextView tvPayTypeNormalT1;
    /**
     * Card behind D0 and T1, from gallavo_clear_card. It stays null until a reply that includes
     * mcode_rate_list arrives.
     */
    private CardInfo normalCardInfo;
    /**
     * Card behind option "3", from cmbc_clear_card, with the same null rule as normalCardInfo.
     */
    private CardInfo minshengCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_pay_type);
        ((TextView)findViewById(R.id.tv_title)).setText("结算方式");

        tvPayTypeInfoNormalD0 = (TextView)findViewById(R.id.tv_normal_d0_info);
        tvPayTypeInfoNormalT1 = (TextView)findViewById(R.id.tv_normal_t1_info);
        tvPayTypeInfoMinsheng = (TextView)findViewById(R.id.tv_minsheng_info);
        tvMinshengAccount = (TextView)findViewById(R.id.tv_minsheng_account);
        tvNormalAccount = (TextView)findViewById(R.id.tv_normal_account);

        tvPayTypeNormalD0 = (TextView)findViewById(R.id.tv_normal_d0_checked);
        tvPayTypeNormalT1 = (TextView)findViewById(R.id.tv_normal_t1_checked);
        tvPayTypeMinsheng = (TextView)findViewById(R.id.tv_minsheng_checked);

        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_minsheng_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statue 1 or 3 opens binding. For statue 2 or 4, or before the card info has
                // loaded, this row ignores the click.
                if (minshengCardInfo != null && (minshengCardInfo.statue == 1 || minshengCardInfo.statue == 3)) {
                    showActivityForResult(MinShengBindActivity.class, null, REFRESH);
                }
            }
        });
        findViewById(R.id.ll_normal_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statue 4 opens the bound card's details. Statue 1 or 3 starts adding a card, and
                // statue 2, or card info not loaded yet, does nothing.
                if (normalCardInfo == null) {
                    return;
                }
                if (normalCardInfo.statue == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardInfo", normalCardInfo);
                    showActivityForResult(BankCardActivity.class, bundle, REFRESH);
                } else if (normalCardInfo.statue == 1 || normalCardInfo.statue == 3) {
                    showActivityForResult(AddWithdrawCardActivity.class, null, REFRESH);
                }
            }
        });
        findViewById(R.id.ll_pay_type_minsheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option can be chosen only with statue 2 or 4; any other statue sends the
                // user to bind first. Nothing happens before the card info has loaded.
                if (minshengCardInfo == null) {
                    return;
                }
                if (minshengCardInfo.statue == 2 || minshengCardInfo.statue == 4) {
                    setPayType("3");
                } else {
                    showActivityForResult(MinShengBindActivity.class, null, REFRESH);
                }
            }
        });
        findViewById(R.id.ll_pay_type_normal_d0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // D0 and T1 share the same card and therefore the same precondition. Nothing
                // happens before the card info has loaded.
                if (normalCardInfo == null) {
                    return;
                }
                if (normalCardInfo.statue == 2 || normalCardInfo.statue == 4) {
                    setPayType("1");
                } else {
                    showActivityForResult(AddWithdrawCardActivity.class, null, REFRESH);
                }
            }
        });
        findViewById(R.id.ll_pay_type_normal_t1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalCardInfo == null) {
                    return;
                }
                if (normalCardInfo.statue == 2 || normalCardInfo.statue == 4) {
                    setPayType("2");
                } else {
                    showActivityForResult(AddWithdrawCardActivity.class, null, REFRESH);
                }
            }
        });
        // Loaded last, after every listener is in place.
        getInfo();
    }

    /**
     * Fetches the rates, memos, cards and current method. A failure or an unsuccessful reply
     * offers to reload or to close the screen.
     */
    private void getInfo() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildQueryMemberRateMsg().send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                showErrDialog("获取数据失败");
            }

            @Override
            public void onSuccess(String msg) {
                dismissDialog();
                LogUtils.i(TAG, msg);
                PayTypeResponseMsg getPayTypeResponseMsg = GallavoRspMsgGenerator.generateQueryPayTypeResponseMsg(msg);
                if (getPayTypeResponseMsg.success) {
                    // Each rate line is appended to the text of the method whose code matches
                    // biz_clear, and other codes are dropped. Two entries with biz_clear "1", for
                    // example, give two lines in the D0 text, each ending in a newline.
                    String normalD0Info = "";
                    String normalT1Info = "";
                    String minshengInfo = "";
                    if (getPayTypeResponseMsg.mcode_rate_list != null) {
                        for (PayTypeResponseMsg.McodeRate response : getPayTypeResponseMsg.mcode_rate_list) {
                            if (response.biz_clear.equals("1")) {
                                normalD0Info += "*" + response.biz_name + ", 费率" + response.rate + "\n";
                            } else if (response.biz_clear.equals("2")) {
                                normalT1Info += "*" + response.biz_name + ", 费率" + response.rate + "\n";
                            } else if (response.biz_clear.equals("3")) {
                                minshengInfo += "*" + response.biz_name + ", 费率" + response.rate + "\n";
                            }
                        }

                        // Each method gets at most one memo, appended after a blank line.
                        if (getPayTypeResponseMsg.speed_memo != null) {
                            normalD0Info += "\n*" + getPayTypeResponseMsg.speed_memo;
                        }
                        if (getPayTypeResponseMsg.payee_memo != null) {
                            normalT1Info += "\n*" + getPayTypeResponseMsg.payee_memo;
                        }
                        if (getPayTypeResponseMsg.cmbc_memo != null) {
                            minshengInfo += "\n*" + getPayTypeResponseMsg.cmbc_memo;
                        }

                        tvPayTypeInfoMinsheng.setText(minshengInfo);
                        tvPayTypeInfoNormalD0.setText(normalD0Info);
                        tvPayTypeInfoNormalT1.setText(normalT1Info);

                        // Cards and text are replaced only when the rate list is present;
                        // otherwise the earlier values stay.
                        normalCardInfo = getPayTypeResponseMsg.gallavo_clear_card;
                        minshengCardInfo = getPayTypeResponseMsg.cmbc_clear_card;

                        setText(tvNormalAccount, normalCardInfo);
                        setText(tvMinshengAccount, minshengCardInfo);
                    }
                    // The selection is refreshed even when the rate list is missing.
                    refreshStatus(getPayTypeResponseMsg.clear_type);

                } else {
                    showErrDialog(getPayTypeResponseMsg.result_code_msg);
                }
            }
        });
    }

    /**
     * The first button retries getInfo and the second closes the screen.
     */
    private void showErrDialog(String failed_tip) {
        showGallavoDialog(failed_tip, "重新加载", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfo();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Statue 1 shows the unbound text again. Statues other than 1 to 4 leave the text unchanged.
     */
    private void setText(TextView textView, CardInfo cardInfo) {
        switch (cardInfo.statue) {
            case 1:
                textView.setText("未绑定 >");
                break;
            case 2:
                textView.setText("账户认证审核中");
                break;
            case 3:
                textView.setText("认证失败");
                break;
            case 4:
                // Show only the first six and last four digits of the card number
                String cardNo = cardInfo.cardNo;
                // For example, 1234567890123456 becomes 123456******3456.
                cardNo = cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4, cardNo.length());
                textView.setText(cardNo);
                break;
        }
    }

    /**
     * Clears all three marks, then marks the one matching type. An unknown type leaves clearType
     * at -1, so nothing is marked.
     */
    private void refreshStatus(String type) {
        tvPayTypeNormalD0.setSelected(false);
        tvPayTypeNormalT1.setSelected(false);
        tvPayTypeMinsheng.setSelected(false);

        // The code is first mapped to an index, then the index to a view.
        int clearType = -1;
        switch (type) {
            case "1":
                clearType = 0;
                break;
            case "2":
                clearType = 1;
                break;
            case "3":
                clearType = 2;
                break;
        }
        switch (clearType) {
            case 0:
                tvPayTypeNormalD0.setSelected(true);
                break;
            case 1:
                tvPayTypeNormalT1.setSelected(true);
                break;
            case 2:
                tvPayTypeMinsheng.setSelected(true);
                break;
        }
    }

    /**
     * Sends the chosen code. On success the marks follow the sent code without reloading the data.
     */
    private void setPayType(final String type) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildSetClearTypeMsg(type).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String msg) {
                dismissDialog();
                LogUtils.i(TAG, msg);
                GallavoResponseMsg responseMsg = GallavoRspMsgGenerator.generateSetPayTypeResponseMsg(msg);
                if (responseMsg.success) {
                    GallavoHorseApp.showTip("设置成功");
                    refreshStatus(type);
                } else {
                    showGallavoDialog("设置失败," + responseMsg.result_code_msg, "确认");
                }
                // RESULT_OK is set after any server reply, successful or not, but not after a
                // network failure.
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled child screens do not trigger a reload.
        if (requestCode == REFRESH && resultCode == RESULT_OK) {
            getInfo();
        }
    }
}
