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
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        android.app.Activity screen = device.top();
        float x = 50, fromY = at[1] + 10, toY = at[1] + 400;
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        for (int k = 0; k < 6; k++) {
            View c = ((android.view.ViewGroup) r).getChildAt(((android.view.ViewGroup) r).getChildCount() - 1);
            android.view.animation.Animation an = c.getAnimation();
            System.out.println("ANIM0 " + an + (an == null ? "" : " started=" + an.hasStarted() + " ended=" + an.hasEnded() + " start=" + an.getStartTime() + " init=" + an.isInitialized()) + " now=" + SystemClock.uptimeMillis() + " top=" + c.getTop() + " dt=" + c.getDrawingTime());
            device.settle(40);
        }
        System.out.println("NOTIFY " + org.robolectric.util.ReflectionHelpers.getField(r, "mNotify") + " " + org.robolectric.util.ReflectionHelpers.getField(r, "mListener") + " loading=" + org.robolectric.util.ReflectionHelpers.getField(((HomeActivity) device.top()).getFragmentManager().findFragmentByTag("0") == null ? r : r, "mRefreshing"));
        System.out.println("REFRESHING " + ((android.support.v4.widget.SwipeRefreshLayout) r).isRefreshing() + " up=" + lv.canScrollVertically(-1));
        for (int k = 0; k < 3; k++) {
            View c = ((android.view.ViewGroup) r).getChildAt(((android.view.ViewGroup) r).getChildCount() - 1);
            android.view.animation.Animation an = c.getAnimation();
            System.out.println("ANIM " + c + " " + an + (an == null ? "" : " started=" + an.hasStarted() + " ended=" + an.hasEnded() + " start=" + an.getStartTime()) + " now=" + SystemClock.uptimeMillis() + " top=" + c.getTop() + " vis=" + c.getVisibility());
            device.settle(200);
        }
        System.out.println("REFRESHING " + ((android.support.v4.widget.SwipeRefreshLayout) r).isRefreshing());
        System.out.println("COUNT " + lv.getAdapter().getCount() + " " + device.gateway.lastRequest("cn.gallavo.merchant.mcode.mcodeOrder"));
    }
}
