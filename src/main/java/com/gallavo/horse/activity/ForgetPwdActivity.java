/*
 * Drives the first step of password recovery: the user enters a phone number, requests a
 * verification code, then submits the code for checking before moving to ResetPwdActivity with
 * both values. The code request and the check are each an asynchronous request through the app's
 * message builder, with showDialog and dismissDialog around each call. A successful code request
 * starts a java.util.Timer that ticks once a second on a background thread. Each tick posts the
 * remaining seconds to a main-thread Handler, which swaps the request button for a countdown label
 * and back again. The phone and code fields are captured on click and read later by the callbacks.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtPhone;
	private EditText edtYzm;
	private TextView tvGetYzm;
	private TextView tvSecond;
	
	private static final int FRESH_SECOND = 1;
	private Handler iHandler;
	/**
	 * Countdown start value. Each tick decrements before posting, so the first label shows 60. It
	 * is reset to 61 once it reaches 0, so the next countdown starts the same way.
	 */
	private int second = 61;
	
	private Timer mTimer;

	/**
	 * False while a code request is in flight. Both callbacks set it back to true, and the click
	 * handler skips new requests while it is false, so repeated taps send only one request.
	 */
	private boolean isOver=true;
	/**
	 * Overwritten on every click. checkCode's success callback reads phone and yzm when it runs,
	 * so it passes whatever the last click stored.
	 */
	private String phone="";	
	private String yzm="";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setupView();
		addMessageHandler();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no further ticks are posted to the handler after the activity is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void setupView() {
		ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.forget_pwd);

		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtYzm = (EditText) findViewById(R.id.edtYzm);
		tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
		tvSecond = (TextView) findViewById(R.id.tvSecond);

		btnLeft.setOnClickListener(this);
		tvGetYzm.setOnClickListener(this);
		findViewById(R.id.llNext).setOnClickListener(this);
	}

	private void getForgetPwdCode() {
		isOver = false;
		showDialog();
		GallavoHorseApp.getInstance().getMsgBuilder()
				.buildGetForgetPwdCodeMsg(phone)
				.send(new GallavoHttpCallback() {

					@Override
					public void onFailure() {
						GallavoHorseApp.showFailureTip();
						dismissDialog();
						isOver = true;
					}

					@Override
					public void onSuccess(String response) {
						dismissDialog();
						isOver = true;
						LogUtils.i(TAG, response);
						GallavoResponseMsg result = GallavoRspMsgGenerator
								.generateGetForgetCodeResponseMsg(response);
						// Only a successful reply starts the countdown. A failure reply shows the
						// server's message and leaves the button usable.
						if (result.success) {
							initTimer();

						} else {
							GallavoHorseApp.showTip(result.result_code_msg);
						}
					}
				});
	}
	
	private void checkCode() {
		showDialog();
		GallavoHorseApp.getInstance().getMsgBuilder()
				.buildCheckForgetCode(yzm, phone)
				.send(new GallavoHttpCallback() {

					@Override
					public void onFailure() {
						GallavoHorseApp.showFailureTip();
						dismissDialog();
					}

					@Override
					public void onSuccess(String response) {
						dismissDialog();
						Log.i(TAG, response);
						GallavoResponseMsg msg = GallavoRspMsgGenerator
								.generateCheckForgetCodeResponseMsg(response);
						 // The verified code and phone go to ResetPwdActivity under the keys CODE
						 // and PHONE.
						 if (msg.success) {
							 Bundle aBundle = new Bundle();
							 aBundle.putString("CODE", yzm);
                             aBundle.putString("PHONE", phone);
							 showActivity(ResetPwdActivity.class,aBundle);
						} else {
							GallavoHorseApp.showTip(msg.result_code_msg);
						}
						
					}
				});
	}
	
	private void addMessageHandler() {
		iHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case FRESH_SECOND: {
					int second = message.arg1;
					// The first tick finds the button still enabled and switches the view into
					// countdown mode; later ticks skip this.
					if (tvGetYzm.isEnabled()) {
						tvGetYzm.setEnabled(false);
						tvGetYzm.setVisibility(View.GONE);
						tvSecond.setVisibility(View.VISIBLE);
					}
					// At 0 the button comes back. For example, the tick sent 60 seconds after the
					// first one carries 0.
					if (second > 0) {
						tvSecond.setText(getString(
								R.string.register_code_time, second));
					} else {
						tvGetYzm.setEnabled(true);
						tvGetYzm.setVisibility(View.VISIBLE);
						tvSecond.setVisibility(View.GONE);
					}
				}
					break;
				}
				// Returning false lets the Handler fall through to its own handleMessage, which
				// does nothing here.
				return false;
			}
		});

	}
	
	private void initTimer() {
		Timer timer = new Timer();
		mTimer = timer;
		// Delay 0 and period 1000 ms: the first tick runs at once and carries 60. The tick about
		// 60 s later carries 0, cancels the timer and resets the field.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread, so the UI is only touched through iHandler, which was
				// created on the main thread in onCreate.
				second--;
				Message msg = new Message();
				msg.arg1 = second;
				msg.what = FRESH_SECOND;
				iHandler.sendMessage(msg);
				if (second <= 0) {
					timer.cancel();
					second = 61;
				}
			}
		}, 0, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tvGetYzm:
			phone = edtPhone.getText().toString();
			if (phone.length() == 0) {
				GallavoHorseApp.showTip(getString(R.string.input_phone));
			} else if (!Utils.telCheck(phone)) {
				GallavoHorseApp.showTip(getString(R.string.error_phone));
			} else if(isOver) {
				getForgetPwdCode();
			}
			break;
		case R.id.llNext:
			phone = edtPhone.getText().toString();
			yzm = edtYzm.getText().toString();
			if (phone.length() == 0) {
				GallavoHorseApp.showTip(getString(R.string.input_phone));
			} else if (phone.length()!=11) {
				GallavoHorseApp.showTip(getString(R.string.error_phone));
			} else if (yzm.length()==0) {
				GallavoHorseApp.showTip(getString(R.string.input_code));
			} else {
				checkCode();
			}
			break;
		}

	}
}
