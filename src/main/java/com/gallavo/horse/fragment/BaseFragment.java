/*
 * Base class for fragments that share one lazily created loading dialog, plus helpers that start
 * activities with optional extras. showDialog creates the dialog on first use and shows it only
 * when it isn't already showing, so repeated calls don't stack dialogs. dismissDialog does nothing
 * before the first show, and onDestroy calls it so the dialog goes away with the fragment.
 */
package com.gallavo.horse.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.gallavo.horse.dialog.LoadingDialog;

/**
 * 首页各 tab 的基类: 加载框与页面跳转
 */
public class BaseFragment extends Fragment {

    protected String TAG = this.getClass().getName();
    /**
     * 该页面在首页中的序号
     */
    public int index;
    private LoadingDialog loadingDialog;

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    protected void showDialog() {
        if (loadingDialog == null) {
            // Built from getActivity(), so call this only while the fragment is attached.
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showActivity(Class<?> cls) {
        showActivity(cls, null);
    }

    protected void showActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 由 fragment 启动, 结果回到本 fragment 的 onActivityResult
     */
    protected void showActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
