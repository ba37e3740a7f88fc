/*
 * Checks how gateway replies are read. A user-info refresh reply parses as a successful
 * LoginResponseMsg with 1280.50 withdrawable, while the login parser gives null for the same body.
 * After the stored token is replaced, the refresh comes back refused with result code 29. A second
 * test points OkHttp at a local server answering 502 with an HTML page and expects the callback's
 * failure branch.
 */
package com.gallavo.horse.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.activity.HomeActivity;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GallavoRspMsgGeneratorTest extends AppTest {

    /**
     * Written by whichever callback branch runs; callback() resets it to null, so each wait sees
     * only the answer to the request just sent.
     */
    private String reply;

    private GallavoHttpCallback callback() {
        reply = null;
        return new GallavoHttpCallback() {
            @Override
            public void onSuccess(String response) {
                reply = response;
            }

            @Override
            public void onFailure() {
                reply = "(failure)";
            }
        };
    }

    private String refresh() {
        GallavoHorseApp.getInstance().getMsgBuilder().buildRefreshUserInfoMsg().send(callback());
        device.waitFor(() -> reply != null, 5000);
        return reply;
    }

    @Test
    public void replyIsReadUnderItsMethodKeyAndAnExpiredTokenGives29() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        String body = refresh();
        LoginResponseMsg account = GallavoRspMsgGenerator.generateRefreshResponseMsg(body);
        assertTrue(account.success);
        assertEquals(0, account.result_code);
        assertEquals("1280.50", account.member.to_cash_amount);
        assertNull(GallavoRspMsgGenerator.generateLoginRspMsg(body));

        // Replaces the stored access token with one the login did not return; the refresh still
        // yields a body, which parses as refused.
        GallavoHorseApp.getInstance().setAccessToken("expired");
        LoginResponseMsg refused = GallavoRspMsgGenerator.generateRefreshResponseMsg(refresh());
        assertFalse(refused.success);
        assertEquals(29, refused.result_code);
    }

    @Test
    public void aBodyThatIsNotJsonTakesTheFailurePath() throws Exception {
        onScreen(com.gallavo.horse.activity.LoginActivity.class);
        // Port 0 lets the system choose a free port, read back through getAddress(); stop(0) in
        // finally shuts the server down even when an assertion fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            new OkHttpClient().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build()).enqueue(callback());
            device.waitFor(() -> reply != null, 5000);
            assertEquals("(failure)", reply);
        } finally {
            server.stop(0);
        }
    }
}
