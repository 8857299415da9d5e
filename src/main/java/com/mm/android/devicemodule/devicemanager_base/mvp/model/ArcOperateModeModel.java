/*
 * Changes one setting of an accessory in three steps: it reads the accessory's full info from the
 * hub, sets the operation mode on it, and writes the whole info back. The write therefore carries
 * the other settings exactly as they were read.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.devicemodule.devicemanager_base.mvp.construct.ArcOperateModeConstruct;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import sdk.AppContext;

/**
 * Writes an accessory's operation mode to the hub.
 */
public class ArcOperateModeModel implements ArcOperateModeConstruct.Model {

    @Override
    public boolean updateOperationMode(String sn, String userName, String password, String partSn, String mode)
            throws BusinessException {
        // Both device-service calls get the same 15000 timeout.
        ArcPartInfo info = AppContext.getDeviceService().getArcPartInfo(sn, userName, password, partSn, 15000);
        info.setOperationMode(mode);
        // The result is the write's success flag. The mode string is not checked against the
        // allowed values here.
        return AppContext.getDeviceService().setArcPartInfo(sn, userName, password, partSn, info, 15000);
    }
}
