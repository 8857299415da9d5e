/*
 * Imports a device card from a scanned result string, using the name text from the view in the
 * parse. The result string is stored by dispatchBundleData, and confirm needs it to have run
 * first. Confirm then shows an error toast or announces the import.
 */
package adddevice;

import android.os.Bundle;
import android.widget.Toast;

import app.contract2.ConfirmPresenter;
import app.contract2.NameView2;
import app.res.StringRes;
import com.mm.android.deviceaddbase.helper.ScanCodeParser;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.Map;

public class ImportCardPresenter<T extends NameView2> extends BasePresenter<T> implements ConfirmPresenter{
    private String cardResult;

    public ImportCardPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            // The scanned card text is kept under "resultString"; without a bundle it stays null.
            cardResult = data.getString("resultString");
        }
    }


    @Override
    public void confirm() {
        // The parser gets the stored card text and the text currently in the view's name field.
        Map<Integer,String> params = ScanCodeParser.getInstance().parse(cardResult,mView.get().getNameText());
        // A -66 key in the parsed map is shown to the user as a password error, and nothing is
        // imported.
        if (params.containsKey(-66)) {
            mView.get().showToastInfo(StringRes.login_psw_error,Toast.LENGTH_SHORT);
        } else {
            // On success two events are posted, one for the device manager and one to open it.
            // Then a completion toast is shown and the name field is cleared.
            new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
            new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
            mView.get().showToastInfo(StringRes.import_device_card_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().clearName();
        }
    }

}
