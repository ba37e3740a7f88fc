package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void ownerLoginOpensHomeWithTheBills() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        assertEquals("88000001", GallavoHorseApp.getInstance().getMemberNo());
        assertTrue(device.screen(), device.screen().contains("今日交易额"));
    }
}
