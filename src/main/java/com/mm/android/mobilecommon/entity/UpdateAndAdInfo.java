/*
 * Serializable three-level structure: a top object holds a DataBean, which holds a list of
 * NoticeListBean entries. Each entry is a subject string and a content string. Readers go through
 * getData and then getNoticeList, and either call can return null when that part was never set.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.List;

/** The update notices (and adverts) the main screen asks for at start: data.noticeList. */
public class UpdateAndAdInfo implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so a DataBean can be created and deserialised without an outer
     * UpdateAndAdInfo instance.
     */
    public static class DataBean implements Serializable {
        private List<NoticeListBean> noticeList;

        public List<NoticeListBean> getNoticeList() {
            return noticeList;
        }

        public void setNoticeList(List<NoticeListBean> noticeList) {
            this.noticeList = noticeList;
        }

        /** One notice: subject "upgrade" or "fourceUpgrade" (forced), and its text. */
        public static class NoticeListBean implements Serializable {
            /**
             * Compared as exact text against the subject values listed above, so case and spelling
             * must match.
             */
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
