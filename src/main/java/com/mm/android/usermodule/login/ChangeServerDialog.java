/*
 * Shows a centered dialog with four environment buttons and a cancel view, and highlights the
 * button whose constant matches the key it was built with. onCreateView inflates the layout, looks
 * up the views, attaches click handlers and then applies the highlight. Any environment button
 * dismisses the dialog and then passes that button's fixed key to the registered
 * EnvSelectListener. The cancel view only dismisses.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

public class ChangeServerDialog extends BaseCenterDialog<ChangeServerDialog> {

    /**
     * These keys are both what the caller passes in to mark the current environment and what
     * onEnvSelected reports back, so callers compare against these constants.
     */
    public static final String DCLOUD_ONLINE  = "Debug_Dcloud_Online_Env";
    public static final String DCLOUD_TEST = "Debug_Dcloud_Test_Env";
    public static final String DCLOUD_DEV = "Debug_Dcloud_Dev_Env";
    public static final String DCLOUD_E2E = "Debug_Dcloud_E2E_Env";

    private Context context;
    private View cancelView;
    private RoundTextView homeButton;
    private RoundTextView outdoorButton;
    private RoundTextView disarmButton;
    private RoundTextView e2eButton;
    /**
     * The key for the current environment. It is read only once in initData to choose which button
     * to highlight.
     */
    private String envKey;
    /**
     * Stays null until setListener is called. The click handlers check for null, so without a
     * listener a button only closes the dialog.
     */
    private EnvSelectListener listener;

    /**
     * The context is kept for inflation and for color lookups in initData.
     */
    public ChangeServerDialog(final Context context, String envKey) {
        super(context);
        this.context = context;
        this.envKey = envKey;
    }

    /**
     * The order matters: initView fills the button fields that bindEvent and initData then
     * dereference, so calling either of them first would hit null fields.
     */
    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(context).inflate(LayoutRes.dialog_change_server, null, false);
        initView(v);
        bindEvent();
        initData();
        return v;
    }

    /**
     * Every environment handler dismisses first and then notifies the listener. A listener that
     * restarts the app or opens UI therefore runs with the dialog already closed.
     */
    private void bindEvent() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping this button with a listener set closes the dialog and then
                // calls onEnvSelected(DCLOUD_ONLINE).
                dismiss();
                if (null != listener) {
                    listener.onEnvSelected(DCLOUD_ONLINE);
                }
            }
        });

        outdoorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onEnvSelected(DCLOUD_TEST);
                }
            }
        });

        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onEnvSelected(DCLOUD_DEV);
                }
            }
        });

        e2eButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onEnvSelected(DCLOUD_E2E);
                }
            }
        });

    }

    /**
     * Compares the key ignoring case, so "debug_dcloud_test_env" still highlights outdoorButton. A
     * null or unknown key matches no branch and leaves every button in its layout styling.
     */
    private void initData() {
        if (DCLOUD_ONLINE.equalsIgnoreCase(this.envKey)) {
            // The highlight sets three things: the text color, plus the background and stroke on
            // the round view's delegate.
            homeButton.setTextColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
            homeButton.getDelegate().setBackgroundColor(context.getResources().getColor(ColorRes.color_common_btn_device_bg_h));
            homeButton.getDelegate().setStrokeColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
        } else if (DCLOUD_TEST.equalsIgnoreCase(this.envKey)) {
            outdoorButton.setTextColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
            outdoorButton.getDelegate().setBackgroundColor(context.getResources().getColor(ColorRes.color_common_btn_device_bg_h));
            outdoorButton.getDelegate().setStrokeColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
        } else if (DCLOUD_DEV.equalsIgnoreCase(this.envKey)) {
            disarmButton.setTextColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
            disarmButton.getDelegate().setBackgroundColor(context.getResources().getColor(ColorRes.color_common_btn_device_bg_h));
            disarmButton.getDelegate().setStrokeColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
        } else if (DCLOUD_E2E.equalsIgnoreCase(this.envKey)) {
            e2eButton.setTextColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
            e2eButton.getDelegate().setBackgroundColor(context.getResources().getColor(ColorRes.color_common_btn_device_bg_h));
            e2eButton.getDelegate().setStrokeColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
        }
    }

    /**
     * Uses the ids from the dialog_change_server layout. A missing id leaves the field null, and
     * the later setOnClickListener call would then throw.
     */
    private void initView(View v) {
        cancelView = v.findViewById(IdRes.rtv_cancel);
        homeButton = v.findViewById(IdRes.rtv_home);
        outdoorButton = v.findViewById(IdRes.rtv_outdoor);
        disarmButton = v.findViewById(IdRes.rtv_disarm);
        e2eButton = v.findViewById(IdRes.rtv_e2e);
    }

    /**
     * Must be called before a button is tapped. A later call replaces any earlier listener.
     */
    public void setListener(EnvSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives exactly one of the four DCLOUD_* constants.
     */
    public interface EnvSelectListener {

        void onEnvSelected(String key);

    }
}
