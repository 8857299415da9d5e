/*
 * An empty serializable type that has no fields and no methods.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class ShowEngineerRankBean implements Serializable {
}
