/*
 * A store certification form that collects store details and two photos, then submits them through
 * a chain of network requests. onCreate reads whether to add a new store or update an existing
 * one, from saved state or intent extras, and pre-fills the form from the server when a store
 * number is present. submit checks every field and then runs the chain. In add mode the order is
 * updateInfo, which creates the store and returns its number, then uploadLicencePhoto,
 * uploadStorePhoto and showResultMsg. In update mode it is uploadLicencePhoto, uploadStorePhoto,
 * updateInfo and then showResultMsg. dataMap turns picker labels into server codes and back, and a
 * photo upload failure clears isAddStore so that a retry updates the store instead of creating it
 * again.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.ChinaCity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.AddStoreResponseMsg;
import com.gallavo.horse.comm.response.GetStoreInfoResponseMsg;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.CityPickDialog;
import com.gallavo.horse.dialog.SingleWheelDialog;
import com.gallavo.horse.utils.BASE64Utils;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Form state lives in fields shared by the asynchronous callbacks. The progress dialog opened in
 * submit stays up until whichever step ends the chain dismisses it.
 */
public class StoreAuthActivity extends BaseActivity implements View.OnClickListener {
    private EditText etStoreName;
    private EditText etPhone;
    private EditText etStoreAddress;
    private EditText etLicenceName;
    private EditText etLicenceNo;
    private EditText etMoney;
    private ImageView ivLicencePhoto;
    private ImageView ivStorePhoto;
    private TextView tvStoreArea, tvStoreType, tvStoreType2, tvStoreCity;
    /**
     * Choices shown by the three wheel dialogs. Each entry is also a key in dataMap, so any label
     * the user picks can be turned into a server code.
     */
    private String[] areas, managementTypes, storeGroups;
    /**
     * Base64 text of the two photo files. It is set only in onActivityResult after a successful
     * decode, and submit refuses to send until both are non-empty.
     */
    private String licencePhoto, storePhoto;
    /**
     * When true, submit begins by creating the store. It is set to false after a photo upload
     * fails, so a retry goes down the update path against the storeNo that was already returned.
     */
    private boolean isAddStore;
    /**
     * Comes from the intent or saved state. In add mode it is replaced by the store_no the server
     * returns, which the photo uploads and later retries then use.
     */
    private String storeNo;
    /**
     * When true, a successful submission also sets the app's store status to "1".
     */
    private boolean isFirst;
    /**
     * Request codes that onActivityResult uses to tell which of the two photo captures has
     * returned.
     */
    private static final int STORE_LICENCE = 1234;
    private static final int STORE_PHOTO = 1235;
    /**
     * Photo files on external storage, named with the member number as a prefix. onActivityResult
     * reads them after a capture and onDestroy deletes them.
     */
    private File licenceFile, storePhotoFile;
    /**
     * Holds only the most recently decoded photo. Both image views draw from this field, and
     * onDestroy recycles it.
     */
    private Bitmap mBitmap;
    /**
     * One map that serves both directions: label to code for sending, and code to label for
     * filling the form.
     */
    private HashMap<String, String> dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_store);
        // Views must be bound before getStoreInfo's callback writes to them. initData must also
        // run first, because that callback looks up labels in dataMap.
        initView();
        initData();

        // A recreated activity takes its mode from the saved bundle rather than the original
        // intent. The containsKey check makes sure a bundle without these entries falls back to
        // the extras.
        if (savedInstanceState != null && savedInstanceState.containsKey("STORE_ADD")) {
            isAddStore = savedInstanceState.getBoolean("STORE_ADD");
            storeNo = savedInstanceState.getString("storeNo");
            isFirst = savedInstanceState.getBoolean("STORE_FIRST");
        } else {
            Bundle b = getIntent().getExtras();
            // Missing extras default to update mode and a non-first submission.
            isAddStore = b.getBoolean("STORE_ADD", false);
            storeNo = b.getString("storeNo");
            isFirst = b.getBoolean("STORE_FIRST", false);
        }
        LogUtils.i(TAG, "isAddStore = " + isAddStore);

        // Both file paths are built from the same directory. A photo can only be found after
        // capture if it was written under exactly this path and name.
        String imagePath = Environment.getExternalStorageDirectory().getPath()
                + Constants.IMAGE_PATH;
        licenceFile = new File(imagePath, GallavoHorseApp.getInstance().getMemberNo()
                + "store_licence.jpg");
        storePhotoFile = new File(imagePath, GallavoHorseApp.getInstance().getMemberNo()
                + "store_photo.jpg");

        // An empty or absent store number leaves the form blank, as expected when adding a store.
        if (!TextUtils.isEmpty(storeNo)) {
            getStoreInfo();
        }
    }

    /**
     * Fetches the existing store and copies each returned field into the form. A refusal shows the
     * server's message and leaves the form as it was.
     */
    private void getStoreInfo() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetStoreInfoMsg(storeNo).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GetStoreInfoResponseMsg msg = GallavoRspMsgGenerator.generateGetStoreInfoResponseMsg(s);
                if (msg.success) {
                    etStoreName.setText(msg.store_info.store_alias);
                    etPhone.setText(msg.store_info.contact_phone);
                    tvStoreCity.setText(msg.store_info.store_address_area);
                    // The city label is shown as text while its area code is kept in the tag,
                    // because updateInfo sends the tag as the code.
                    tvStoreCity.setTag(msg.store_info.store_address_code);
                    etStoreAddress.setText(msg.store_info.store_address);
                    etLicenceName.setText(msg.store_info.store_name);
                    etLicenceNo.setText(msg.store_info.business_license);
                    etMoney.setText(msg.store_info.gross_turnover);
                    // The server returns codes such as "CVS", and the reverse entries turn them
                    // back into the labels the pickers use. This lets submit and updateInfo map
                    // them forward again unchanged.
                    tvStoreArea.setText(dataMap.get(msg.store_info.store_acreage));
                    tvStoreType2.setText(dataMap.get(msg.store_info.store_group));
                    tvStoreType.setText(dataMap.get(msg.store_info.store_management));
                } else {
                    GallavoHorseApp.showTip(msg.result_code_msg);
                }
            }
        });
    }

    private void initData() {
        areas = new String[]{
                "0-20m²", "20-50m²", "50-100m²", "100+m²"
        };
        managementTypes = new String[]{
                "连锁", "加盟", "个体", "直营"
        };
        storeGroups = new String[]{
                "便利店", "民宿", "餐饮", "医药", "酒吧", "其它"
        };
        // Maps display labels to server codes and server codes back to labels
        dataMap = new HashMap<>();
        dataMap.put("连锁", "1");
        dataMap.put("加盟", "2");
        dataMap.put("个体", "3");
        dataMap.put("直营", "4");
        dataMap.put("便利店", "CVS");
        dataMap.put("民宿", "BAB");
        dataMap.put("餐饮", "FAB");
        dataMap.put("医药", "MDE");
        dataMap.put("酒吧", "WIB");
        dataMap.put("其它", "OTHER");
        dataMap.put("0-20m²", "0-20m");
        dataMap.put("20-50m²", "20-50m");
        dataMap.put("50-100m²", "50-100m");
        dataMap.put("100+m²", "100+m");

        // Reverse entries. Labels all differ from codes: labels end in "m²" or are not codes at
        // all. So "CVS" maps to its label and that label maps back to "CVS" without clashing.
        dataMap.put("1", "连锁");
        dataMap.put("2", "加盟");
        dataMap.put("3", "个体");
        dataMap.put("4", "直营");
        dataMap.put("CVS", "便利店");
        dataMap.put("BAB", "民宿");
        dataMap.put("FAB", "餐饮");
        dataMap.put("MDE", "医药");
        dataMap.put("WIB", "酒吧");
        dataMap.put("OTHER", "其它");
        dataMap.put("0-20m", "0-20m²");
        dataMap.put("20-50m", "20-50m²");
        dataMap.put("50-100m", "50-100m²");
        dataMap.put("100+m", "100+m²");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The same three keys onCreate checks, so the add/update mode and first-store flag survive
        // recreation.
        outState.putBoolean("STORE_ADD", isAddStore);
        outState.putString("storeNo", storeNo);
        outState.putBoolean("STORE_FIRST", isFirst);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the title, makes the back arrow call onBackPressed, and binds the form views.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("店铺认证");
        ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        etLicenceName = (EditText) findViewById(R.id.et_licence_name);
        etLicenceNo = (EditText) findViewById(R.id.et_licence_no);
        etMoney = (EditText) findViewById(R.id.et_money);
        ivLicencePhoto = (ImageView) findViewById(R.id.iv_licence_photo);
        ivStorePhoto = (ImageView) findViewById(R.id.iv_store_photo);
        tvStoreArea = (TextView) findViewById(R.id.tv_store_area);
        tvStoreType = (TextView) findViewById(R.id.tv_store_type);
        tvStoreType2 = (TextView) findViewById(R.id.tv_store_type2);
        tvStoreCity = (TextView) findViewById(R.id.tv_store_city);
        // The four picker fields, the confirm button and both photo rows all route through onClick
        // below.
        tvStoreArea.setOnClickListener(this);
        tvStoreType.setOnClickListener(this);
        tvStoreType2.setOnClickListener(this);
        tvStoreCity.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.ll_licence_photo).setOnClickListener(this);
        findViewById(R.id.ll_store_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: pickers open dialogs, photo rows start a capture, and confirm
        // runs submit.
        switch (v.getId()) {
            case R.id.tv_store_city:
                showChooseCityDialog();
                break;
            case R.id.tv_store_area:
                showChooseAreaDialog();
                break;
            case R.id.tv_store_type2:
                showStoreGroupDialog();
                break;
            case R.id.tv_store_type:
                showManagementTypeDialog();
                break;
            case R.id.ll_licence_photo:
                takeLicencePhoto();
                break;
            case R.id.ll_store_photo:
                takeStorePhoto();
                break;
            case R.id.tv_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the province/city/region wheel. The text shows every level chosen, but the tag keeps
     * only the code of the deepest one.
     */
    private void showChooseCityDialog() {
        CityPickDialog chooseAreaDialog = new CityPickDialog(this, new CityPickDialog.ChinaCityPickWheelSelectListener() {
            @Override
            public void selected(ChinaCity province, ChinaCity city, ChinaCity region) {
                // For example, a province and city with no region gives the text "province city"
                // and the city's code as the tag.
                if (city == null) {
                    tvStoreCity.setText(province.name);
                    tvStoreCity.setTag(province.code);
                } else if (region == null) {
                    tvStoreCity.setText(province.name + " " + city.name);
                    tvStoreCity.setTag(city.code);
                } else {
                    tvStoreCity.setText(province.name + " " + city.name + " " + region.name);
                    tvStoreCity.setTag(region.code);
                }
            }
        });
        chooseAreaDialog.show();
        chooseAreaDialog.setData("请选择店铺所在城市");
    }

    /**
     * Uploads the licence image as type "1" with a fixed false flag. On success it hands off to
     * uploadStorePhoto for the same store number. On failure it dismisses the progress dialog,
     * which ends the chain.
     */
    private void uploadLicencePhoto(final String storeNo) {
        GallavoHorseApp.getInstance().getMsgBuilder().buildUploadStorePhotoMsg(GallavoHorseApp.getInstance().getMemberNo() + "licence.jpg", "1", licencePhoto, storeNo, false).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
                // As below, the store may already exist, so a retry updates it.
                isAddStore = false;
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i(TAG, s);
                GallavoResponseMsg result = GallavoRspMsgGenerator.generateUploadStorePicResponseMsg(s);
                if (result.success) {
                    // The store photo is sent only after the licence upload succeeds, so the two
                    // uploads never overlap.
                    uploadStorePhoto(storeNo);
                } else {
                    dismissDialog();
                    isAddStore = false;
                    showGallavoDialog(result.result_code_msg, "确定");
                }
            }
        });
    }

    /**
     * Uploads the store image as type "3", passing the current isAddStore. Its success decides
     * whether the chain ends here or goes on to updateInfo.
     */
    private void uploadStorePhoto(final String storeNo) {
        GallavoHorseApp.getInstance().getMsgBuilder().buildUploadStorePhotoMsg(GallavoHorseApp.getInstance().getMemberNo() + "store.jpg", "3", storePhoto, storeNo, isAddStore).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
                isAddStore = false;
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i(TAG, s);
                GallavoResponseMsg msg = GallavoRspMsgGenerator.generateUploadStorePicResponseMsg(s);
                if (msg.success) {
                    // In add mode the details were already sent before the photos, so the chain
                    // ends with the result. In update mode the details are sent last.
                    if (isAddStore) {
                        showResultMsg(msg);
                    } else {
                        updateInfo();
                    }
                } else {
                    dismissDialog();
                    // As in uploadLicencePhoto, a retry after this failure updates the existing
                    // store rather than adding it again.
                    isAddStore = false;
                    showGallavoDialog(msg.result_code_msg, "确定");
                }
            }
        });
    }

    /**
     * Sends the form details, turning each picker label into its code through dataMap. The
     * callback branches on isAddStore because add and update replies are parsed into different
     * message types.
     */
    private void updateInfo() {
        GallavoHorseApp.getInstance().getMsgBuilder().buildUploadStoreInfoMsg(
                etStoreName.getText().toString(),
                etPhone.getText().toString(),
                etStoreAddress.getText().toString(),
                etLicenceName.getText().toString(),
                etLicenceNo.getText().toString(),
                etMoney.getText().toString(),
                dataMap.get(tvStoreArea.getText().toString()),
                dataMap.get(tvStoreType2.getText().toString()),
                dataMap.get(tvStoreType.getText().toString()),
                tvStoreCity.getText().toString(),
                tvStoreCity.getTag().toString(),
                isAddStore,
                storeNo).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i(TAG, s);
                // In the add flow this is the first request. The returned store_no is kept so that
                // both photo uploads, and any later retry, target the new store. A refusal ends
                // the chain with its message.
                if (isAddStore) {
                    AddStoreResponseMsg msg = GallavoRspMsgGenerator.generateAddStoreResponseMsg(s);
                    if (msg.success) {
                        storeNo = msg.store_info.store_no;
                        uploadLicencePhoto(storeNo);
                    } else {
                        showResultMsg(msg);
                    }
                } else {
                    GallavoResponseMsg msg = GallavoRspMsgGenerator.generateUploadStoreInfoResponseMsg(s);
                    showResultMsg(msg);
                }

            }
        });
    }

    /**
     * Final step of every chain. It dismisses the progress dialog and shows either the
     * waiting-for-review message or the server's refusal. On success, pressing the button returns
     * RESULT_OK and closes the screen. On a refusal the user stays on the form to retry.
     */
    private void showResultMsg(final GallavoResponseMsg msg) {
        dismissDialog();
        String message;
        if (msg.success) {
            message = getString(R.string.wait_to_auth);
            if (isFirst) {
                GallavoHorseApp.getInstance().setStoreStatus("1");
            }
        } else {
            message = msg.result_code_msg;
        }
        showGallavoDialog(message, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallavoDialog.dismiss();
                if (msg.success) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Checks fields in screen order. The first failing check shows its tip and stops, so only one
     * problem is reported per tap.
     */
    private void submit() {
        if (TextUtils.isEmpty(etStoreName.getText().toString())) {
            GallavoHorseApp.showTip("请输入店铺名称");
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            GallavoHorseApp.showTip("请输入联系人手机号");
        } else if (etPhone.getText().toString().length() != 11) {
            GallavoHorseApp.showTip("请输入正确的手机号");
        } else if (TextUtils.isEmpty(tvStoreCity.getText().toString())) {
            GallavoHorseApp.showTip("请选择店铺所在城市");
        } else if (TextUtils.isEmpty(etStoreAddress.getText().toString())) {
            GallavoHorseApp.showTip("请输入店铺地址");
        } else if (TextUtils.isEmpty(etLicenceName.getText().toString())) {
            GallavoHorseApp.showTip("请输入营业执照名称");
        } else if (TextUtils.isEmpty(etLicenceNo.getText().toString())) {
            GallavoHorseApp.showTip("请输入营业执照号码");
        } else if (TextUtils.isEmpty(etMoney.getText().toString())) {
            GallavoHorseApp.showTip("请输入月营业额");
        } else {
            // The turnover must parse as a double. "12.5" passes, while "abc" throws and shows the
            // tip. The parsed value is discarded, and the raw text is what updateInfo sends.
            try {
                Double.parseDouble(etMoney.getText().toString());
            } catch (Exception e) {
                GallavoHorseApp.showTip("请输入正确的月营业额");
                return;
            }
            if (TextUtils.isEmpty(tvStoreArea.getText().toString())) {
                GallavoHorseApp.showTip("请选择店铺面积");
            } else if (TextUtils.isEmpty(tvStoreType2.getText().toString())) {
                GallavoHorseApp.showTip("请选择店铺类型");
            } else if (TextUtils.isEmpty(tvStoreType.getText().toString())) {
                GallavoHorseApp.showTip("请选择经营类型");
            } else if (TextUtils.isEmpty(licencePhoto)) {
                GallavoHorseApp.showTip("请拍摄营业执照");
            } else if (TextUtils.isEmpty(storePhoto)) {
                GallavoHorseApp.showTip("请拍摄店铺照片");
            } else {
                // The progress dialog opens once here. Each step's failure branch or showResultMsg
                // closes it.
                showDialog();
                if (isAddStore) {
                    updateInfo();
                } else {
                    // The update path starts with the photos because the store already exists and
                    // storeNo is known.
                    uploadLicencePhoto(storeNo);
                }
            }
        }
    }

    /**
     * Shows the area labels. The listener's argument is the chosen label string itself, which goes
     * straight into the text view.
     */
    private void showChooseAreaDialog() {
        SingleWheelDialog chooseAreaDialog = new SingleWheelDialog(this, new SingleWheelDialog.SingleWheelDialogListener() {
            @Override
            public void selected(String position) {
                tvStoreArea.setText(position);
            }
        });
        chooseAreaDialog.show();
        chooseAreaDialog.setData("请选择店铺经营面积", areas);
    }

    /**
     * Same pattern as the area picker, using the management-type labels.
     */
    private void showManagementTypeDialog() {
        SingleWheelDialog managementTypeDialog = new SingleWheelDialog(this, new SingleWheelDialog.SingleWheelDialogListener() {
            @Override
            public void selected(String position) {
                tvStoreType.setText(position);
            }
        });
        managementTypeDialog.show();
        managementTypeDialog.setData("请选择店铺经营类型", managementTypes);
    }

    /**
     * Same pattern, using the store-type labels for tvStoreType2.
     */
    private void showStoreGroupDialog() {
        SingleWheelDialog storeGroupDialog = new SingleWheelDialog(this, new SingleWheelDialog.SingleWheelDialogListener() {
            @Override
            public void selected(String position) {
                tvStoreType2.setText(position);
            }
        });
        storeGroupDialog.show();
        storeGroupDialog.setData("请选择店铺类型", storeGroups);
    }

    /**
     * Starts the capture screen with a TYPE extra. The request code lets onActivityResult know
     * which file to read.
     */
    private void takeLicencePhoto() {
        Intent intent = new Intent(this, TakePhotoActivity.class);
        intent.putExtra("TYPE", "store_licence");
        startActivityForResult(intent, STORE_LICENCE);
    }

    private void takeStorePhoto() {
        Intent intent = new Intent(this, TakePhotoActivity.class);
        intent.putExtra("TYPE", "store_photo");
        startActivityForResult(intent, STORE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches decode at half size for display, then Base64-encode the full file bytes
        // for upload. The preview is smaller than the image that is sent.
        super.onActivityResult(requestCode, resultCode, data);
        // Only TakePhotoActivity's result code Constants.REQUEST_PIC counts as a captured photo. Any
        // other code, such as backing out, keeps the earlier bitmap and Base64 string.
        if (requestCode == STORE_LICENCE && resultCode == Constants.REQUEST_PIC) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // A sample size of 2 halves each side. A 4000x3000 photo decodes to 2000x1500, a
            // quarter of the pixels.
            bitmapOptions.inSampleSize = 2;
            mBitmap = BitmapFactory.decodeFile(licenceFile.getPath(), bitmapOptions);
            // A null decode, for example when the file is missing, leaves the earlier preview and
            // Base64 string untouched.
            if (mBitmap != null) {
                showPhoto(ivLicencePhoto);
                licencePhoto = BASE64Utils.encode(FileUtils.fileToByteArray(licenceFile));
            }
        } else if (requestCode == STORE_PHOTO && resultCode == Constants.REQUEST_PIC) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 2;
            // Reuses mBitmap, so this decode replaces whatever licence bitmap the field held
            // before.
            mBitmap = BitmapFactory.decodeFile(storePhotoFile.getPath(), bitmapOptions);
            if (mBitmap != null) {
                showPhoto(ivStorePhoto);
                storePhoto = BASE64Utils.encode(FileUtils.fileToByteArray(storePhotoFile));
            }
        }
    }

    /**
     * Shows the bitmap that was just decoded into mBitmap, so it must be called right after a
     * decode.
     */
    private void showPhoto(ImageView iv) {
        iv.setImageBitmap(mBitmap);
    }

    @Override
    protected void onDestroy() {
        // Removes both temporary photo files and frees the last decoded bitmap when the screen
        // goes away.
        super.onDestroy();
        FileUtils.deleteFile(storePhotoFile);
        FileUtils.deleteFile(licenceFile);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
