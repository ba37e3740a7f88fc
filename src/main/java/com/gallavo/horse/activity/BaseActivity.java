/*
 * Serves as the base for the app's screens. Each instance registers a local broadcast receiver in
 * onCreate and removes it in onDestroy; the receiver finishes the screen when the action is its
 * own class name and, for NEW_MESSAGE, shows a push-message dialog if the screen is on top. It
 * also reports resume and pause to the MobclickAgent analytics agent. Helpers start activities
 * with optional extras, manage one lazily created loading dialog, keep a single GallavoDialog that
 * each new call replaces, and show success dialogs.
 */
package com.gallavo.horse.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gallavo.horse.R;
import com.gallavo.horse.comm.response.PushMessage;
import com.gallavo.horse.dialog.GallavoDialog;
import com.gallavo.horse.dialog.LoadingDialog;
import com.gallavo.horse.dialog.SuccessDialog;
import com.gallavo.horse.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Uses the runtime class name, so each subclass logs under its own name.
	 */
	protected String TAG = this.getClass().getName();
	public static final String NEW_MESSAGE = "NEW_MESSAGE";
	/**
	 * This is the default request code, and subclasses may hide it with their own value.
	 */
	public static final int REFRESH = 12123;
	private LoadingDialog loadingDialog;
	public static final String CTM01 = "CTM01";
	public static final String CTM02 = "CTM02";
	public static final String CTM03 = "CTM03";

	/**
	 * Holds at most one message dialog. Each showGallavoDialog dismisses the previous one before
	 * creating a new one.
	 */
	public GallavoDialog gallavoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		// Listening for the concrete class name lets closeActivity(name) finish every live
		// instance of that screen.
		filter.addAction(getClass().getName());
		filter.addAction(NEW_MESSAGE);
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BaseActivity.this.getClass().getName())) {
				finish();
			} else if (intent.getAction().equals(NEW_MESSAGE)) {
				LogUtils.i(TAG, "broadcast receiver get new message");
				// Messages that arrive while this screen is not the top activity of the running
				// task are dropped.
				if (isForeground()) {
					LogUtils.i(TAG, TAG + " isForeground");
					final PushMessage message = (PushMessage) intent
							.getSerializableExtra(NEW_MESSAGE);
					// The four login-flow screens get a plain confirm dialog for any message type.
					// Other screens branch on type, and a type other than CTM01, CTM02 or CTM03
					// shows nothing.
					if (!(BaseActivity.this instanceof LoadingActivity
							|| BaseActivity.this instanceof LoginActivity||BaseActivity.this instanceof ForgetPwdActivity||BaseActivity.this instanceof ResetPwdActivity)) {
						if (CTM03.equals(message.type)) {
							showGallavoDialog(message.content, "确认","查看",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											gallavoDialog.dismiss();
										}

									}, new View.OnClickListener() {

										// This listener sits in the cancel slot labelled "查看".
										// HomeActivity refreshes its account data in place; any
										// other screen starts HomeActivity with CLEAR_TOP, which
										// removes activities above an existing HomeActivity, and
										// passes the CTM03 type as an extra.
										@Override
										public void onClick(View v) {
											gallavoDialog.dismiss();
											if(BaseActivity.this instanceof HomeActivity){
												HomeActivity activity=(HomeActivity)BaseActivity.this;
												activity.refreshAccountData();
											}else{
												Intent intent = new Intent(
														BaseActivity.this,
														HomeActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra(NEW_MESSAGE,
														CTM03);
												startActivity(intent);
											}
										}});
						} else if (CTM02.equals(message.type)) {
							// CTM02 and CTM01 are handled the same way: a single confirm button
							// that only dismisses.
							showGallavoDialog(message.content, "确认",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											gallavoDialog.dismiss();
										}

									});
						} else if (CTM01.equals(message.type)) {
							showGallavoDialog(message.content, "确认",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											gallavoDialog.dismiss();
										}
									});
						}

					} else {
						showGallavoDialog(message.content, "确认",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										gallavoDialog.dismiss();
									}

								});
					}

				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate and closes any loading dialog before the
		// window goes away.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		this.dismissDialog();
		super.onDestroy();
	}

	public void showLoginActivity() {
		// The confirm button opens LoginActivity but does not finish this screen or dismiss the
		// dialog.
		showGallavoDialog("登录超时,请重新登录", getString(R.string.confirm), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActivity(LoginActivity.class, null);
				
			}
		});
	}

	protected void showActivity(Class<?> cls) {
		showActivity(cls, null);
	}

	protected void showActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	protected void showActivityForResult(Class<?> cls, Bundle extras,
			int requestCode) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Creates the loading dialog lazily and skips show() when it is already visible, so repeated
	 * calls reuse one dialog.
	 */
	protected void showDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * Does nothing when no loading dialog was ever created.
	 */
	protected void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Returns the app's label from its ApplicationInfo.
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	private boolean isForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task and compares its top activity's class name with this
		// class.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (null != list && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (getClass().getName().equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every registered BaseActivity instance whose class name equals actName finishes on receipt.
	 */
	public void closeActivity(String actName) {
		Intent intent = new Intent();
		intent.setAction(actName);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	public void showGallavoDialog(String msg, String okStr) {
		if (gallavoDialog != null) {
			gallavoDialog.dismiss();
		}
		// An empty cancel label is passed, and the confirm button just dismisses.
		gallavoDialog = new GallavoDialog(this, msg, okStr, "");
		gallavoDialog.show();
		gallavoDialog.setConfirmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gallavoDialog.dismiss();
			}

		});
	}

	public void showGallavoDialog(String msg, String okStr,
			View.OnClickListener onOkClickListener) {
		if (gallavoDialog != null) {
			gallavoDialog.dismiss();
		}
		gallavoDialog = new GallavoDialog(this, msg, okStr, "");
		gallavoDialog.show();
		gallavoDialog.setConfirmOnClickListener(onOkClickListener);
	}

	public void showGallavoDialog(String msg, String okStr, String cancelStr,
			View.OnClickListener onOkClickListener,
			View.OnClickListener cancelClickListener) {
		if (gallavoDialog != null) {
			gallavoDialog.dismiss();
		}
		// Creates a two-button dialog, attaching the given listeners to the confirm and cancel
		// buttons.
		gallavoDialog = new GallavoDialog(this, msg, okStr, cancelStr);
		gallavoDialog.show();
		gallavoDialog.setConfirmOnClickListener(onOkClickListener);
		gallavoDialog.setCancelOnClickListener(cancelClickListener);
	}

	protected void showSuccessDialog(int resId,
			DialogInterface.OnDismissListener dismissListener) {
		SuccessDialog mDialog = new SuccessDialog(this);
		mDialog.show();
		mDialog.setMessage(getResources().getString(resId));
		// The listener runs when the dialog is dismissed, which lets callers chain navigation
		// after it closes.
		mDialog.setOnDismissListener(dismissListener);
	}

	protected void showSuccessDialog(String message,
			DialogInterface.OnDismissListener dismissListener) {
		SuccessDialog mDialog = new SuccessDialog(this);
		mDialog.show();
		mDialog.setMessage(message);
		mDialog.setOnDismissListener(dismissListener);
	}
}
