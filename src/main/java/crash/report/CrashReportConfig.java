/*
 * Holds crash-report and session-report settings as public mutable fields, which the constructor
 * fills with defaults and the getters read back; the static GlobalConfig field is shared by every
 * instance.
 */
package crash.report;

import config.GlobalConfig;

public class CrashReportConfig {
    public static GlobalConfig globalConfig;
    public String crashUploadUrl;
    public int bufferSize;
    public int maxRetryCount;
    public String sessionUploadUrl;
    public boolean enabled = true;
    public boolean debugMode = false;

    // Session上报配置
    public boolean sessionReportEnabled;

    public CrashReportConfig() {
        this.crashUploadUrl = "https://apmlog.snssdk.com/apm/collect/crash/";
        this.sessionUploadUrl = "https://apmplus.volces.com/monitor/collect/c/session";
        this.bufferSize = 512;
        // Defaults allow one retry; the fields stay public, so callers can overwrite any of these
        // values after construction.
        this.maxRetryCount = 1;

        // Session reporting starts disabled even though enabled defaults to true; the two flags
        // are separate fields.
        this.sessionReportEnabled = false;
    }

    public boolean getSessionReportEnabled() {
        return sessionReportEnabled;
    }


    public String getSessionUploadUrl() {
        return sessionUploadUrl;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public String getCrashUploadUrl() {
        return crashUploadUrl;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
