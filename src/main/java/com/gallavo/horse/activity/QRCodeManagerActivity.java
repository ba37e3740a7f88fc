/*
 * Lists the QR codes of one store, passed in as a StoreInfo under "StoreInfo", and routes the user
 * to the bind, edit and store-settings screens. The list starts from the store's qrcode_list. Taps
 * open QRCodeInfoActivity for an existing code, or ScanCodeActivity for the last row.
 * onActivityResult chains a scan result into QRCodeInfoActivity and replaces the list with the
 * code list it returns. Every QRCodeInfo sent onward gets this store's store_no first, so the bind
 * request carries the right store.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.adapter.QRCodeAdapter;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg;

import java.util.ArrayList;

public class QRCodeManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A result code checked in onActivityResult besides RESULT_OK; its extras are forwarded
     * unchanged to QRCodeInfoActivity.
     */
    public static final int RESULT_ERR = 123;
    private GetStoreCodeResponseMsg.StoreInfo info;

    /**
     * Request codes that tell apart the edit/bind screen's result from the scanner's result in
     * onActivityResult.
     */
    private static final int REFRESH_REQUEST=1231;
    private static final int SCAN_CODE_REQUEST=1232;

    private QRCodeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_manager);
        info=(GetStoreCodeResponseMsg.StoreInfo)getIntent().getSerializableExtra("StoreInfo");
        initView();
    }

    private void initView() {
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText(info.store_alias);
        ImageView ivLeft=(ImageView)findViewById(R.id.btn_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        ListView lvQRCode=(ListView)findViewById(R.id.lv_qr_code);
        mAdapter=new QRCodeAdapter(this);
        lvQRCode.setAdapter(mAdapter);
        lvQRCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is treated as the scan-to-bind entry rather than a stored
                // code; for example, with a count of 4, position 3 opens the scanner and positions
                // 0 to 2 open code details.
                if(position==mAdapter.getCount()-1){// 扫码绑定
                    Bundle bundle=new Bundle();
                    bundle.putString("QRCode","getCodeInfo");
                    showActivityForResult(ScanCodeActivity.class,bundle,SCAN_CODE_REQUEST);
                }else{
                    Bundle bundle=new Bundle();
                    QRCodeInfo qrCodeInfo=(QRCodeInfo) mAdapter.getItem(position);
                    // The list items do not carry the store number, so it is copied from this
                    // store before the item is passed on.
                    qrCodeInfo.store_no=info.store_no;
                    bundle.putSerializable("code_info",qrCodeInfo);
                    showActivityForResult(QRCodeInfoActivity.class,bundle,REFRESH_REQUEST);
                }
            }
        });
        findViewById(R.id.tv_store_manage).setOnClickListener(this);

        mAdapter.setList(info.qrcode_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REFRESH_REQUEST:
                    // QRCodeInfoActivity returns the full updated list after a bind, so it
                    // replaces the adapter's list and is not merged into it.
                    mAdapter.setList((ArrayList) data.getSerializableExtra("code_list"));
                    break;
                case SCAN_CODE_REQUEST:
                    // A successful scan does not bind directly; its code goes through
                    // QRCodeInfoActivity, again under REFRESH_REQUEST, so the list is refreshed
                    // after binding.
                    QRCodeInfo qrCodeInfo=(QRCodeInfo)data.getExtras().getSerializable("code_info");
                    qrCodeInfo.store_no=info.store_no;
                    Bundle b=new Bundle();
                    b.putSerializable("code_info",qrCodeInfo);
                    showActivityForResult(QRCodeInfoActivity.class,b,REFRESH_REQUEST);
                    break;
            }
        }else if(resultCode==RESULT_ERR){
            // Started without a request code, so this screen gets no result back from it and the
            // list is not refreshed.
            showActivity(QRCodeInfoActivity.class,data.getExtras());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_store_manage:
                Bundle b=new Bundle();
                b.putString("TITLE",info.store_alias);
                b.putString("STORE_ID",info.store_no);
                b.putString("store_licence",info.store_login_id);
                showActivity(StoreInfoActivity.class,b);
                break;
        }
    }
}
