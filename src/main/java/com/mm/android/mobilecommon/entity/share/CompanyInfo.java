package com.mm.android.mobilecommon.entity.share;

/**
 * A company that devices can be deposited with (its id, name, e-mail, address, picture and
 * deposit period). It is the company side of a share record, so the deposit screen reads it as
 * the ShareFriendInfo it shares with.
 */
public class CompanyInfo extends ShareFriendInfo {
}
