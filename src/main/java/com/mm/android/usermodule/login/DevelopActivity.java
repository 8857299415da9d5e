/*
 * Shows which backend environment and build date the app is using, and lets the user switch
 * environments through ChangeServerDialog. The current environment is worked out from the
 * preference provider's isDcloud* flags. It is turned into a dialog key by currentEnvKey and into
 * display text by serverLabel. Picking an environment calls the matching switchTo* method and then
 * restarts the app through AppManager.
 */
package com.mm.android.usermodule.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import sdk.AppContext;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class DevelopActivity extends BaseActivity {

    private CommonTitle title;
    private TextView serverText;
    private TextView buildDateText;
    private View changeServerView;
    private ChangeServerDialog serverDialog;

    /**
     * initView runs first because bindEvent and initData use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_develop);
        initView();
        bindEvent();
        initData();
    }

    private void bindEvent() {
        changeServerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty key means none of the four DCloud flags is set. In that case the tap is
                // ignored and no dialog is shown.
                String key = currentEnvKey();
                if (StringUtils.notNullNorEmpty(key)) {
                    // Each tap builds a new dialog seeded with the current key, so the highlight
                    // reflects the preferences at that moment.
                    serverDialog = new ChangeServerDialog(DevelopActivity.this, key);
                    serverDialog.setListener(new ChangeServerDialog.EnvSelectListener() {
                        @Override
                        public void onEnvSelected(String key) {
                            if (ChangeServerDialog.DCLOUD_ONLINE.equals(key)) {
                                AppContext.getPreferenceProvider().switchToOnline();
                            } else if (ChangeServerDialog.DCLOUD_TEST.equals(key)) {
                                AppContext.getPreferenceProvider().switchToTest();
                            } else if (ChangeServerDialog.DCLOUD_DEV.equals(key)) {
                                AppContext.getPreferenceProvider().switchToDev();
                            } else if (ChangeServerDialog.DCLOUD_E2E.equals(key)) {
                                AppContext.getPreferenceProvider().switchToE2E();
                            }

                            // Runs after any branch, so the app restarts with the newly switched
                            // environment.
                            restartApp2();
                        }
                    });
                    serverDialog.show();
                    // Called after show(), once the dialog has been shown.
                    setDialogAttribute(serverDialog);
                }
            }
        });
    }

    private void initData() {
        serverText.setText(serverLabel());
        buildDateText.setText(buildDateLabel());
    }

    private void initTitle() {
        title = (CommonTitle) findViewById(IdRes.develop_title);
        title.initView(DrawableRes.user_module_title_back, 0, 0);
        title.setTitleTextCenter("Develop Debug");
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only id 0 closes the screen; any other title id is ignored.
                if (id == 0) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        initTitle();
        serverText = (TextView) findViewById(IdRes.tv_current_server);
        buildDateText = (TextView) findViewById(IdRes.tv_build_date);
        changeServerView = (View) findViewById(IdRes.rtv_change_server);
    }

    private String buildDateLabel() {
        return "Build Date: " + AppContext.getPreferenceProvider().getBuildDate();
    }

    /**
     * Checks the flags in a fixed order (online, test, dev, E2E), and the first true one wins.
     * Returns "" when none is set, which stops bindEvent from opening the dialog.
     */
    private String currentEnvKey() {
        String result = "";
        if (AppContext.getPreferenceProvider().isDcloudOnline()) {
            result = ChangeServerDialog.DCLOUD_ONLINE;
        } else if (AppContext.getPreferenceProvider().isDcloudTest()) {
            result = ChangeServerDialog.DCLOUD_TEST;
        } else if (AppContext.getPreferenceProvider().isDcloudDev()) {
            result = ChangeServerDialog.DCLOUD_DEV;
        } else if (AppContext.getPreferenceProvider().isDcloudE2E()) {
            result = ChangeServerDialog.DCLOUD_E2E;
        }

        return result;
    }

    /**
     * The DCloud part follows the same order as currentEnvKey. The P2P suffix is always appended.
     * For example, test with P2P not online gives "DCloudTest&&P2P-Test". With no DCloud flag set
     * and P2P online, the label is just "&&P2P-Online".
     */
    private String serverLabel() {
        String serverLabel = "";
        if (AppContext.getPreferenceProvider().isDcloudOnline()) {
            serverLabel = "DCloudOnline";
        } else if (AppContext.getPreferenceProvider().isDcloudTest()) {
            serverLabel = "DCloudTest";
        } else if (AppContext.getPreferenceProvider().isDcloudDev()) {
            serverLabel = "DCloudDev";
        } else if (AppContext.getPreferenceProvider().isDcloudE2E()) {
            serverLabel = "DCloudE2E";
        }

        if (AppContext.getPreferenceProvider().isP2POnline()) {
            serverLabel = serverLabel + "&&P2P-Online";
        } else {
            serverLabel = serverLabel + "&&P2P-Test";
        }

        return serverLabel;
    }

    private void restartApp2() {
        AppManager.getAppManager().restartApp(this);
    }

}
