/*
 * Opens WebActivity over the login screen with a page address and an optional title. With a title,
 * the bar shows it and btn_left steps back through the web view's history, and back closes the
 * activity with RESULT_OK. Without a title, the bar shows whatever title the page reports to the
 * chrome client.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallavo.horse.AppTest;

import org.junit.Test;

public class WebTest extends AppTest {

    private static final String PAGE = "https://bank.example/open/index.html";

    /**
     * The TITLE extra is added only when title is non-null, which the test without a title relies
     * on.
     */
    private WebView open(String title) {
        onScreen(LoginActivity.class);
        Intent intent = new Intent(device.top(), WebActivity.class).putExtra("URL", PAGE);
        if (title != null) {
            intent.putExtra("TITLE", title);
        }
        device.launch(intent);
        onScreen(WebActivity.class);
        return (WebView) device.find("web_view");
    }

    @Test
    public void showsTitleAndPageAndGoesBackThroughItsHistoryThenClosesWithOk() {
        WebView page = open("开通民生电子账户");
        Activity web = device.top();
        assertEquals("开通民生电子账户", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(PAGE, page.getUrl());
        // The Robolectric shadow's history gets two entries, so btn_left can step back once to
        // PAGE while WebActivity stays open.
        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory(PAGE + "#step2");
        device.tap("btn_left");
        onScreen(WebActivity.class);
        assertEquals(PAGE, page.getOriginalUrl());
        device.back();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void withoutTitleTheTitleBarShowsThePagesOwn() {
        WebView page = open(null);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "新建推广");
        assertEquals("新建推广", ((TextView) device.find("tv_title")).getText().toString());
    }
}
