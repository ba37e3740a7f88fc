/*
 * Displays the withdrawal card whose bank, holder and number arrive as a Serializable "cardInfo"
 * extra, and offers a button that opens AddWithdrawCardActivity. When that screen returns
 * RESULT_OK, this one passes RESULT_OK back to its caller and closes.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.CardInfo;

public class BankCardActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_back;
	private TextView tv_title, tv_cardname, tv_cardholder, tv_cardnumber,
			btnSubmit;
	private static final int REQUEST = 1231;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		setupView();

	}

	private void setupView() {
		img_back = (ImageView) findViewById(R.id.btn_left);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("到账卡管理");
		tv_cardname = (TextView) findViewById(R.id.tv_cardname);
		tv_cardholder = (TextView) findViewById(R.id.tv_cardholder);
		tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// The screen depends on the caller supplying the "cardInfo" extra, whose three fields fill
		// the text views.
		CardInfo info = (CardInfo) getIntent().getSerializableExtra("cardInfo");
		tv_cardname.setText(info.cardBank);
		tv_cardholder.setText(info.cardHolder);
		tv_cardnumber.setText(info.cardNo);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btnSubmit:
			// Starts the add-card screen with no extras under the local REQUEST code.
			showActivityForResult(AddWithdrawCardActivity.class, null, REQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a successful add-card result up to the caller and closes, so the caller can
		// refresh its card data.
		if (resultCode == RESULT_OK && requestCode == REQUEST) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
