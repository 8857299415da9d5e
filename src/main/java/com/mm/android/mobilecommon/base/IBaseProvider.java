package com.mm.android.mobilecommon.base;

/** Marks the services that AppContext hands out (account, device, message, push settings...). */
public interface IBaseProvider {
}
