/*
 * Declares hardware and model identifier strings as compile-time constants for use elsewhere.
 */
package com.mm.android.mobilecommon.ext

const val WEB_ASC_HWID = "ASC3202B"
const val IPC_L46_HWID = "IPC-WL46AP"

const val IPC_HY_FT121LD = "HY-FT121LD"

const val IPC_HY_SAV849HA = "HY-SAV849HA-G"
