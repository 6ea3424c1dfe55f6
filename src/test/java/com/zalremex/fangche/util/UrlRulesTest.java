package com.zalremex.fangche.util;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The rules the web tabs' addresses are built by. */
public class UrlRulesTest {

    @Test
    public void buildUrlAddsParametersInKeyOrderWithValuesAsGiven() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", "7");
        params.put("user_pic", "http://files.example/a.png");
        params.put("active", "0");
        assertEquals("http://tracks.example/p.html?active=0&user_pic=http://files.example/a.png&uuid=7",
                LoadingDialogUtil.buildUrl("http://tracks.example/p.html", params));
    }

    @Test
    public void encodeMakesANicknameSafeInAQuery() {
        assertEquals("%E8%90%A5%E5%9C%B0+a%26b%3Dc", LoadingDialogUtil.encode("营地 a&b=c"));
    }
}
