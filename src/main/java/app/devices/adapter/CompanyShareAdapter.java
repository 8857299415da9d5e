/*
 * Renders share-friend entries as company cards: a logo loaded by Picasso, the company name, email
 * and address, plus a status label and a period line chosen from the deposit status string. The
 * same status string also picks which PopWindowFactory option menu opens when the more icon is
 * tapped. Before that, the entry is stored on the ShareDevicePresenter as the selected share
 * friend. Dates arrive as millisecond timestamps held in strings and are shown as yyyy-MM-dd.
 */
package app.devices.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareDevicePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CompanyShareAdapter extends DHBaseAdapter<ShareFriendInfo> {
    /**
     * Used for Picasso, for resources and as the Activity the pop-up menus attach to; the click
     * handler casts it, so it must be an Activity or the tap throws ClassCastException.
     */
    private Context context;
    private ShareDevicePresenter presenter;
    private boolean editable = false;

    public CompanyShareAdapter(Context context, int layoutId, ShareDevicePresenter presenter) {
        super(context, layoutId);
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ShareFriendInfo item, int position, ViewGroup parent) {
        CornerRectImageView logoImg = (CornerRectImageView) holder.findViewById(IdRes2.company_logo_img);
        TextView deviceName = (TextView) holder.findViewById(IdRes2.deposit_company_name_tv);
        TextView checkStatus = (TextView) holder.findViewById(IdRes2.check_state);
        ImageView shareMore = (ImageView) holder.findViewById(IdRes2.share_more);
        TextView emailName = (TextView) holder.findViewById(IdRes2.email_name);
        TextView companyContract = (TextView) holder.findViewById(IdRes2.company_contract_tv);
        TextView addressName = (TextView) holder.findViewById(IdRes2.address_name);
        TextView timeTV = (TextView) holder.findViewById(IdRes2.deposit_period_time_tv);

        // With a null or empty path nothing is loaded, so the default logo is shown instead.
        if (!TextUtils.isEmpty(item.getPicPath())) {
            // Picasso shows the default logo while the image loads and again if the load fails.
            Picasso.with(context).load(item.getPicPath())
                    .placeholder(DrawableRes2.common_maintenance_logo)
                    .error(DrawableRes2.common_maintenance_logo)
                    .into(logoImg);
        } else {
            // Cancelling first stops a pending load, started for this image view by an earlier
            // item, from later replacing the default logo.
            Picasso.with(context).cancelRequest(logoImg);
            logoImg.setImageResource(DrawableRes2.common_maintenance_logo);
        }
        deviceName.setText(item.getCompanyName());
        emailName.setText(item.getCompanyEmail());
        addressName.setText(item.getCompanyAddress());

        // Statuses "0" and "7" share the checking label and its color; only "7" also fills the
        // period line with a continue-checking text and the end date.
        if ("0".equals(item.getDepositStatus()) || "7".equals(item.getDepositStatus())) {
            if ("7".equals(item.getDepositStatus())) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = "";
                //需要将String的时间戳转换成Long类型的
                try {
                    // Long.valueOf throws NumberFormatException on null or non-numeric text, which
                    // the catch turns into the same label followed by a fixed placeholder date.
                    // For example, "0" formats as 1970-01-01 in a UTC time zone.
                    String endTime = sdf1.format(new Date(Long.valueOf(item.getDepositEndDate())));
                    dateString = context.getResources().getString(StringRes.deposit_state_continue_checking) + " " + endTime;
                    timeTV.setText(dateString);
                    checkStatus.setText(StringRes.deposit_state_checking);
                } catch (NumberFormatException e) {
                    timeTV.setText(context.getResources().getString(StringRes.deposit_state_continue_checking) + " " + "2222-22-22");
                    checkStatus.setText(StringRes.deposit_state_checking);
                }
            } else {
                // The period text is cleared so that a row reused from another item shows no
                // leftover dates.
                timeTV.setText("");
                checkStatus.setText(StringRes.deposit_state_checking);
            }
            checkStatus.setTextColor(context.getResources().getColor(ColorRes.color_common_btn_delete_bg_h));
        } else if ("2".equals(item.getDepositStatus())) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The start and end dates fill the two placeholders of the deposit-time format
                // string in that order; a bad value in either one falls back to the end-time tip
                // with the placeholder date.
                String startTime = sdf1.format(new Date(Long.valueOf(item.getDepositStartDate())));
                String endTime = sdf1.format(new Date(Long.valueOf(item.getDepositEndDate())));
                timeTV.setText(String.format(context.getString(StringRes.device_module_device_deposit_time), startTime, endTime));
            } catch (NumberFormatException e) {
                timeTV.setText(context.getResources().getString(StringRes.deposit_end_time_tips) + " " + "2222-22-22");
            }

            checkStatus.setTextColor(context.getResources().getColor(ColorRes.color_common_default_main_bg));
            checkStatus.setText(context.getString(StringRes.hosted_state_ing));
        } else if ("1".equals(item.getDepositStatus())) {
            // The refuse reason is appended directly after the label, so a null reason prints as
            // "null".
            timeTV.setText(context.getString(StringRes.deposit_unpaas_reason) + item.getRefuseReason());
            // Only this branch changes timeTV's color, so the other statuses keep whatever color
            // the view already has.
            timeTV.setTextColor(context.getResources().getColor(ColorRes.color_common_level2_text));
            checkStatus.setTextColor(context.getResources().getColor(ColorRes.color_common_level2_text));
            checkStatus.setText(context.getString(StringRes.home_module_device_not_pass));
        } else {
            // Any other status, including null, shows the raw value after "error" and clears
            // checkStatus. Colors are not touched in this case.
            timeTV.setText("error" + item.getDepositStatus());
            checkStatus.setText("");
        }

        shareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored even when no menu follows: any status other than "0",
                // "7", "2" and "1" only updates the presenter.
                presenter.setSelectedShareFriend(item);
                if ("0".equals(item.getDepositStatus()) || "7".equals(item.getDepositStatus())) {
                    new PopWindowFactory().createPopWindow((Activity) context, PopWindowFactory.PopWindowType.OPTION7);
                } else if ("2".equals(item.getDepositStatus())) {
                    new PopWindowFactory().createPopWindow((Activity) context, PopWindowFactory.PopWindowType.OPTION8);
                } else if ("1".equals(item.getDepositStatus())) {
                    new PopWindowFactory().createPopWindow((Activity) context, PopWindowFactory.PopWindowType.OPTION9);
                }
            }
        });
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
