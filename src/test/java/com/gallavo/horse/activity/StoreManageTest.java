/*
 * Checks the owner's store list and how a tap on each row is routed by the store's review status.
 * seed rewrites the sample data so that the refused store S0006 belongs to member 88000001 instead
 * of 88000004, which puts it in this owner's list.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreManageTest extends StoreFlows {

    @Override
    protected String seed(String sample) {
        // The search text must match the sample's exact spacing, or the store stays with its
        // original member.
        return sample.replace("\"store_no\": \"S0006\", \"member_no\": \"88000004\"",
                "\"store_no\": \"S0006\", \"member_no\": \"88000001\"");
    }

    @Test
    public void listsTheOwnersStoresAndOpensAnEmptyFormToAddOne() {
        openStores();
        assertTrue(device.screen(), device.screen().contains("张三便利店(中关村店) | 已通过 | 北京市 北京市 海淀区 中关村大街1号"
                + " | 张三便利店(五道口店) | 已通过 | 北京市 北京市 海淀区 成府路28号 | 张三小馆(望京店) | 审核中 | 北京市 北京市 朝阳区 望京街9号"
                + " | 王五酒吧 | 未通过 | 广东省 深圳市 福田区 福华路3号"));
        device.tap("btn_right");
        onScreen(StoreAuthActivity.class);
        assertTrue(device.screen(), device.screen().contains("店铺名称 | [请输入店铺名称] | 联系人手机 | [请输入联系人手机号]"));
    }

    @Test
    public void eachRowIsRoutedByItsStoreFlag() {
        openStores();
        device.tap("张三便利店(中关村店)");
        onScreen(QRCodeManagerActivity.class);
        // An approved store opens its QR code list.
        assertTrue(device.screen(), device.screen().contains("收银台1 | 编号：GQ000001 | 收银台2 | 编号：GQ000002 | 扫码绑定"));
        device.back();

        device.tap("张三小馆(望京店)");
        onScreen(StoreManageActivity.class);
        // A store under review only shows a toast and leaves the list open.
        assertEquals("店铺审核中,请耐心待", ShadowToast.getTextOfLatestToast());

        device.tap("王五酒吧");
        onScreen(StoreAuthActivity.class);
        // A refused store opens the verification form filled with its data.
        assertTrue(device.screen(), device.screen().contains("店铺名称 | 王五酒吧 | 联系人手机 | 13600136000"));
    }
}
