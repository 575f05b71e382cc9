/*
 * Checks how ScanResultParser turns scanned text into sign data, with no camera involved: each
 * known type yields its own class and fields, an unknown type yields null, and text that is not
 * such a code comes back as a QrCodeScanAction holding the raw text.
 */
package com.jalvidor.base.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.Result;
import com.jalvidor.base.common.util.BaseSignData;
import com.jalvidor.base.common.util.ScanResultParser;
import com.jalvidor.base.ui.entity.QrCodeAction;
import com.jalvidor.base.ui.entity.QrCodeScanAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    /**
     * Only the text is set; raw bytes, result points and format are null.
     */
    private static BaseSignData parse(String text) {
        return ScanResultParser.parse(new Result(text, null, null, null));
    }

    @Test
    public void codesAreReadByTheirType() {
        // A training-class code gives a QrCodeScanAction with plan_id read as a number.
        QrCodeScanAction training = (QrCodeScanAction) parse(
                "{\"type\":\"TRAINING_CLASS_SIGN\",\"content\":{\"plan_id\":12,\"checkTime\":\"1717200000\"}}");
        assertEquals(12, training.plan_id);
        assertEquals("1717200000", training.checkTime);

        // An offline-task code gives a QrCodeAction, keeping plan_task_id as a string.
        QrCodeAction offline = (QrCodeAction) parse(
                "{\"type\":\"OFFLINE_TASK\",\"content\":{\"plan_id\":5,\"plan_task_id\":\"31\",\"checkTime\":\"1717200000\"}}");
        assertEquals(5, offline.plan_id);
        assertEquals("31", offline.plan_task_id);

        // a type the app does not know is no code of its own; text that is no such code is kept as read
        assertNull(parse("{\"type\":\"LUCKY_DRAW\",\"content\":{\"id\":1}}"));
        // Plain text is kept in rawText, and plan_id stays at its default 0.
        QrCodeScanAction raw = (QrCodeScanAction) parse("WIFI:S:office;;");
        assertEquals("WIFI:S:office;;", raw.rawText);
        assertEquals(0, raw.plan_id);
        // Empty text yields null.
        assertTrue(parse("") == null);
    }
}
