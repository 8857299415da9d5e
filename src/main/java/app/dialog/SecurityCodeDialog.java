/*
 * Shows a centred dialog with a device name and a security code, both given at construction, and
 * an OK button that closes it. When the base dialog asks for its view, the layout is inflated, its
 * views are found, the button listener is bound and the texts are filled, in that order.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.utils.StringUtils;

public class SecurityCodeDialog extends BaseCenterDialog<SecurityCodeDialog> {

    private Context context;
    private View okButton;
    private TextView securityCodeView;
    private TextView deviceNameView;
    private String deviceName;
    private String securityCode;

    public SecurityCodeDialog(Context context, String deviceName, String securityCode) {
        super(context);
        this.context = context;
        this.deviceName = deviceName;
        this.securityCode = securityCode;
    }

    @Override
    public View onCreateView() {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_reset_pwd_security_code, null, false);
        // initView must run first, because bindEvent and initData use the view fields it sets and
        // would throw NullPointerException without them.
        initView(mView);
        bindEvent();
        initData();
        return mView;
    }

    private void bindEvent() {
        okButton.setOnClickListener(view -> dismissIfActive(view));
    }

    private void dismissIfActive(View view) {
        // The constructor's context must be an Activity, or this cast throws ClassCastException
        // when OK is tapped.
        Activity activity = (Activity) context;
        if (!activity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    private void initData() {
        // A null or empty value keeps whatever text the layout already holds.
        if (StringUtils.notNullNorEmpty(deviceName)) {
            deviceNameView.setText(deviceName);
        }
        if (StringUtils.notNullNorEmpty(securityCode)) {
            securityCodeView.setText(securityCode);
        }
    }

    private void initView(View view) {
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        deviceNameView.getPaint().setFakeBoldText(true);
        securityCodeView = (TextView) view.findViewById(R.id.tv_security_code);
        okButton = view.findViewById(R.id.tv_btn_ok);
    }

}
