package popwindow

import android.app.Activity
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory.PopWindowType
import app.data.DeviceAddManager

object VariantPopWindow{
    @JvmStatic
    fun selectType(activity: Activity?): PopWindowFactory.PopWindowType{
        // A null activity gives OPTION4, the same type as the HY_SAV849HA and ASC matches.
        activity?:return PopWindowType.OPTION4
        val model=DeviceAddManager.getSession().getModel()?:""
        return when{
            // Checks run top down, so a model containing several codes takes the first one's type.
            // For example, ARC3000H wins over ARC5402.
            model.contains(DeviceAddManager.ARC3000H)->PopWindowType.OPTION6
            model.contains(DeviceAddManager.IPC_F26F)->PopWindowType.OPTION6
            model.contains(DeviceAddManager.IPC_F46FP)->PopWindowType.OPTION6
            model.contains(DeviceAddManager.ARC5402)->PopWindowType.OPTION11
            model.contains(DeviceAddManager.IPC_HY_SAV849HA)->PopWindowType.OPTION4
            model.contains(DeviceAddManager.ASC)->PopWindowType.OPTION4
            else->PopWindowType.OPTION2
        }
    }
    @JvmStatic
    fun show(activity: Activity?){
        activity?:return
        PopWindowFactory().showPopWindow(activity, selectType(activity))
    }
}
