/*
 * Shows a consent dialog that cannot be cancelled. Its Next button stays disabled until the user
 * ticks a check image; Next then records agreement through CountryUtil and dismisses, and
 * onDismiss notifies the registered DismissListener. initView binds the views, and initData must
 * run after it because it uses them: it disables Next and fills two text views with clickable
 * links. Each link is made by finding a policy phrase inside a longer localized string and
 * wrapping only that range in a ClickableSpan. Which strings and link targets are used depends on
 * two build checks from the preference provider, and unInitView drops every view and listener
 * reference.
 */
package com.mm.android.phone.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Locale;

import util.CountryUtil;

import sdk.AppContext;

public class PrivacyDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {
    /**
     * Bound in initView and set back to null in unInitView.
     */
    private TextView tipView1, tipView2, checkText, nextButton;
    private ImageView checkImage;

    /**
     * Optional callback run from onDismiss; it may be null.
     */
    private DismissListener dismissListener;

    /**
     * Next starts disabled and half transparent to match the unticked check image, then the tip
     * and agreement texts are built.
     */
    @Override
    protected void initData() {
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);

        setupTipText();

        setupAgreementText();
    }

    @Override
    protected void initView(View rootView) {
        tipView1 = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tips2);
        tipView2 = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tips4);
        checkText = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.privacy_check_text);
        nextButton = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.privacy_next);
        // The fragment itself handles clicks for both the Next button and the check image, and
        // onClick tells them apart by view id.
        nextButton.setOnClickListener(this);
        checkImage = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.privacy_check);
        checkImage.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.direct.EasyViewerPro.R.id.privacy_check) {
            // The branch reads the selection state from before the click. If the image was
            // selected, it shows the unticked icon and disables Next; otherwise it shows the
            // ticked icon and enables Next at full opacity.
            if(checkImage.isSelected()) {
                checkImage.setImageResource(com.mm.android.direct.EasyViewerPro.R.drawable.me_softkey_choice_n1);
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.5f);
            } else {
                checkImage.setImageResource(com.mm.android.direct.EasyViewerPro.R.drawable.me_softkey_choice_h);
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            }
            // The flag is flipped only after the branch, so isSelected matches the icon that was
            // just set.
            checkImage.setSelected(!checkImage.isSelected());
        } else if (id == com.mm.android.direct.EasyViewerPro.R.id.privacy_next) {
            // Agreement is recorded before dismiss(), and dismiss() leads to onDismiss and the
            // listener.
            CountryUtil.setPrivacyAgreed(getActivity(), true);

            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ColorDrawable with colour 0 is fully transparent, so only the inflated layout's own
        // background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside touches cannot close the dialog; within this class, the Next
        // click is the only path to dismiss().
        setCancelable(false);

        return inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.privacy_dialog_layout, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified first, and then the base class completes the dismissal.
        if (null != dismissListener) {
            dismissListener.onFinished();
        }

        super.onDismiss(dialog);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    protected void unInitView() {
        // Base cleanup runs first; then all view references and the listener are cleared, so a
        // listener set earlier is not called after this.
        super.unInitView();

        tipView1 = null;
        tipView2 = null;
        checkText = null;
        nextButton = null;
        checkImage = null;
        dismissListener = null;
    }

    /**
     * Runs once the dialog has been dismissed, whatever caused the dismissal.
     */
    public interface DismissListener {
        void onFinished();
    }

    /**
     * Fills tipView1. If either build check is true, one hint string is used: text up to the end
     * of its policy phrase is kept, and that phrase becomes a link to showPrivacyPolicy. Otherwise
     * two phrases are linked in order: the permission-policy phrase goes to goUserPolicy, and the
     * privacy-policy phrase found in the remaining text goes to showPrivacyPolicy.
     */
    private void setupTipText() {
        if (AppContext.getPreferenceProvider().isEasyViewerBuild() || AppContext.getPreferenceProvider().isEasyViewerProBuild()) {
            String tips1Text;
            int index1;
            int endIndex1;
            String tips1Text1 = getString(R.string.new_privacy_handy_hint_content_easyviewer);
            String privacyPolicy = getString(R.string.new_privacy_policy_easyviewer);
            index1 = tips1Text1.indexOf(privacyPolicy);
            // If the phrase is missing, endIndex1 is the full length, so the whole string appears
            // with no link; otherwise any text after the phrase is cut. Example: a 40-character
            // hint with a 10-character phrase at index 25 gives endIndex1 35, so characters 35 to
            // 39 are dropped.
            endIndex1 = index1 == -1 ? tips1Text1.length() : index1 + privacyPolicy.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + index1, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + endIndex1, null);

            tips1Text = tips1Text1.substring(0, endIndex1);
            SpannableString spannableString1 = new SpannableString(tips1Text);
            // The span covers exactly index1 up to endIndex1. EXCLUSIVE_EXCLUSIVE means text
            // inserted at either edge would not join the link.
            if (index1 != -1) {
                spannableString1.setSpan(new ClickableSpan() {
                                             @Override
                                             public void onClick(@NonNull View widget) {
                                                 PrivacyDialogFragment.this.showPrivacyPolicy();
                                             }

                                             @Override
                                             public void updateDrawState(TextPaint ds) {
                                                 super.updateDrawState(ds);
                                                 // super applies the standard link drawing, then the
                                                 // colour is replaced with the app's main colour
                                                 // resource.
                                                 ds.setColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
                                             }
                                         },
                        index1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // append adds to any text the layout already gave tipView1 instead of replacing it.
            tipView1.append(spannableString1);
            // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
            tipView1.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            String tips1Text;
            int index1;
            int endIndex1;
            String tips1Text1 = getString(R.string.privacy_policy_content_tip);
            String clauseText = getString(R.string.new_privacy_software_permission_policy);
            String clauseText1 = getString(R.string.new_privacy_policy);
            index1 = tips1Text1.indexOf(clauseText);
            // The same fallback applies here: if the first phrase is missing, the whole string is
            // plain text and the remainder built below is empty.
            endIndex1 = index1 == -1 ? tips1Text1.length() : index1 + clauseText.length();
            LogHelper.d("blue", "initTip1Text startIndex = " + index1, null);
            LogHelper.d("blue", "initTip1Text endIndex = " + endIndex1, null);

            tips1Text = tips1Text1.substring(0, endIndex1);
            SpannableString spannableString1 = new SpannableString(tips1Text);
            if (index1 != -1) {
                spannableString1.setSpan(new ClickableSpan() {
                                             @Override
                                             public void onClick(@NonNull View widget) {
                                                 AppContext.getAccountProvider().goUserPolicy(PrivacyDialogFragment
                                                         .this.getActivity());
                                             }

                                             @Override
                                             public void updateDrawState(TextPaint ds) {
                                                 super.updateDrawState(ds);
                                                 ds.setColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
                                             }
                                         },
                        index1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipView1.append(spannableString1);

            // The second phrase is only searched for in the text after the first one, so the
            // localized string must have it later. Example: the first phrase ends at 30 in a
            // 70-character string, leaving 40 characters; a second phrase of length 8 found at 12
            // gets a span from 12 to 20.
            tips1Text = tips1Text1.substring(endIndex1);
            index1 = tips1Text.indexOf(clauseText1);
            endIndex1 = index1 + clauseText1.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + index1, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + endIndex1, null);
            SpannableString spannableString2 = new SpannableString(tips1Text);
            if (index1 != -1) {
                spannableString2.setSpan(new ClickableSpan() {
                                             @Override
                                             public void onClick(@NonNull View widget) {
                                                 PrivacyDialogFragment.this.showPrivacyPolicy();
                                             }

                                             @Override
                                             public void updateDrawState(TextPaint ds) {
                                                 super.updateDrawState(ds);
                                                 ds.setColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
                                             }
                                         },
                        index1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The remainder is appended in full, so text after the second phrase stays visible,
            // unlike the cut made to the first part.
            tipView1.append(spannableString2);
            tipView1.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Fills checkText using the same scheme as setupTipText. If either build check is true, the
     * policy phrase of the agreement string links to showPrivacyPolicy. Otherwise the
     * permission-policy phrase and then the privacy-policy phrase of the other agreement string
     * each get their own link.
     */
    private void setupAgreementText() {
        if (AppContext.getPreferenceProvider().isEasyViewerBuild() || AppContext.getPreferenceProvider().isEasyViewerProBuild()) {
            String tips1Text;
            int index1;
            int endIndex1;
            String tips1Text1 = getString(R.string.new_privacy_agreement_easyviewer);
            String tips1Text2 = getString(R.string.new_privacy_policy_easyviewer);
            index1 = tips1Text1.indexOf(tips1Text2);
            // A missing phrase shows the whole agreement text with no link.
            endIndex1 = index1 == -1 ? tips1Text1.length() : index1 + tips1Text2.length();
            LogHelper.d("blue", "startIndex2 = " + index1, null);
            LogHelper.d("blue", "endIndex2 = " + endIndex1, null);
            tips1Text = tips1Text1.substring(0, endIndex1);
            SpannableString spannableString11 = new SpannableString(tips1Text);
            if (index1 != -1) {
                spannableString11.setSpan(new ClickableSpan() {
                                              @Override
                                              public void onClick(@NonNull View widget) {
                                                  PrivacyDialogFragment.this.showPrivacyPolicy();
                                              }

                                              @Override
                                              public void updateDrawState(TextPaint ds) {
                                                  super.updateDrawState(ds);
                                                  ds.setColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
                                              }
                                          },
                        index1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Appended after any text the layout already placed in checkText.
            checkText.append(spannableString11);
            checkText.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            String tips1Text;
            int index1;
            int endIndex1;
            String tips1Text1 = getString(R.string.new_privacy_agreement);
            String clauseText = getString(R.string.new_privacy_software_permission_policy);
            String clauseText1 = getString(R.string.new_privacy_policy);
            index1 = tips1Text1.indexOf(clauseText);
            endIndex1 = index1 == -1 ? tips1Text1.length() : index1 + clauseText.length();
            LogHelper.d("blue", "startIndex = " + index1, null);
            LogHelper.d("blue", "endIndex = " + endIndex1, null);
            tips1Text = tips1Text1.substring(0, endIndex1);
            SpannableString spannableString11 = new SpannableString(tips1Text);
            if (index1 != -1) {
                spannableString11.setSpan(new ClickableSpan() {
                                              @Override
                                              public void onClick(@NonNull View widget) {
                                                  // The build check is evaluated again when the link
                                                  // is tapped. If it is true, showPrivacyPolicy runs;
                                                  // otherwise goUserPolicy is called with the host
                                                  // activity.
                                                  if (AppContext.getPreferenceProvider().isEasyViewerProBuild() || AppContext.getPreferenceProvider().isEasyViewerBuild()) {
                                                      PrivacyDialogFragment.this.showPrivacyPolicy();
                                                  } else {
                                                      AppContext.getAccountProvider().goUserPolicy(PrivacyDialogFragment
                                                              .this.getActivity());
                                                  }
                                              }

                                              @Override
                                              public void updateDrawState(TextPaint ds) {
                                                  super.updateDrawState(ds);
                                                  ds.setColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
                                              }
                                          },
                        index1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            checkText.append(spannableString11);

            // Remaining agreement text after the first phrase, where the privacy-policy phrase is
            // looked for.
            tips1Text = tips1Text1.substring(endIndex1);
            index1 = tips1Text.indexOf(clauseText1);
            endIndex1 = index1 + clauseText1.length();
            LogHelper.d("blue", "startIndex2 = " + index1, null);
            LogHelper.d("blue", "endIndex2 = " + endIndex1, null);
            SpannableString spannableString12 = new SpannableString(tips1Text);
            if (index1 != -1) {
                spannableString12.setSpan(new ClickableSpan() {
                                              @Override
                                              public void onClick(@NonNull View widget) {
                                                  // This link calls the account provider's
                                                  // goPrivacyPolicy directly rather than going through
                                                  // showPrivacyPolicy.
                                                  AppContext.getAccountProvider().goPrivacyPolicy(PrivacyDialogFragment
                                                          .this.getActivity());

                                              }

                                              @Override
                                              public void updateDrawState(TextPaint ds) {
                                                  super.updateDrawState(ds);
                                                  ds.setColor(getResources().getColor(com.mm.android.direct.EasyViewerPro.R.color.color_common_default_main_bg));
                                              }
                                          },
                        index1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            checkText.append(spannableString12);
            // The movement method is set after both spans are appended, and it makes either link
            // tappable.
            checkText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Called by several links and public to other callers. If either build check is true, it opens
     * CommonWebViewActivity on a bundled HTML asset chosen by device language; otherwise it hands
     * off to the account provider's goPrivacyPolicy.
     */
    public void showPrivacyPolicy() {
        if (AppContext.getPreferenceProvider().isEasyViewerProBuild() || AppContext.getPreferenceProvider().isEasyViewerBuild()) {
            Intent intent2 = new Intent();
            // The extra holds the string resource id as an int, not the resolved title text.
            intent2.putExtra("title_center", R.string.private_policy);
            // Only the language code is compared, so every Chinese locale gets the CN page
            // whatever its region, and every other language gets the default page.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                intent2.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html");
            } else {
                intent2.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html");
            }
            // The fragment must be attached: getActivity() serves as both the Intent's context and
            // the launcher, and would be null otherwise.
            intent2.setClass(getActivity(), CommonWebViewActivity.class);
            getActivity().startActivity(intent2);
        } else {
            AppContext.getAccountProvider().goPrivacyPolicy(PrivacyDialogFragment
                    .this.getActivity());
        }
    }
}
