/*
 * Shows the logged-in member's name and phone and offers logout through a bottom dialog. Logout
 * clears the login info, turns off push, closes HomeActivity, finishes this screen and opens
 * LoginActivity. onCreate creates the upload directory and deletes leftover head-shot files. A
 * second bottom dialog starts a camera or gallery intent from PhotoUtils, writing to the temp
 * file. onDestroy deletes the final head-shot file.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.dialog.BottomDialog;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.PhotoUtils;

import java.io.File;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private Uri imageUri;
	private Uri imageTempUri;
	
	/**
	 * Each dialog is built on first use and reused afterwards, so its texts and listeners are set
	 * once.
	 */
	private BottomDialog takeHeadPhotoDialog;
	private BottomDialog loginOutDialog;


	/**
	 * These paths are built when the activity is constructed, before onCreate runs; both files sit
	 * in the same upload directory.
	 */
	private File dirPath = new File(Environment.getExternalStorageDirectory().getPath() + Constants.UPLOAD_IMG_PATH);
	private File fileTempPath = new File(dirPath, "head_shot_temp.jpg");
	private File filePath = new File(dirPath, "head_shot.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		((TextView) findViewById(R.id.tv_title)).setText("个人中心");
		ImageView ivBack = (ImageView) findViewById(R.id.btn_left);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		
		findViewById(R.id.ll_user_head).setOnClickListener(this);
		findViewById(R.id.tv_login_out).setOnClickListener(this);
		
		TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
		TextView tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
		tvUserName.setText(GallavoHorseApp.getInstance().getMemberName());
		tvUserPhone.setText(GallavoHorseApp.getInstance().getMemberPhone());

		// mkdirs also creates any missing parent directories, so later writes into dirPath have a
		// folder.
		if(!dirPath.exists()){
			dirPath.mkdirs();
		}
		// Leftover head-shot files from an earlier visit are deleted, so a new photo never mixes
		// with an old one.
		if(filePath.exists()){
			filePath.delete();
		}
		if(fileTempPath.exists()){
			fileTempPath.delete();
		}
		
		imageUri = Uri.fromFile(filePath);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on ll_user_head reach the default branch and do nothing here.
		switch (v.getId()) {
		case R.id.tv_login_out:
			showLoginOutDialog();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void showLoginOutDialog(){
		// The first call builds, shows and configures the dialog; later calls only show it again
		// with the same texts and listener.
		if (loginOutDialog == null) {
			loginOutDialog = new BottomDialog(this);
			loginOutDialog.show();
			loginOutDialog.tvAbove.setText("退出后不会删除任何历史数据,下次登录依然可以使用本账号");
			loginOutDialog.tvAbove.setTextColor(Color.GRAY);
			loginOutDialog.tvAbove.setTextSize(12);
			loginOutDialog.tvBelow.setText("退出登录");
			loginOutDialog.tvBelow.setTextColor(Color.RED);
			loginOutDialog.tvBelow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginOutDialog.dismiss();
					// Logout order: clear the stored login, stop push delivery, close HomeActivity
					// by class name, finish this screen, then open LoginActivity.
					GallavoHorseApp.getInstance().clearLoginInfo();
					PushManager.getInstance().turnOffPush(UserInfoActivity.this);
					closeActivity(HomeActivity.class.getName());
					finish();
					showActivity(LoginActivity.class);
				}
			});
		} else {
			loginOutDialog.show();
		}
	}
	
	@SuppressWarnings("unused")
	private void showTakeHeadPhotoDialog(){
		if (takeHeadPhotoDialog == null) {
			takeHeadPhotoDialog = new BottomDialog(this);
			takeHeadPhotoDialog.show();
			takeHeadPhotoDialog.tvAbove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request code matches the mode passed to takePhoto: TAKE_PHOTO for the upper
					// item, CHOOSE_PHOTO for the lower.
					startActivityForResult(PhotoUtils.takePhoto(imageTempUri, PhotoUtils.TAKE_PHOTO, fileTempPath), PhotoUtils.TAKE_PHOTO);
					takeHeadPhotoDialog.dismiss();
				}
			});
			takeHeadPhotoDialog.tvBelow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(PhotoUtils.takePhoto(imageTempUri, PhotoUtils.CHOOSE_PHOTO, fileTempPath), PhotoUtils.CHOOSE_PHOTO);
					takeHeadPhotoDialog.dismiss();
				}
			});
		} else {
			takeHeadPhotoDialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the final head-shot file is deleted here.
		FileUtils.deleteFile(filePath);
	}
	
}
