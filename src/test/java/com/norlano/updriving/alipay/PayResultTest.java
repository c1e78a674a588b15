/*
 * Checks that PayResult splits a pay answer into status, memo and result, each taken from the text
 * between the braces after its key. Braces nested inside the result, as in sign={x}, stay part of
 * the result. Empty braces give an empty string, and a null answer leaves the status null.
 */
package com.norlano.updriving.alipay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void readsStatusResultAndMemoFromTheirBraces() {
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"&sign={x}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"&sign={x}", paid.getResult());
        assertEquals("", paid.getMemo());

        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户中途取消", cancelled.getMemo());
        assertEquals("", cancelled.getResult());

        assertNull(new PayResult(null).getResultStatus());
    }
}
