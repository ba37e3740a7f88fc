/*
 * Runs a real-name verification screen: the user enters a name and an 18-digit ID number and takes
 * three photos (face with card, card front, card back) in TakePhotoActivity. Each photo is read
 * back from a file under external storage named after the member number, previewed at half
 * resolution, and kept as Base64 text. The submit button is enabled only once all three Base64
 * strings are present. On submit, the fields are validated and everything is sent through the
 * app's message builder. A success dialog then finishes the screen and may open store
 * authentication, and onDestroy deletes the three photo files.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.BASE64Utils;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.IDcheckClassUtil;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.io.File;

public class UserAuthInfoActivity extends BaseActivity {
	private EditText etName;
	private TextView etIdCardNo;
	private Button btnShow;
	private LinearLayout llHeadAndCard;
	private ImageView ivHeadAndCard;
	private LinearLayout llIDCard;
	private ImageView ivIDCard;
	private LinearLayout llIDCardBack;
	private ImageView ivIDCardBack;
	
	/**
	 * Most recently decoded preview, shared by onActivityResult and showPhoto; showPhoto reads it
	 * without a null check, so it is called only right after a non-null decode.
	 */
	private Bitmap mBitmap;
	
	/**
	 * Base64 of the face, card-front and card-back photos; they stay null until that photo
	 * returns, they gate the submit button, and they are the image payload of the request.
	 */
	private String facePhoto;
	private String strIdCard;
	private String backPhoto;
	private File headFile;
	private File idCard;
	private File backFile;
	/**
	 * File names are the member number plus a fixed suffix, e.g. member 1001 gives "1001head.jpg";
	 * they are sent alongside the Base64 data.
	 */
	private String headImageName;
	private String idCardName;
	private String backName;
	
	/** Request codes for the three photos */
	private static final int TAKE_HEAD_PHOTO = 1223;
	private static final int TAKE_ID_CARD_PHOTO = 1224;
	private static final int TAKE_ID_CARD_BACK_PHOTO = 1225;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_info);
		
		ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(R.string.real_name_auth);
		etName = (EditText) findViewById(R.id.et_name);
		etIdCardNo = (TextView) findViewById(R.id.et_id_card_no);
		
		btnShow = (Button) findViewById(R.id.bt_show);
		llHeadAndCard = (LinearLayout) findViewById(R.id.ll_head_and_card);
		ivHeadAndCard = (ImageView) findViewById(R.id.iv_head_and_card);
		llIDCard = (LinearLayout) findViewById(R.id.ll_id_card);
		ivIDCard = (ImageView) findViewById(R.id.iv_id_card);
		llIDCardBack = (LinearLayout) findViewById(R.id.ll_id_card_back);
		ivIDCardBack = (ImageView) findViewById(R.id.iv_id_card_back);
		initListeners();
		// onActivityResult reads the returned photos from this directory (external storage root
		// plus Constants.IMAGE_PATH), so both sides must agree on it.
		String path = Environment.getExternalStorageDirectory().getPath() + Constants.IMAGE_PATH;
		headImageName = GallavoHorseApp.getInstance().getMemberNo() + "head.jpg";
		headFile = new File(path,headImageName);
		idCardName = GallavoHorseApp.getInstance().getMemberNo() + "id.jpg";
		idCard = new File(path,idCardName);
		backName = GallavoHorseApp.getInstance().getMemberNo() + "back.jpg";
		backFile = new File(path,backName);
	}

	private void initListeners() {
		btnShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				realNameVerify();
			}
		});
		// Starts disabled; btnShowIsEnable turns it on only after all three photos have been
		// decoded.
		btnShow.setEnabled(false);
		llIDCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAuthInfoActivity.this, TakePhotoActivity.class);
				// The TYPE extra ("id", "head", "back") tells TakePhotoActivity which photo to
				// take, and the request code routes the result back to the matching file and view.
				intent.putExtra("TYPE", "id");
				startActivityForResult(intent, TAKE_ID_CARD_PHOTO);
			}
		});
		
		llHeadAndCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAuthInfoActivity.this, TakePhotoActivity.class);
				intent.putExtra("TYPE", "head");
				startActivityForResult(intent, TAKE_HEAD_PHOTO);
			}
		});
		llIDCardBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAuthInfoActivity.this, TakePhotoActivity.class);
				intent.putExtra("TYPE", "back");
				startActivityForResult(intent, TAKE_ID_CARD_BACK_PHOTO);
			}
		});
	}

	private void showPhoto(ImageView iv){
		int bitHeight = mBitmap.getHeight();
		int bitWidth = mBitmap.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Scales the preview to the screen width minus 30dp and keeps the aspect ratio, e.g. a
		// 1080px screen at density 3 gives 990px, and a 800x600 bitmap gets height 990*600/800 =
		// 742 by integer division.
		int targetWidth = dm.widthPixels - Utils.convertDip2Pixel(UserAuthInfoActivity.this, 30);
		int targetHeight = targetWidth * bitHeight / bitWidth;
		iv.getLayoutParams().width = targetWidth;
		iv.getLayoutParams().height = targetHeight;
		iv.setImageBitmap(mBitmap);
	}
	/**
	 * 实名认证
	 */
	private void realNameVerify() {
		// Checks run in order: both fields non-empty, name of at least 2 characters, ID of at
		// least 18 characters, then the 18-digit check in IDcheckClassUtil; the first failure
		// shows a tip and nothing is sent.
		if(!TextUtils.isEmpty(etName.getText().toString()) && !TextUtils.isEmpty(etIdCardNo.getText().toString())) {
			if (etName.getText().toString().length() < 2) {
				GallavoHorseApp.showTip(R.string.input_name_err);
			} else if (etIdCardNo.getText().toString().length() < 18) {
				GallavoHorseApp.showTip("请输入正确的身份证号码");
			} else if (!IDcheckClassUtil.validateIdCard18(etIdCardNo.getText().toString())) {
				GallavoHorseApp.showTip("请输入正确的身份证号码");
			} else {
				// Both callbacks dismiss this progress dialog first, so it closes whether the
				// request fails or succeeds.
				showDialog();
				GallavoHorseApp.getInstance().getMsgBuilder().buildRealNameVerifyMsg(GallavoHorseApp.getInstance().getMemberNo(), 
						facePhoto, headImageName, strIdCard, idCardName, etIdCardNo.getText().toString(), etName.getText().toString(),backName,backPhoto)
				.send(new GallavoHttpCallback(){

					@Override
					public void onFailure() {
						dismissDialog();
						GallavoHorseApp.showFailureTip();
					}

					@Override
					public void onSuccess(String response) {
						dismissDialog();
						LogUtils.i(TAG, response);
						final GallavoResponseMsg msg = GallavoRspMsgGenerator.generateRealNameVerifyResponseMsg(response);
						String result = "";
						if (msg.success) {
							// On success the member status is set to "2" and the name is taken
							// from the input field; on failure the server's result message is
							// shown instead.
							GallavoHorseApp.getInstance().setMemberStatus("2");
							GallavoHorseApp.getInstance().setMemberName(etName.getText().toString());
							result = getString(R.string.wait_to_auth);
						} else {
							result = msg.result_code_msg;
						}
						showGallavoDialog(result, "确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gallavoDialog.dismiss();
								// Only a success closes the screen; after a failure the user stays
								// here with the photos and fields intact and can retry.
								if (msg.success) {
									finish();
									// When the store number is "0", store authentication opens as
									// the next step.
									if (GallavoHorseApp.getInstance().getStoreNo().equals("0")) {
										showActivity(StoreAuthActivity.class);
									}
								}
							}
						});
					}
				});
			}
		} else {
			GallavoHorseApp.showTip("姓名或者身份证号码不能为空");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Constants.REQUEST_PIC: result code of a successfully taken photo
		if (requestCode == TAKE_HEAD_PHOTO && resultCode == Constants.REQUEST_PIC) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 2 halves each side (e.g. 4000x3000 decodes to 2000x1500) to save
			// memory; only the preview is reduced, since the Base64 is built from the full file
			// bytes.
			opts.inSampleSize = 2;
			mBitmap = BitmapFactory.decodeFile(headFile.getPath(), opts);
			// A null decode (no file at the path) leaves the earlier preview and Base64 unchanged.
			if(mBitmap != null){
				showPhoto(ivHeadAndCard);
				facePhoto = BASE64Utils.encode(FileUtils.fileToByteArray(headFile));
			}
		} else if (requestCode == TAKE_ID_CARD_PHOTO && resultCode == Constants.REQUEST_PIC) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			mBitmap = BitmapFactory.decodeFile(idCard.getPath(), opts);
			if(mBitmap != null){
				showPhoto(ivIDCard);
				strIdCard = BASE64Utils.encode(FileUtils.fileToByteArray(idCard));
			}
		}else if (requestCode == TAKE_ID_CARD_BACK_PHOTO && resultCode == Constants.REQUEST_PIC) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			mBitmap = BitmapFactory.decodeFile(backFile.getPath(), opts);
			if(mBitmap != null){
				showPhoto(ivIDCardBack);
				backPhoto = BASE64Utils.encode(FileUtils.fileToByteArray(backFile));
			}
		}
		// Runs after every result, including cancelled ones, so the button state always matches
		// the three strings.
		btnShowIsEnable();
	}
	
	private void btnShowIsEnable(){
		// TextUtils.isEmpty treats null and "" alike, so a photo that was never taken keeps the
		// button disabled.
		if (!TextUtils.isEmpty(facePhoto) && !TextUtils.isEmpty(backPhoto) && !TextUtils.isEmpty(strIdCard)) {
			btnShow.setEnabled(true);
		} else {
			btnShow.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the photo files from external storage when the screen goes away, so each visit
		// starts without earlier photos.
		FileUtils.deleteFile(headFile);
		FileUtils.deleteFile(idCard);
		FileUtils.deleteFile(backFile);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
