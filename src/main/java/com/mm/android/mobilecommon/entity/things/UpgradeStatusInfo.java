package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

public class UpgradeStatusInfo implements Serializable {
}
