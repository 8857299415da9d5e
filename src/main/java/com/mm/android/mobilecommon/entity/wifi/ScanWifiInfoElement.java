/*
 * An empty serializable type that has no fields and no methods.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class ScanWifiInfoElement implements Serializable {
}
