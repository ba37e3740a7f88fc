/*
 * Collects withdrawal bank card details and sends them in one request: card number, bank, province
 * or city, a branch picked from a server search, and front and back photos. onCreate shows a
 * progress dialog while a background task requests the local database, whose bank and province
 * lists fill the choose dialogs. The chosen bank and city feed the branch search. Photos come back
 * from TakePhotoActivity at fixed paths; onActivityResult reads and Base64-encodes them, and those
 * strings are what submit checks and sends. onDestroy passes both files to FileUtils.deleteFile
 * and recycles the last decoded bitmap.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.Bank;
import com.gallavo.horse.beans.Branch;
import com.gallavo.horse.beans.City;
import com.gallavo.horse.beans.Province;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.AddWithdrawCardResponseMsg;
import com.gallavo.horse.comm.response.SearchBranchBankResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.db.GallavoDB;
import com.gallavo.horse.dialog.ChooseBankDialog;
import com.gallavo.horse.dialog.ChooseBranchDialog;
import com.gallavo.horse.dialog.ChooseCityDialog;
import com.gallavo.horse.utils.BASE64Utils;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class AddWithdrawCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Separate request codes let onActivityResult tell a front-photo result from a back-photo
     * result.
     */
    private final static int REQUEST_IMAGE = 101;
    private final static int REQUEST_BANK_IMAGE = 102;
    private EditText etCardNo;
    private TextView tvBranchArea;
    private EditText etSearch;
    private TextView tvBranchBank;
    private TextView btnSubmit;
    private ImageView ivBankPic;
    private LinearLayout llBankPic;
    /**
     * Built once in onCreate and read again in onActivityResult and onDestroy, so their names must
     * stay the same for the activity's whole life.
     */
    private File cardPhotoFile;
    private File cardPhotoBackFile;
    private ChooseCityDialog chooseCityDialog;
    /**
     * Set by the city dialog. It must be non-null before a branch search, because searchBranchCard
     * reads its province code and code.
     */
    private City city;
    private Bank bank;
    private ChooseBankDialog selectBankDialog;
    private TextView tvBank;
    /**
     * Holds only the most recently decoded photo; onDestroy recycles it.
     */
    private Bitmap mBitmap;
    /**
     * Base64 text of the front photo. It stays null until a photo result arrives, and submit
     * refuses to send while it is empty.
     */
    private String cardPhotoData;
    /**
     * Same as cardPhotoData, but for the back photo.
     */
    private String cardPhotoBackData;
    private String cardPhotoName;
    private String cardPhotoBackName;
    private ImageView ivBankBackPic;
    private LinearLayout llBankBackPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_withdraw_card);
        initView();
        // Runs after initView, so the progress dialog covers the screen while the database is
        // requested in the background.
        initGallavoDB();
        // 定义图片名称
        cardPhotoName = GallavoHorseApp.getInstance().getMemberNo() + "bankcard.jpg";
        cardPhotoBackName = GallavoHorseApp.getInstance().getMemberNo() + "bankcard_back.jpg";
        // Both photos share one directory under external storage. For example, member number 123
        // gives 123bankcard.jpg and 123bankcard_back.jpg there.
        String imagePath = Environment.getExternalStorageDirectory().getPath() + Constants.IMAGE_PATH;
        cardPhotoFile = new File(imagePath, cardPhotoName);
        cardPhotoBackFile = new File(imagePath, cardPhotoBackName);
    }

    private void initView() {
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_bank_card);

        // 搜索银行分行
        etSearch = (EditText) findViewById(R.id.et_search);
        // 银行卡号
        etCardNo = (EditText) findViewById(R.id.edtCardNo);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        // 省市
        tvBranchArea = (TextView) findViewById(R.id.tv_branch_area);
        // 开户支行
        tvBranchBank = (TextView) findViewById(R.id.edtOpenBank);
        // 选择银行
        tvBank = (TextView) findViewById(R.id.tv_bank);

        tvName.setText(GallavoHorseApp.getInstance().getMemberName());
        // 银行卡照片
        ivBankPic = (ImageView) findViewById(R.id.iv_card_pic);
        llBankPic = (LinearLayout) findViewById(R.id.ll_card_pic);
        ivBankBackPic = (ImageView) findViewById(R.id.iv_card_back_pic);
        llBankBackPic = (LinearLayout) findViewById(R.id.ll_card_back_pic);


        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        llBankPic.setOnClickListener(this);
        llBankBackPic.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.ll_branch_area).setOnClickListener(this);
        findViewById(R.id.ll_select_bank).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Only the front-photo row is made visible here; the back-photo row keeps the visibility
        // set in its layout.
        llBankPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_bank:
                showSelectBankDialog();
                break;
            case R.id.ll_branch_area:
                showChooseCityDialog();
                break;
            case R.id.tv_search:
                // Both checks are needed because searchBranchCard dereferences bank and city
                // without checking them itself.
                if (bank == null) {
                    GallavoHorseApp.showTip("请选择银行后,再检索");
                    return;
                }
                if (city == null) {
                    GallavoHorseApp.showTip("请选择开户行省市再检索");
                    return;
                }
                searchBranchCard();
                break;
            case R.id.ll_card_pic:
                Intent intent = new Intent(this, TakePhotoActivity.class);
                intent.putExtra("TYPE", "bankcard");
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.ll_card_back_pic:
                Intent backPhotoIntent = new Intent(this, TakePhotoActivity.class);
                backPhotoIntent.putExtra("TYPE", "bankcard_back");
                startActivityForResult(backPhotoIntent, REQUEST_BANK_IMAGE);
                break;
            case R.id.btn_submit:
                // The card number must be 14 to 19 characters inclusive, so 13 or 20 is rejected.
                // The checks run in order, and only the first failing one shows its tip.
                if (etCardNo.getText().length() < 14 || etCardNo.getText().length() > 19) {
                    GallavoHorseApp.showTip("请输入正确的银行卡号");
                } else if (TextUtils.isEmpty(tvBranchBank.getText().toString())) {
                    GallavoHorseApp.showTip("请填写开户支行");
                } else if (TextUtils.isEmpty(cardPhotoData)) {
                    GallavoHorseApp.showTip("请拍取银行卡照片");
                } else if (TextUtils.isEmpty(cardPhotoBackData)) {
                    GallavoHorseApp.showTip("请拍取银行卡反面照片");
                } else {
                    addBankCardWithPhoto();
                }

                break;
            case R.id.btn_left:
                finish();
                break;

        }
    }


    private void initGallavoDB() {
        showDialog();
        new GetBankTask().execute();
    }

    private class GetBankTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Only the instance is requested, on a background thread while the progress dialog is
            // up; the choose dialogs call getInstance again later to read the bank and province
            // lists.
            GallavoDB.getInstance(AddWithdrawCardActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissDialog();
        }
    }

    private void showSelectBankDialog() {
        // The dialog is created once and reused, so the bank list is read from the database only
        // on the first open.
        if (selectBankDialog == null) {
            selectBankDialog = new ChooseBankDialog(this, new ChooseBankDialog.ChooseBankDialogListener() {
                @Override
                public void selected(Bank entity) {
                    bank = entity;
                    tvBank.setText(bank.getBankName());
                }
            });
            selectBankDialog.setData(getString(R.string.choose_bank), GallavoDB.getInstance(this).getBankList());
        }
        selectBankDialog.show();
    }

    private void showChooseCityDialog() {
        if (chooseCityDialog == null) {
            chooseCityDialog = new ChooseCityDialog(this, new ChooseCityDialog.ChooseCitySelectListener() {
                @Override
                public void selected(Province p, City c) {
                    // If only a province is picked, a City is built whose code and province code
                    // both equal the province code. For example, province code 11 with no city
                    // gives code "11" and the province name as the label. If a city is picked,
                    // that City replaces it and the label is the province name followed by the
                    // city name.
                    city = new City();
                    city.set_code(p.getCode() + "");
                    city.setProvinceCode(p.getCode());
                    String cityName = p.getName();
                    if (c != null) {
                        cityName = p.getName() + c.getCity();
                        city = c;
                    }
                    tvBranchArea.setText(cityName);
                }
            });
            chooseCityDialog.setData("选择城市", GallavoDB.getInstance(this).getProvincesList());
        }
        chooseCityDialog.show();
    }

    private void searchBranchCard() {
        // Sends the bank code, province code, city code and the typed keyword; the progress dialog
        // is dismissed in both callbacks.
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildSearchBranchBankMsg(bank.getCode(), city.getProvinceCode(), city.get_code(),
                        etSearch.getText().toString())
                .send(new GallavoHttpCallback() {

                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String content) {
                        dismissDialog();
                        LogUtils.i(TAG, content);
                        SearchBranchBankResponseMsg rspMsg = GallavoRspMsgGenerator
                                .generateSearchBranchBankResponseMsg(content);
                        if (rspMsg.success) {
                            // An empty or missing result list shows the server's message and opens
                            // no dialog.
                            if (rspMsg.branchs == null || rspMsg.branchs.size() == 0) {
                                GallavoHorseApp.showTip(rspMsg.result_code_msg);
                                return;
                            }
                            // items is the total match count, sent as a string. Above 50 the user
                            // only gets a hint to narrow the keywords; the list still opens.
                            if (Integer.parseInt(rspMsg.paginator.items) > 50) {
                                GallavoHorseApp.showTip("当前查询结果过多,建议输入更多关键字");
                            }
                            showChooseBranchDialog(rspMsg.branchs);
                        } else {
                            GallavoHorseApp.showTip(rspMsg.result_code_msg);
                        }
                    }
                });
    }

    private void showChooseBranchDialog(ArrayList<Branch> branchs) {
        // A new dialog is built for each search, because every search returns a different branch
        // list.
        ChooseBranchDialog chooseBranchDialog = new ChooseBranchDialog(this,
                new ChooseBranchDialog.ChooseBranchListener() {
            @Override
            public void selected(Branch branch) {
                // Only the branch name is kept, and that text is what the submit request sends as
                // the branch.
                tvBranchBank.setText(branch.name);
            }
        });
        chooseBranchDialog.setData("请选择开户支行", branchs);
        chooseBranchDialog.show();
    }

    private void addBankCardWithPhoto() {
        showDialog();
        // The bank and city are not sent directly; only the branch name, the member's name and
        // number, and both photo names with their Base64 data go with the card number.
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildAddWithdrawCardMsg(etCardNo.getText().toString(),
                        GallavoHorseApp.getInstance().getMemberName(),
                        GallavoHorseApp.getInstance().getMemberNo(), tvBranchBank.getText().toString(),
                        cardPhotoName, cardPhotoData, cardPhotoBackName, cardPhotoBackData).send(
                new GallavoHttpCallback() {

                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String content) {
                        LogUtils.i(TAG, content);
                        AddWithdrawCardResponseMsg msg = GallavoRspMsgGenerator
                                .generateAddWithdrawCardResponseMsg(content);
                        if (msg.success) {
                            dismissDialog();
                            // The bank card status is set to "2" only after the server reports
                            // success. Pressing confirm returns RESULT_OK to the calling screen
                            // and closes this one.
                            GallavoHorseApp.getInstance().setBankCardStatus("2");
                            showGallavoDialog("信息提交成功,请耐心等待审核,审核时间一般为5-10分钟", getString(R.string.confirm),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gallavoDialog.dismiss();
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });

                        } else {
                            // 29: 未登录
                            if (msg.result_code == 29) {
                                // On the not-logged-in code, the app goes to the login screen
                                // instead of showing the server message.
                                dismissDialog();
                                showLoginActivity();
                            } else {
                                dismissDialog();
                                showGallavoDialog(msg.result_code_msg, getString(R.string.confirm));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Constants.REQUEST_PIC: 拍照成功的结果码
        if (requestCode == REQUEST_IMAGE && resultCode == Constants.REQUEST_PIC) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            mBitmap = BitmapFactory.decodeFile(cardPhotoFile.getPath(), options);
            ivBankPic.setImageBitmap(mBitmap);
            // The raw file bytes are encoded, not the downsampled bitmap, so the server gets the
            // full-size photo.
            byte[] temp = FileUtils.fileToByteArray(cardPhotoFile);
            cardPhotoData = BASE64Utils.encode(temp);
        } else if (requestCode == REQUEST_BANK_IMAGE && resultCode == Constants.REQUEST_PIC) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            mBitmap = BitmapFactory.decodeFile(cardPhotoBackFile.getPath(), options);
            ivBankBackPic.setImageBitmap(mBitmap);
            byte[] temp = FileUtils.fileToByteArray(cardPhotoBackFile);
            cardPhotoBackData = BASE64Utils.encode(temp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除创建的图片文件
        FileUtils.deleteFile(cardPhotoFile);
        FileUtils.deleteFile(cardPhotoBackFile);
        // 释放bitmap
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
