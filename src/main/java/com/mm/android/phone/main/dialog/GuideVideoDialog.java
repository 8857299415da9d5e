/*
 * Shows a dialog with two HTML-formatted descriptions and two buttons: the positive button opens
 * GuideVideoActivity through the host activity, and the skip button only closes the dialog.
 * onCreateView inflates the layout, then initView finds the views, initData fills the text and
 * bindEvent attaches the click handlers, in that order, since each step uses fields set by the one
 * before. The context field comes from the constructor or, failing that, from onAttach, and is
 * used for inflation, string lookup and navigation. Any dismissal reaches onDismiss, which
 * notifies the optional DismissListener.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.guide.GuideVideoActivity;

import helper.ActivityHelper;

import sdk.AppContext;

public class GuideVideoDialog extends BaseDialogFragment {

    /**
     * Host context; the positive button casts it to BaseActivity, so it must be one when that
     * button is clicked.
     */
    private Context context;
    private RoundTextView positiveButton;
    private RoundTextView skipButton;
    private DismissListener dismissListener;
    private TextView firstDescText;
    private TextView secondDescText;

    public GuideVideoDialog() {
    }

    public GuideVideoDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps a context given to the constructor; an instance built by the no-argument
        // constructor gets its context here instead.
        if (this.context == null) {
            this.context = context;
        }
    }

    private void dismissDialog() {
        this.dismiss();
    }

    private void bindEvent() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).goToActivity(GuideVideoActivity.class);
                dismissDialog();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private void initData() {
        String firstAppName;
        String secondAppName;
        // Both names in each branch are the same fixed string, chosen by whether the app provider
        // reports a pad.
        if (AppContext.getAppProvider().isPad()) {
            firstAppName = "gDMSS HD";
            secondAppName = "gDMSS HD";
        } else {
            firstAppName = "gDMSS Plus";
            secondAppName = "gDMSS Plus";
        }

        String description2 = String.format(context.getString(R.string.guide_video_dialog_desc2_android), firstAppName, firstAppName);
        String description4 = String.format(context.getString(R.string.guide_video_dialog_desc4_android), secondAppName);

        // The built string has one remaining %s inside a colored font tag; description2 was
        // already formatted, so the next String.format fills only that slot. For example, with app
        // name A, desc1 text T and local_device text L, the shown HTML is "A T<font color=...> L
        // </font>" followed by description2.
        String desc1 = ActivityHelper.getAppName(context) + " "
                + context.getString(R.string.guide_video_dialog_desc1)
                + "<font color=\"" + "#2590ff" + "\">%s</font>"
                + description2;
        String formatDesc1 = String.format(desc1, " " + context.getString(R.string.local_device) + " ");
        firstDescText.setText(Html.fromHtml(formatDesc1));

        // Same pattern as desc1 without the app-name prefix: the colored slot receives the
        // new-user string padded with a space on each side.
        String desc3 = context.getString(R.string.guide_video_dialog_desc3)
                + "<font color=\"" + "#2590ff" + "\">%s</font>"
                + description4;
        String formatDesc3 = String.format(desc3, " " + context.getString(R.string.guide_video_dialog_new_user) + " ");
        secondDescText.setText(Html.fromHtml(formatDesc3));
    }

    private void initView(View view) {
        firstDescText = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.desc1);
        secondDescText = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.desc2);
        positiveButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rtv_positive);
        skipButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rtv_skip);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflated without a parent, so layout params from a container are not applied; initView
        // must run before initData and bindEvent because both dereference the fields it sets.
        View views = LayoutInflater.from(context).inflate(com.mm.android.direct.EasyViewerPro.R.layout.dialog_guide_video,null,false);
        initView(views);
        initData();
        bindEvent();
        return views;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is called before the framework's own dismissal handling runs.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Clears the window background so that only the inflated layout's own background is
            // visible.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
