/*
 * Checks the defaults of a new CrashReportConfig: the crash and session upload endpoints, a buffer
 * size of 512, one retry, and session reporting turned off.
 */
package crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CrashReportConfigTest {

    @Test
    public void defaults() {
        CrashReportConfig config = new CrashReportConfig();
        assertEquals("https://apmlog.snssdk.com/apm/collect/crash/", config.getCrashUploadUrl());
        assertEquals("https://apmplus.volces.com/monitor/collect/c/session", config.getSessionUploadUrl());
        assertEquals(512, config.getBufferSize());
        assertEquals(1, config.getMaxRetryCount());
        assertFalse(config.getSessionReportEnabled());
    }
}
