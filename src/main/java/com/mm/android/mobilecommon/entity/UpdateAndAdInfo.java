package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

public class UpdateAndAdInfo implements Serializable {
    private List<UpdateAndAdInfo.DataBean.NoticeListBean> data;

    public List<UpdateAndAdInfo.DataBean.NoticeListBean> getData() {
        return data;
    }

    public void setData(List<UpdateAndAdInfo.DataBean.NoticeListBean> data) {
        this.data = data;
    }

    public enum DataBean {
        NoticeListBean;

        public static class NoticeListBean implements Serializable {
            private String subject;
            private String content;

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
