/*
 * Drives the first account-change screen: it binds its widgets once in initViews, then exposes
 * setters that a controller calls to set the title, the hint, the input rules, the submit button
 * and the protocol row. The protocol tick state is not read from the checkbox icon. It lives as a
 * Boolean tag on protocolText, which refreshProtocolChoice seeds from the account mode and
 * toggleProtocolChecked flips together with the icon. initViews must therefore run before
 * isProtocolChecked or toggleProtocolChecked.
 */
package com.mm.android.usermodule.bind;

import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.base.views.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

import userres.DrawableRes;

import userview.BaseView;

import sdk.AppContext;

public class UserChangeStep1View extends BaseView {

    private CommonTitle titleView;

    private ImageView usernameIcon;

    private TextView countryTipView;

    private ClearEditText accountInput;

    private TextView submitButton;

    private LinearLayout protocolLayout;

    private TextView protocolText;

    private TextView protocolUrlView;

    private ImageView protocolIcon;

    @Override
    public int getLayoutId() {
        return userres.LayoutRes.user_module_user_change_step_1_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        this.titleView = (CommonTitle) findView(userres.IdRes.common_title);
        this.usernameIcon = (ImageView) findView(userres.IdRes.account_username_icon);
        this.countryTipView = (TextView) findView(userres.IdRes.country_tip);
        this.accountInput = (ClearEditText) findView(userres.IdRes.account_username);
        this.submitButton = (TextView) findView(userres.IdRes.submit_button);
        this.protocolLayout = (LinearLayout) findView(userres.IdRes.protocol_layout);
        this.protocolText = (TextView) findView(userres.IdRes.protocol);
        this.protocolIcon = (ImageView) findView(userres.IdRes.protocol_iv);
        this.protocolUrlView = (TextView) findView(userres.IdRes.protocol_url);
        // This seeds the Boolean tag that isProtocolChecked unboxes, so it has to run here, before
        // any caller can ask for the tick state.
        refreshProtocolChoice();
        this.titleView.initView(DrawableRes.user_module_title_back, 0, 0);
    }

    public String getAccount() {
        // Surrounding spaces are dropped, so "  abc " is returned as "abc".
        return this.accountInput.getText().toString().trim();
    }

    public boolean isProtocolChecked() {
        // The state comes from the tag, not from the icon. An unset tag makes this unboxing fail,
        // so the tag must be seeded in initViews first.
        return ((Boolean) this.protocolText.getTag()).booleanValue();
    }

    public boolean isProtocolVisible() {
        boolean bool = true;
        // Both GONE and INVISIBLE count as hidden.
        if (this.protocolLayout.getVisibility() != View.VISIBLE) {
            bool = false;
        }
        return bool;
    }

    public void setAccountHint(int paramInt) {
        this.accountInput.setHint(paramInt);
    }

    public void setCountryTipVisible(boolean paramBoolean) {
        // GONE, so a hidden tip takes no layout space.
        this.countryTipView.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call adds one more text listener, because the listeners accumulate. The filters, by
     * contrast, are replaced as a whole. The input type is left unchanged here, unlike the phone
     * variant.
     */
    public void setEmailInputRules(SimpleTextChangedListener paramSimpleTextChangedListener) {
        this.accountInput.addTextChangedListener(paramSimpleTextChangedListener);
        InputFilter[] arrayOfInputFilter = new InputFilter[2];
        // The negated class lists everything except ASCII letters, digits, '-', '_', '@' and '.'.
        // The second filter caps the text at 64 characters.
        arrayOfInputFilter[0] = new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]");
        arrayOfInputFilter[1] = new InputFilter.LengthFilter(64);
        this.accountInput.setFilters(arrayOfInputFilter);
    }

    public void setPhoneInputRules(SimpleTextChangedListener paramSimpleTextChangedListener) {
        this.accountInput.addTextChangedListener(paramSimpleTextChangedListener);
        InputFilter[] arrayOfInputFilter = new InputFilter[2];
        // Digits only, capped at 11, with the phone keypad.
        arrayOfInputFilter[0] = new WordInputFilter("[^0-9]");
        arrayOfInputFilter[1] = new InputFilter.LengthFilter(11);
        this.accountInput.setFilters(arrayOfInputFilter);
        this.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setProtocolText(String paramString1, String paramString2, ClickableSpan paramClickableSpan1, ClickableSpan paramClickableSpan2) {
        // The spans split the joined text at the first string's length. For "Agree " and "Terms",
        // the first span covers 0–6 and the second covers 6–11. An empty part gets no span.
        SpannableString localSpannableString = new SpannableString(paramString1 + paramString2);
        if (!TextUtils.isEmpty(paramString1)) {
            localSpannableString.setSpan(paramClickableSpan1, 0, paramString1.length(), 33);
        }
        if (!TextUtils.isEmpty(paramString2)) {
            localSpannableString.setSpan(paramClickableSpan2, paramString1.length(), paramString1.length() + paramString2.length(), 33);
        }
        this.protocolUrlView.setText(localSpannableString);
        // ClickableSpan only receives taps when a LinkMovementMethod is installed on the TextView.
        this.protocolUrlView.setMovementMethod(LinkMovementMethod.getInstance());
        // A colour of 0 is fully transparent, so tapping a link shows no highlight box.
        this.protocolUrlView.setHighlightColor(0);
    }

    public void setProtocolVisible(boolean paramBoolean) {
        this.protocolLayout.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
    }

    public void setSubmitEnabled(boolean paramBoolean) {
        this.submitButton.setEnabled(paramBoolean);
    }

    public void setSubmitText(int paramInt) {
        // The string is resolved through the activity's base context, so the view must already be
        // attached to an activity.
        this.submitButton.setText(getActivity().getBaseContext().getString(paramInt));
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener paramOnTitleClickListener) {
        this.titleView.setOnTitleClickListener(paramOnTitleClickListener);
    }

    public void setTitleText(int paramInt) {
        this.titleView.setTitleCenter(paramInt);
    }

    public void toggleProtocolChecked() {
        boolean bool = isProtocolChecked();
        // The icon is picked from the state before the flip: currently checked shows the "n"
        // drawable, and currently unchecked shows the "h" drawable. This matches the pairing used
        // in refreshProtocolChoice.
        int i = bool ? DrawableRes.me_softkey_choice_n : DrawableRes.me_softkey_choice_h;
        this.protocolIcon.setImageResource(i);
        // The tag is flipped after the icon, so a later isProtocolChecked returns the new state.
        this.protocolText.setTag(Boolean.valueOf(!bool));
    }

    // The protocol box starts unchecked in account mode 1, checked otherwise.
    private void refreshProtocolChoice() {
        if (AppContext.getAppProvider().getAccountMode() == 1) {
            this.protocolIcon.setImageResource(DrawableRes.me_softkey_choice_n);
            this.protocolText.setTag(Boolean.FALSE);
        } else {
            this.protocolIcon.setImageResource(DrawableRes.me_softkey_choice_h);
            this.protocolText.setTag(Boolean.TRUE);
        }
    }
}
