/*
 * Picks a bank icon resource for a bank or outlet name by substring match. A lazily built static
 * table maps bank-name fragments to mipmap ids. getBankIcon scans that table and returns
 * icon_bank_none when no fragment occurs in the name.
 */
package com.gallavo.horse.utils;

import com.gallavo.horse.R;

import java.util.HashMap;

public class BankCardUtils {

    /**
     * Built on the first getBankIconMaps call and then shared by all later calls.
     */
    private static HashMap<String, Integer> mBankIcon;

    public static int getBankIcon(String outLetName) {
        // HashMap iteration order is unspecified. If a name contains two keys, which icon is
        // returned is not fixed, unless both keys map to the same icon.
        for (String bankName : getBankIconMaps().keySet()) {
            // A null outLetName throws NullPointerException here.
            if (outLetName.contains(bankName)) {
                return getBankIconMaps().get(bankName);
            }
        }
        // Reached when the table has no key that is a substring of the name.
        return R.mipmap.icon_bank_none;
    }

    public static HashMap<String, Integer> getBankIconMaps() {
        if (mBankIcon == null) {
            mBankIcon = new HashMap<>();
            mBankIcon.put("花旗银行", R.mipmap.bankicon_huaqi);
            mBankIcon.put("包商银行", R.mipmap.bankicon_baoshang);
            mBankIcon.put("中国银行", R.mipmap.bankicon_zhongguo);
            mBankIcon.put("工商银行", R.mipmap.bankicon_gongshang);
            mBankIcon.put("农业银行", R.mipmap.bankicon_nongye);
            mBankIcon.put("北京银行", R.mipmap.bankicon_beijing);
            mBankIcon.put("广发银行", R.mipmap.bankicon_guangfa);
            mBankIcon.put("光大银行", R.mipmap.bankicon_guangda);
            mBankIcon.put("华夏银行", R.mipmap.bankicon_huaxia);
            mBankIcon.put("平安银行", R.mipmap.bankicon_pingan);
            mBankIcon.put("民生银行", R.mipmap.bankicon_minsheng);
            mBankIcon.put("招商银行", R.mipmap.bankicon_zhaoshang);
            mBankIcon.put("浦发银行", R.mipmap.bankicon_pufa);
            // This second spelling maps to the same bankicon_pufa resource as the key above, so
            // either form of the name resolves to one icon.
            mBankIcon.put("浦东发展银行", R.mipmap.bankicon_pufa);
            mBankIcon.put("中信银行", R.mipmap.bankicon_zhongxin);
            mBankIcon.put("交通银行", R.mipmap.bankicon_jiaotong);
            mBankIcon.put("兴业银行", R.mipmap.bankicon_xingye);
            mBankIcon.put("建设银行", R.mipmap.bankicon_jianshe);
            mBankIcon.put("上海银行", R.mipmap.bankicon_shanghai);
            mBankIcon.put("渣打银行", R.mipmap.bankicon_zhada);
            mBankIcon.put("广州银行", R.mipmap.bankicon_guangzhou);
            mBankIcon.put("江苏银行", R.mipmap.bankicon_jiangsu);
            mBankIcon.put("重庆银行", R.mipmap.bankicon_chongqing);
            mBankIcon.put("大连银行", R.mipmap.bankicon_dalian);
            mBankIcon.put("邮储银行", R.mipmap.bankicon_youchu);
        }
        return mBankIcon;
    }
}
