package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

/** The video standard a device channel runs with, which sets the sizes its resolution names stand for. */
public class VideoStandar implements Serializable {
    /** "PAL" or "NTSC". */
    public String videoStandar;
}
