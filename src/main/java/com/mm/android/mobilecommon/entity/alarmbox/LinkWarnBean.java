package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class LinkWarnBean implements Serializable {
}
