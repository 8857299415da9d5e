/*
 * Empty Serializable class with no fields or methods; its instances carry no data.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

public class SharedAccountEntity implements Serializable {
}
