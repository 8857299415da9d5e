/*
 * An empty serializable type that has no fields and no methods.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
}
