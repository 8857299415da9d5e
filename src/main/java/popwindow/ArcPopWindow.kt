/*
 * Chooses a pop-up window type from the current device-add session's device type and asks
 * PopWindowFactory to show it for the given activity.
 */
package popwindow

import android.app.Activity
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory.PopWindowType
import app.data.DeviceAddManager

object ArcPopWindow{
    @JvmStatic
    fun selectType(activity: Activity?): PopWindowFactory.PopWindowType{
        activity?:return PopWindowType.OPTION4
        // A null device type is matched as an empty string. Without an activity, OPTION4 is
        // returned, and show does nothing.
        val model=DeviceAddManager.getSession().getDeviceType()?:""
        return when{
            model.contains(DeviceAddManager.MODEL_ARC5402)->PopWindowType.OPTION5
            else->PopWindowType.OPTION1
        }
    }
    @JvmStatic
    fun show(activity: Activity?){
        activity?:return
        PopWindowFactory().showPopWindow(activity, selectType(activity))
    }
}
