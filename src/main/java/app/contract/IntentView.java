/*
 * View contract that receives an Android Intent through handleIntent.
 */
package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface IntentView extends IBaseView {
   void handleIntent(Intent intent);
}
