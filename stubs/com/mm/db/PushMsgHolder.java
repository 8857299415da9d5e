/*
 * Stand-in for the vendor push-message holder (com.mm.db.PushMsgHolder): one parsed alarm push as
 * stored by the app and handed between screens.
 */
package com.mm.db;

import java.io.Serializable;

public class PushMsgHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mMessageID;
    public String mStrDevName;
    public String mStrUID;
    public String mStrChnNum;
    public int mRealChannelNum;
    public String mStrAlarmType;
    public String mStrDateTime;
    public int mDeviceId;
    public int mDevType;
    public String mChannelName;
    public String mTarget;
    public String mCallID;
    public String mSenseMethod;
    public String mEventDetail;
    public String mParseMsg;
    public String mMode;
    public int mBelongType;
    public boolean mIsBelong;
    public boolean mIsCloud;
    public boolean mMsgRead;
    public boolean supportPass;
    public int mLockNum;
    public int mTcpPort;
    public boolean isEncryptedStream;
    public String objectType;
    public String smallImage;
    public String bigImage;

    public int getmMessageID() {
        return mMessageID;
    }

    public String getmStrDevName() {
        return mStrDevName;
    }

    public String getmStrUID() {
        return mStrUID;
    }

    public String getmStrChnNum() {
        return mStrChnNum;
    }

    public int getmRealChannelNum() {
        return mRealChannelNum;
    }

    public String getmStrDateTime() {
        return mStrDateTime;
    }

    public int getmDeviceId() {
        return mDeviceId;
    }

    public String getmEventDetail() {
        return mEventDetail;
    }

    public String getmParseMsg() {
        return mParseMsg;
    }

    public int getmBelongType() {
        return mBelongType;
    }

    public void setmBelongType(int belongType) {
        mBelongType = belongType;
    }

    public boolean ismIsCloud() {
        return mIsCloud;
    }

    public void setmMsgRead(boolean read) {
        mMsgRead = read;
    }
}
