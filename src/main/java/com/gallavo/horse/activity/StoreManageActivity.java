/*
 * Shows the stores returned by a get-store-code request in a list and sends each tap to a screen
 * chosen by the store's store_flag. getStores runs from onCreate and again when StoreAuthActivity
 * returns RESULT_OK for the REFRESH request; a successful response replaces dataList and hands it
 * to the adapter. A flag of "2" opens QR code management with the StoreInfo, "1" only shows a
 * pending-review tip, and any other value opens StoreAuthActivity to complete an existing store.
 * The add button opens StoreAuthActivity in add mode.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.adapter.StoreAdapter;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

import java.util.ArrayList;

public class StoreManageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the same list last given to the adapter, so an item position indexes the entry it
     * shows; it is null until the first successful load.
     */
    private ArrayList<GetStoreCodeResponseMsg.StoreInfo> dataList;
    private StoreAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manage);
        initView();
        // initView runs first so mAdapter exists before the response callback calls setList on it.
        getStores();
    }

    private void getStores(){
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetStoreCodeMsg("").
                send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String rspMsg) {
                        dismissDialog();
                        LogUtils.i(TAG, rspMsg);
                        GetStoreCodeResponseMsg msg = GallavoRspMsgGenerator.generateGetStoreCodeResponseMsg(rspMsg);
                        if (msg.success) {
                            // The whole list is replaced on each success; on a failed response the
                            // previous list stays and only the message is shown as a tip.
                            dataList=msg.store_code_json;
                            mAdapter.setList(dataList);
                        } else {
                            GallavoHorseApp.showTip(msg.result_code_msg);
                        }
                    }
                });
    }

    private void initView() {
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText("店铺管理");

        ImageView btnLeft=(ImageView)findViewById(R.id.btn_left);
        ImageView btnRight=(ImageView)findViewById(R.id.btn_right);
        btnRight.setImageResource(R.mipmap.ic_add);
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        ListView lvStore=(ListView)findViewById(R.id.lv_store);
        mAdapter=new StoreAdapter(this);
        lvStore.setAdapter(mAdapter);
        lvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into dataList.
                GetStoreCodeResponseMsg.StoreInfo info=dataList.get(position);
                // Flags are compared as strings; "2" opens QR code management with the whole
                // StoreInfo passed as a Serializable.
                if(info.store_flag.equals("2")) {
                    Bundle b=new Bundle();
                    b.putSerializable("StoreInfo",info);
                    showActivity(QRCodeManagerActivity.class,b);
                }else if(info.store_flag.equals("1")){
                    GallavoHorseApp.showTip("店铺审核中,请耐心待");
                }else{
                    //未认证
                    Bundle bundle=new Bundle();
                    // STORE_ADD false plus the store number makes StoreAuthActivity work on this
                    // existing store, while the add button passes true with no number.
                    bundle.putBoolean("STORE_ADD",false);
                    bundle.putString("storeNo",info.store_no);
                    showActivityForResult(StoreAuthActivity.class,bundle,REFRESH);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Bundle b=new Bundle();
                b.putBoolean("STORE_ADD",true);
                showActivityForResult(StoreAuthActivity.class,b,REFRESH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when both the request code and RESULT_OK match, so backing out
        // of StoreAuthActivity leaves the current list as is.
        if(requestCode==REFRESH&&resultCode==RESULT_OK)
            getStores();
    }
}
