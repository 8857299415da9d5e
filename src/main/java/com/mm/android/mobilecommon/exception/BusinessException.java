package com.mm.android.mobilecommon.exception;

/**
 * Error of a business call (device SDK, cloud or account server). errorCode says what went wrong,
 * expandCode carries a second code from the server and errorDescription its text, when it gave one.
 */
public class BusinessException extends Exception {

    public int errorCode = 1;
    public int expandCode;
    public String errorDescription = "";
    /** The cloud server's code as text, when it answers with one (e.g. "OP1009": the given password is wrong). */
    public String errorCodeString = "";

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super("errorCode:" + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(int errorCode, int expandCode, String errorDescription) {
        this(errorCode, errorDescription);
        this.expandCode = expandCode;
    }

    public BusinessException(String errorDescription) {
        super(errorDescription);
        this.errorDescription = errorDescription;
    }

    public BusinessException(Throwable cause) {
        super(cause);
        this.errorDescription = cause.getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
