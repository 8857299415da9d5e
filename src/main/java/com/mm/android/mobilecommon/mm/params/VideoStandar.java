package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class VideoStandar implements Serializable {
    public String videoStandar;
}
