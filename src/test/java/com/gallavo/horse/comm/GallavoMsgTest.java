/*
 * Sends a store photo upload through the app's message builder and checks the request the test
 * gateway recorded. The title arrives trimmed and the image as given. The sign is the uppercase
 * MD5 of the secret, then every other key and value in sorted key order without sign and image,
 * then the secret again. Posting the same fields with only picture_title changed and the old sign
 * kept must be refused with result code 11.
 */
package com.gallavo.horse.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoArgus;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.activity.HomeActivity;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GallavoMsgTest extends AppTest {

    private static final String SECRET = "YOUR_APP_SECRET";

    /**
     * Blocks until either callback branch writes into the one-element array, for at most 5000; the
     * array lets the anonymous callback hand back a value, and "failure" stands for onFailure.
     */
    private String send(GallavoMsg msg) {
        String[] reply = new String[1];
        msg.send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure() {
                reply[0] = "failure";
            }
        });
        device.waitFor(() -> reply[0] != null, 5000);
        return reply[0];
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Formats the digest as 32 uppercase hex digits: signum 1 reads the bytes as unsigned, and
        // the 032 pad keeps leading zeros.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void signCoversTheSortedTrimmedParamsButNotTheImageAndATamperedRequestIsRefused() throws Exception {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        String reply = send(GallavoHorseApp.getInstance().getMsgBuilder()
                .buildUploadStorePhotoMsg("  门头照 ", "3", "aW1hZ2U=", "S0001", false));
        assertTrue(reply, GallavoRspMsgGenerator.generateUploadStorePicResponseMsg(reply).success);

        Map<String, String> sent = new TreeMap<>(device.gateway.lastRequest("merchant.store.picture.fullfill"));
        assertEquals("门头照", sent.get("picture_title"));
        assertEquals("aW1hZ2U=", sent.get("image"));
        StringBuilder signed = new StringBuilder(SECRET);
        sent.forEach((key, value) -> {
            if (!key.equals("sign") && !key.equals("image")) {
                signed.append(key).append(value);
            }
        });
        assertEquals(md5(signed.append(SECRET).toString()), sent.get("sign"));

        FormBody.Builder tampered = new FormBody.Builder();
        // Every field, sign included, is copied unchanged except picture_title, so the old sign no
        // longer matches the content.
        sent.forEach((key, value) -> tampered.add(key, key.equals("picture_title") ? "营业执照" : value));
        String refusal = new OkHttpClient().newCall(new Request.Builder().url(GallavoArgus.HOST_PATH)
                .post(tampered.build()).build()).execute().body().string();
        GallavoResponseMsg msg = GallavoRspMsgGenerator.generateUploadStorePicResponseMsg(refusal);
        assertFalse(msg.success);
        assertEquals(11, msg.result_code);
    }
}
