package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

/** What a channel's encoder offers, per stream: [0] is the first main (or extra) stream. */
public class EncodeCapabilities implements Serializable {
    public EncodeCapOption[] mainFormat;
    public EncodeCapOption[] extraFormat;
}
