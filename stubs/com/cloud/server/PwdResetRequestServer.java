/*
 * Stand-in for the vendor's device password-reset request service: the app hands it the text of
 * the QR code a device shows on its reset page, with the app's name, and the service mails the
 * device's security code to the address the device has reserved. Nothing is sent anywhere: a
 * request is answered here. An empty request or app name is refused.
 */
package com.cloud.server;

public final class PwdResetRequestServer {

    /** Accepted. */
    public static final int OK = 1;
    /** Refused: the request or the app name is empty. */
    public static final int BAD_REQUEST = 400;

    private static final PwdResetRequestServer INSTANCE = new PwdResetRequestServer();

    public static PwdResetRequestServer instance() {
        return INSTANCE;
    }

    /**
     * Posts one reset request. out[0] receives the service's JSON answer.
     * @return {@link #OK} when the request is taken, else an error code
     */
    public synchronized int request(String qrContent, String appName, String[] out) {
        if (qrContent == null || qrContent.trim().isEmpty() || appName == null || appName.isEmpty()) {
            if (out != null && out.length > 0) {
                out[0] = "{\"code\":" + BAD_REQUEST + ",\"message\":\"invalid request\"}";
            }
            return BAD_REQUEST;
        }
        if (out != null && out.length > 0) {
            out[0] = "{\"code\":" + OK + ",\"message\":\"ok\"}";
        }
        return OK;
    }
}
