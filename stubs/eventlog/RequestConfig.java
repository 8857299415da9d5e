/*
 * Stand-in for the event collection SDK's start-up settings (eventlog.RequestConfig): built once by
 * the app, then handed to the logger.
 */
package eventlog;

import android.app.Application;

public final class RequestConfig {

    public final Application application;
    public final boolean printLog;
    public final int timeout;
    public final int retryCount;
    public final long debugWindow;
    public final boolean debugMode;
    public final int uploadTimeout;

    private RequestConfig(RequestConfigBuilder b) {
        application = b.application;
        printLog = b.printLog;
        timeout = b.timeout;
        retryCount = b.retryCount;
        debugWindow = b.debugWindow;
        debugMode = b.debugMode;
        uploadTimeout = b.uploadTimeout;
    }

    public static final class RequestConfigBuilder {
        private final Application application;
        private boolean printLog;
        private int timeout = DebugConfig.timeout;
        private int retryCount = DebugConfig.retryCount;
        private long debugWindow = DebugConfig.debugWindow;
        private boolean debugMode;
        private int uploadTimeout = DebugConfig.timeout;

        public RequestConfigBuilder(Application application) {
            this.application = application;
        }

        public RequestConfigBuilder setPrintLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public RequestConfigBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestConfigBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestConfigBuilder setDebugWindow(long debugWindow) {
            this.debugWindow = debugWindow;
            return this;
        }

        public RequestConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public RequestConfigBuilder setUploadTimeout(int uploadTimeout) {
            this.uploadTimeout = uploadTimeout;
            return this;
        }

        /** Makes the settings and starts the logger with them. */
        public RequestConfig build() {
            RequestConfig config = new RequestConfig(this);
            EventLogger.start(config);
            return config;
        }
    }
}
