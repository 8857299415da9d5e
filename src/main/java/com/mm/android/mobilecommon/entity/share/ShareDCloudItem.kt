/*
 * Serializable data class whose five permission flags default to false; equals, hashCode and copy
 * cover all eight properties, and only the first three can change in place.
 */
package com.mm.android.mobilecommon.entity.share

import java.io.Serializable

/**
 * @ClassName  ShareDCloudItem
 * @Description 联系人分享给设备权限选择的界面item实体类
 */
data class ShareDCloudItem(
    var arm: String,
    var viewRoom: String,
    var receiveMessage: Boolean,
    val testArc:Boolean = false,
    val hosting:Boolean = false,
    val configure:Boolean= false,
    val modifyDevPassword:Boolean = false,
    val share:Boolean = false,
) : Serializable {

    /**
     * Passes false for all five flags, the same as their defaults.
     */
    constructor(arm: String, viewRoom: String, receiveMessage: Boolean) : this(arm, viewRoom, receiveMessage, false,
        hosting = false,
        configure = false,
        modifyDevPassword = false,
        share = false) {

    }
}
