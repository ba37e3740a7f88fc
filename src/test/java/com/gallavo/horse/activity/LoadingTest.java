/*
 * Tests the splash screen: the normal path to login, and an update prompt that is either optional
 * or forced. seed rewrites the sample JSON according to the test name. A name starting with
 * "update" turns the update offer on and holds the countdown. A name containing "Forced" sets
 * enforce as well.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.gallavo.horse.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class LoadingTest extends AppTest {

    @Rule
    public TestName name = new TestName();

    @Override
    protected String seed(String sample) {
        if (name.getMethodName().startsWith("update")) {
            holdCountdown();
            // Plain text replacement: if the sample's spacing differs, nothing matches and the
            // seed stays unchanged without any error.
            sample = sample.replace("\"offer_newer\": false", "\"offer_newer\": true");
        }
        // For example, updateForcedDownloadsWithProgressOrExits matches both checks, so
        // offer_newer and enforce both become true.
        return name.getMethodName().contains("Forced") ? sample.replace("\"enforce\": false", "\"enforce\": true") : sample;
    }

    /** The splash counts down on a real-time timer that this slow host can lose to; held, the update reply decides. */
    private void holdCountdown() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof LoadingActivity) {
                    // Set right after onCreate. 60 seconds outlasts the 10-second wait in prompt,
                    // so the update reply, not the timer, decides what leaves the splash.
                    ReflectionHelpers.setField(activity, "second", 60);
                }
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private String prompt() {
        // Waits up to 10 seconds for the reply, then requires that the prompt is still on the
        // splash and shows the seeded release notes.
        device.waitFor(() -> device.screen().contains("立即更新"), 10000);
        String screen = device.screen();
        assertTrue(screen, screen.startsWith("LoadingActivity") && screen.contains("更新最新版本app:修复若干问题,优化账单加载速度"));
        return screen;
    }

    @Test
    public void splashOpensLoginAndCloses() {
        assertTrue(device.screen(), device.top() instanceof LoadingActivity);
        onScreen(LoginActivity.class);
        device.back();
        // Back from login leaves no activity, which shows that the splash had already finished
        // itself.
        assertNull(device.top());
    }

    @Test
    public void updateOptionalCanBeSkippedToLogin() {
        String prompt = prompt();
        // The optional prompt has no exit button, and the forced prompt (checked below) has no
        // "以后再说".
        assertFalse(prompt, prompt.contains("退出"));
        device.tap("以后再说");
        onScreen(LoginActivity.class);
        assertFalse(device.screen(), device.screen().contains("立即更新"));
    }

    @Test
    public void updateForcedDownloadsWithProgressOrExits() throws Exception {
        String prompt = prompt();
        assertFalse(prompt, prompt.contains("以后再说"));
        device.tap("立即更新");
        // Grants the permission that the update request asks for.
        device.answerPermission(true);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(device.screen(), progress.isShowing());
        // Drives the download to 50 and then to 100. The dialog follows the progress and closes on
        // completion.
        device.download(50);
        assertEquals(50, progress.getProgress());
        device.download(100);
        assertFalse(progress.isShowing());
        // After a forced update, the exit button closes the last activity.
        device.tap("退出");
        assertNull(device.screen(), device.top());
    }
}
