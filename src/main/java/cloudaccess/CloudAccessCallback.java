package cloudaccess;

/** The answer of CloudAccessTask: 20000 when both switches were written, else the SDK's error. */
public interface CloudAccessCallback {
    void onCloudResult(int resultCode);
}
