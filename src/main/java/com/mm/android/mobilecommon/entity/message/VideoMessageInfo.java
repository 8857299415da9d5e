/*
 * Declares no fields; an instance carries nothing but its type.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class VideoMessageInfo implements Serializable {
}
