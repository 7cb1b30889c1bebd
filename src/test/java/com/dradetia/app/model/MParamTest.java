package com.dradetia.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dradetia.app.constants.API;
import com.dradetia.app.utils.Contant;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MParamTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String plain(int giftId, Map<String, String> h) {
        return "convid=c 1&giftid=" + giftId + "&noncestr=" + h.get("noncestr")
                + "&signsecret=dradetia-sign-secret&timestamp=" + h.get("timestamp");
    }

    /** sign = md5 of the params and headers sorted by key, keys lower-cased, plus the shared secret. */
    @Test
    public void signCoversSortedParamsHeadersAndSecret() throws Exception {
        MParam param = new MParam(API.GIFT_GIVE, false);
        param.addParam("giftId", 3);
        param.addParam("convId", "c 1");
        Map<String, String> h = param.getHeaders();
        assertEquals(6, h.get("noncestr").length());
        assertEquals(md5(plain(3, h)), h.get("sign"));

        // a changed value gives another sign, so the server can reject a tampered request
        param.addParam("giftId", 4);
        Map<String, String> h2 = param.getHeaders();
        assertEquals(md5(plain(4, h2)), h2.get("sign"));
        assertNotEquals(md5(plain(3, h2)), h2.get("sign"));
    }

    /** a null value goes out empty, as in the query string, and is signed so */
    @Test
    public void nullValueIsSentAndSignedEmpty() throws Exception {
        MParam param = new MParam(API.GIFT_GIVE, false);
        param.addParam("giftId", 3);
        param.addParam("convId", null);
        assertEquals("", param.getParams().get("convId"));
        Map<String, String> h = param.getHeaders();
        assertEquals(md5(plain(3, h).replace("c 1", "")), h.get("sign"));
    }

    /** GET carries the URL-encoded params as a query string; POST and a bare GET carry none; SMS goes to juhe. */
    @Test
    public void requestUrlByMethod() {
        MParam get = new MParam(API.USER_INFO, false);
        assertEquals(Contant.IP + "api/user/info", get.getRequestUrl());
        get.addParam("userId", "张 3");
        assertEquals(Contant.IP + "api/user/info?userId=%E5%BC%A0+3", get.getRequestUrl());

        MParam post = new MParam(API.GIFT_GIVE, false);
        post.addParam("giftId", 1);
        assertEquals(Contant.IP + "api/gift/give", post.getRequestUrl());
        assertEquals("1", post.getParams().get("giftId"));

        assertEquals(Contant.IP + "juhe/sms/send", API.SMS_SEND.getUrl());
    }
}
