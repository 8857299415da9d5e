package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** Reply of the upload service: where the uploaded file can be fetched. */
public class UploadSuccessInfo implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
