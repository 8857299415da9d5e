/*
 * Runs the third-party account query for the step-1 view on a main-thread coroutine scope and
 * shows a progress dialog around a repository call made on the IO dispatcher. A BusinessException
 * from the query turns the result into null, which the view receives as showBindFailed. Otherwise,
 * existsAccount equal to 1 leads to showQueryResult and any other value leads to showBindStart.
 * Each view call goes through mView.get()?, so a null view skips it.
 */
package com.mm.android.usermodule.bind

import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.mvp.BasePresenter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThirdAccountBindStep1Presenter<T : ThirdAccountBindStep1View, M>(
    mView: T
) : BasePresenter<T>(mView), ThirdAccountBindStep1Presenter2{

    /**
     * With SupervisorJob, a failing launch does not cancel the scope for later queries.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val repository = ThirdAccountQuery()
    override fun bindThirdAccount( queryType: String, type: String, account: String, userId: String?){

        scope.launch {
            val ex = Ref.ObjectRef<BusinessException>()
            mView.get()?.showProgressDialog()
            // The query runs on IO and yields either the response or null; only BusinessException
            // is caught, so any other exception ends the coroutine before the dialog is hidden.
            val bean = withContext(Dispatchers.IO) {
                try {

                    repository.queryThirdAccountInfo( queryType, type, account, userId)
                } catch (e: BusinessException) {
                    ex.element = e
                    null
                }
            }

            // The dialog is hidden before branching, so it closes on both failure and success.
            mView.get()?.hideProgressDialog()

            if(bean==null){
                (mView.get() as? ThirdAccountBindStep1View)?.showBindFailed()
            }else{
                if(bean.existsAccount==1){
                    (mView.get() as? ThirdAccountBindStep1View)?.showQueryResult(bean)
                }else{
                    (mView.get() as? ThirdAccountBindStep1View)?.showBindStart()
                }
            }
        }
    }
}
