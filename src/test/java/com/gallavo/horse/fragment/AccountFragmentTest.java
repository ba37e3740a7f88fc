package com.gallavo.horse.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.activity.HomeActivity;

import org.junit.Test;

public class AccountFragmentTest extends AppTest {

    @Override
    protected String seed(String sample) {
        return sample.replace("\"per_day\": 3", "\"per_day\": 12");
    }

    @Test
    public void explore() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.settle(1000);
        ListView lv = (ListView) device.find("lv_account_history");
        System.out.println("COUNT " + lv.getAdapter().getCount() + " " + device.gateway.lastRequest("cn.gallavo.merchant.mcode.mcodeOrder"));
        lv.setSelection(lv.getAdapter().getCount() - 1);
        device.settle(1000);
        System.out.println("COUNT " + lv.getAdapter().getCount() + " " + device.gateway.lastRequest("cn.gallavo.merchant.mcode.mcodeOrder"));
        lv.setSelection(lv.getAdapter().getCount() - 1);
        device.settle(1000);
        System.out.println("COUNT " + lv.getAdapter().getCount() + " " + device.gateway.lastRequest("cn.gallavo.merchant.mcode.mcodeOrder"));
        lv.setSelection(0);
        device.settle(500);
        View r = device.find("refresh_layout");
        int[] at = new int[2];
        lv.getLocationInWindow(at);
        System.out.println("AT " + at[0] + "," + at[1] + " h=" + lv.getHeight());
        device.drag(at[0] + 50, at[1] + 10, at[1] + 400);
        System.out.println("REFRESHING " + ((android.support.v4.widget.SwipeRefreshLayout) r).isRefreshing() + " up=" + lv.canScrollVertically(-1));
        device.settle(1500);
        System.out.println("REFRESHING " + ((android.support.v4.widget.SwipeRefreshLayout) r).isRefreshing());
        System.out.println("COUNT " + lv.getAdapter().getCount() + " " + device.gateway.lastRequest("cn.gallavo.merchant.mcode.mcodeOrder"));
    }
}
