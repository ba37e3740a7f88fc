package com.gallavo.horse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.gallavo.stub.phone.Device;
import com.gallavo.stub.phone.PhoneCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs the app from its launcher against the gateway stand-in with the sample seed, on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public abstract class AppTest {

    protected static final String OWNER = "13800138000";
    protected static final String PASSWORD = "123456";

    protected Device device;

    /** The seed the gateway starts from; a test may change the sample's text first. */
    protected String seed(String sample) {
        return sample;
    }

    @Before
    public void boot() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        String sample = new String(Files.readAllBytes(new File("stubs/gateway/seed.json").toPath()), StandardCharsets.UTF_8);
        Files.write(seed.toPath(), seed(sample).getBytes(StandardCharsets.UTF_8));
        org.robolectric.util.ReflectionHelpers.setStaticField(com.gallavo.horse.utils.SharedPreferencesUtils.class, "sharedPre", null);
        device = Device.boot(seed);
    }

    @After
    public void shutDown() {
        device.gateway.stop();
    }

    protected void onScreen(Class<? extends Activity> screen) {
        device.waitFor(() -> screen.isInstance(device.top()), 5000);
        assertEquals(device.screen(), screen, device.top() == null ? null : device.top().getClass());
    }

    /** Signs in from the login screen the splash leads to. */
    protected void login(String phone, String password) {
        onScreen(com.gallavo.horse.activity.LoginActivity.class);
        device.type("et_phone", phone);
        device.type("et_password", password);
        device.tap("ll_login");
    }
}
