/*
 * Selects a pop-up window type from the session's device type with its own table of model names
 * and shows it through PopWindowFactory. A null activity yields OPTION4 or no window at all.
 */
package popwindow

import android.app.Activity
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory.PopWindowType
import app.data.DeviceAddManager

object VariantPopWindow{
    @JvmStatic
    fun selectType(activity: Activity?): PopWindowFactory.PopWindowType{
        activity?:return PopWindowType.OPTION4
        // For example, a device type containing MODEL_ARC5402 but none of the three names before
        // it gets OPTION11, and one matching no listed name gets OPTION2.
        val model=DeviceAddManager.getSession().getDeviceType()?:""
        return when{
            model.contains(DeviceAddManager.MODEL_ARC3000H)->PopWindowType.OPTION6
            model.contains(DeviceAddManager.MODEL_IPC_F26F)->PopWindowType.OPTION6
            model.contains(DeviceAddManager.MODEL_IPC_F46FP)->PopWindowType.OPTION6
            model.contains(DeviceAddManager.MODEL_ARC5402)->PopWindowType.OPTION11
            // These two names give OPTION4, the same type returned for a null activity.
            model.contains(DeviceAddManager.MODEL_HY_SAV849HA)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.TYPE_ASC)->PopWindowType.OPTION4
            else->PopWindowType.OPTION2
        }
    }
    @JvmStatic
    fun show(activity: Activity?){
        activity?:return
        PopWindowFactory().showPopWindow(activity, selectType(activity))
    }
}
