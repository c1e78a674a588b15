/*
 * Checks the phone and ID-card validators, whose result maps hold "B" as the pass flag and "R" as
 * the message. The helpers join the two as "B R", so a pass reads "true " with an empty message.
 */
package com.norlano.updriving.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VerifyPatermUtilTest {

    private static String phone(String number) {
        // Each number goes through the validator twice, once for each key that is read.
        return VerifyPatermUtil.verifyMobileNO(number).get("B") + " " + VerifyPatermUtil.verifyMobileNO(number).get("R");
    }

    private static String idCard(String number) {
        return VerifyPatermUtil.verifyIdCard(number).get("B") + " " + VerifyPatermUtil.verifyIdCard(number).get("R");
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        assertEquals("true ", phone("13912345678"));
        assertEquals("false 请输入手机号", phone(""));
        assertEquals("false 手机号格式不正确", phone("1391234567"));
        assertEquals("false 手机号格式不正确", phone("139123456789"));
        assertEquals("false 手机号格式不正确", phone("23912345678"));
    }

    @Test
    public void idNumbersAreEighteenCharactersEndingInTheirCheckDigit() {
        assertEquals("true ", idCard("110101199003071233"));
        // A lower-case x is accepted as the final character, as well as a digit.
        assertEquals("true ", idCard("11010519491231002x"));
        assertEquals("false 请输入身份证号", idCard(""));
        assertEquals("false 身份证号格式不正确", idCard("11010119900307123"));
        assertEquals("false 身份证号格式不正确", idCard("1101011990030712334"));
        // This number has the right length and form but a different last character than the one
        // that passes. It fails with its own message, separate from the wrong-length one.
        assertEquals("false 身份证号校验不通过", idCard("110101199003071234"));
    }
}
