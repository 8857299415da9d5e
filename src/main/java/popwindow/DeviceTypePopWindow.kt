/*
 * Maps the session's device type to a pop-up window type by substring match against known model
 * and category names, then shows that window for the activity. A null activity makes selectType
 * return OPTION4 and makes show return without doing anything. A device type matching none of the
 * names gets OPTION3.
 */
package popwindow

import android.app.Activity
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory.PopWindowType
import app.data.DeviceAddManager

object DeviceTypePopWindow{
    @JvmStatic
    fun selectType(activity: Activity?): PopWindowFactory.PopWindowType{
        activity?:return PopWindowType.OPTION4
        // A null device type is treated as an empty string before matching.
        val model=DeviceAddManager.getSession().getDeviceType()?:""
        // The first matching model decides; the earlier ones keep the default OPTION4
        return when{
            model.contains(DeviceAddManager.MODEL_L26)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_W452AD)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_C26)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.CATEGORY_DOORBELL)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.CATEGORY_BELL_RING)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_DB11)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_DB6I)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_DS11)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_IPC_C26E)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_IPC_L26)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.MODEL_ADC2W)->PopWindowType.OPTION4
            // Because contains tests substrings, a device type holding both one of the names above
            // and one of these three gets OPTION4, not OPTION5.
            model.contains(DeviceAddManager.MODEL_ARC3000H)->PopWindowType.OPTION5
            model.contains(DeviceAddManager.MODEL_IPC_F46FP)->PopWindowType.OPTION5
            model.contains(DeviceAddManager.MODEL_IPC_F26F)->PopWindowType.OPTION5
            else->PopWindowType.OPTION3
        }
    }
    @JvmStatic
    fun show(activity: Activity?){
        activity?:return
        // A new PopWindowFactory is built on each call, and selectType runs its own null check
        // again.
        PopWindowFactory().showPopWindow(activity, selectType(activity))
    }
}
