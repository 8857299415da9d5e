/*
 * Saves a device's video standard through VideoStandardModel and reports back to an
 * IVideoStandardView. setVideoStandard maps an integer choice to a standard name, shows a progress
 * dialog, and passes a new VideoStandardHandler to the model. That handler holds the view only
 * through a WeakReference, so its view calls are skipped once the view is gone.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter

import android.content.Context
import android.os.Message
import com.mm.android.devicemodule.devicemanager_base.mvp.model.VideoStandardModel
import com.mm.android.mobilecommon.base.handler.DHBaseHandler
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BasePresenter
import contract.IVideoStandardPresenter
import contract.IVideoStandardView
import java.lang.ref.WeakReference

class VideoStandardPresenter<T: IVideoStandardView>
constructor(private val view : T?,context : Context):
    BasePresenter<T>(view),IVideoStandardPresenter {
    private val model : VideoStandardModel = VideoStandardModel()
    override fun setVideoStandard(device: Device, access:Int) {
        view?.showProgressDialog()
        var tvValue = ""
        // 1 maps to PAL and 2 to NTSC; any other value leaves tvValue empty and still sends it to
        // the model.
        when(access){
            1->{
                tvValue = "PAL"
            }
            2->{
                tvValue = "NTSC"
            }
        }
        // A new handler is created for each call and shares the presenter's weak view reference.
        val handler = VideoStandardHandler(mView)
        model.updateVideoStandard(device,tvValue,handler)
    }

    class VideoStandardHandler<T :IVideoStandardView>(private val curView :WeakReference<T>) : DHBaseHandler<T>(curView){
        override fun handleBusiness(msg: Message) {
            curView.get()?.hideProgressDialog()
            // A what of 1 is reported as success; any other what is reported as failure with an
            // empty message.
            if (msg.what == 1) {
                curView.get()?.onSaveResult(true,null)
            } else {
               curView.get()?.onSaveResult(false, "")
            }
        }


    }
}
