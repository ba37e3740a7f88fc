package com.gallavo.horse.activity;

import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

public class LoadingTest extends AppTest {

    @Rule
    public TestName name = new TestName();
    static long t0;

    @Override
    protected String seed(String sample) {
        t0 = System.currentTimeMillis();
        System.out.println("T1 peekS " + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        new Thread(() -> { for (int i = 0; i < 40; i++) { System.out.println("T1 " + (System.currentTimeMillis() - t0) + " bg peek " + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity()); try { Thread.sleep(100); } catch (Exception e) { } } }).start();
        org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(System.out) {
            @Override public void println(String s) { super.println("T1 " + (System.currentTimeMillis() - t0) + " " + s); }
        };
        if (name.getMethodName().startsWith("update")) {
            sample = sample.replace("\"offer_newer\": false", "\"offer_newer\": true");
        }
        return name.getMethodName().contains("Forced") ? sample.replace("\"enforce\": false", "\"enforce\": true") : sample;
    }

    @Test
    public void updateOptional() {
        System.out.println("T1 " + (System.currentTimeMillis() - t0) + device.screen());
        android.app.Application a = org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("T1 peek0 " + org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity());
        device.settle(0);
        System.out.println("T1 peek1 " + org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity());
        System.out.println("T1 " + (System.currentTimeMillis() - t0) + device.screen());
        device.settle(1500);
        System.out.println("T1 " + device.screen());
    }

    @Test
    public void updateOptional2() {
        updateOptional();
    }
}
