/*
 * Encoder option fields: compression and resolution name lists, frame rate cap and bit-rate range.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;
import java.util.List;

public class EncodeCapOption implements Serializable {
    public List<String> VideoCompressionTypes;
    public List<String> VideoResolutionTypes;
    public int FPSMax;
    public int BitRateMin;
    public int BitRateMax;
}
