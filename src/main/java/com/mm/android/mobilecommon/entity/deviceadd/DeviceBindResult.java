/*
 * Carries no fields, so an instance tells a caller only its type.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

public class DeviceBindResult implements Serializable {
}
