package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class SceneListBean implements Serializable {
}
