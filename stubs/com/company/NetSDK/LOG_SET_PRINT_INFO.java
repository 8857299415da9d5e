// Stand-in for the vendor's native device SDK (com.company.NetSDK): LOG_SET_PRINT_INFO, the SDK log settings.
package com.company.NetSDK;

public class LOG_SET_PRINT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bSetFilePath;
    public byte[] szLogFilePath = new byte[260];
    public int nFileSize;
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
}
