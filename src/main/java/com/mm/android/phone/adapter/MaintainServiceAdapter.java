/*
 * Renders a list of maintenance-service companies, each row with a logo, a name, and a detail
 * block holding email, address and phone. The logo loads through Universal Image Loader with
 * rounded options built once in the constructor. Whether a row's detail block is open is read from
 * each item's isOpenDetail flag, so expanding or collapsing a row means changing that item and
 * rebinding it. The footer view is shown only on the last row.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Description 服务列表adapter
 *
 */
public class MaintainServiceAdapter extends BaseSingleTypeAdapter<MaintainServiceInfo, MaintainServiceAdapter.MaintainServiceViewHolder> {
    private Context context;
    /**
     * Options for the logo, whose placeholder is the same drawable used when a company has no logo
     * URL.
     */
    private DisplayImageOptions logoOptions;

    public MaintainServiceAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
        // Needs context already set, since buildLogoOptions decodes a resource and converts dp
        // through it.
        logoOptions = buildLogoOptions();
    }

    /**
     * The same 8 dp radius and 15 margin apply to the placeholder and to the displayed logo, so
     * both look alike.
     */
    private DisplayImageOptions buildLogoOptions() {
        //占位图片
        RoundedBitmapDisplayer.RoundedDrawable placeholderImage = new RoundedBitmapDisplayer.RoundedDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.set_maintenance_logo),
                UIUtils.dip2px(context, 8), 15);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderImage)
                .showImageForEmptyUri(placeholderImage)
                .showImageOnFail(placeholderImage)
                .cacheInMemory(true)            //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)              //设置下载的图片是否缓存在Sd卡中
                .considerExifParams(true)       //是否考虑JPEG图像EXIF参数(旋转，翻转)
                .displayer(new RoundedBitmapDisplayer(UIUtils.dip2px(context, 8), 15))
                .build();
    }

    @Override
    public void bindDataToViewHolder(MaintainServiceViewHolder holder, MaintainServiceInfo data, int position) {
        // With 4 items, only position 3 shows the footer; both branches set visibility because
        // recycled holders keep their last state.
        if (position == getDataSize() - 1) {
            holder.footView.setVisibility(View.VISIBLE);
        } else {
            holder.footView.setVisibility(View.GONE);
        }
        // A null or empty logo URL sets the local drawable directly instead of going through the
        // loader.
        if (StringUtils.notNullNorEmpty(data.getCompanyLogo())) {
            ImageLoader.getInstance().displayImage(data.getCompanyLogo(), holder.logoView, logoOptions);
        } else {
            holder.logoView.setImageResource(R.drawable.set_maintenance_logo);
        }
        // Null or empty values become "" so a recycled row never shows the previous company's
        // text.
        holder.companyNameView.setText(StringUtils.notNullNorEmpty(data.getCompanyName()) ? data.getCompanyName() : "");
        holder.emailView.setText(StringUtils.notNullNorEmpty(data.getCompanyEmail()) ? data.getCompanyEmail() : "");
        holder.addressView.setText(StringUtils.notNullNorEmpty(data.getCompanyAddress()) ? data.getCompanyAddress() : "");
        holder.contactView.setText(StringUtils.notNullNorEmpty(data.getCompanyTelephone()) ? data.getCompanyTelephone() : "");
        // Expansion state lives in the data item, so it survives scrolling and recycling.
        if (data.isOpenDetail()) {
            holder.detailLayout.setVisibility(View.VISIBLE);
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
        // The icon is hidden on every bind, whatever the item holds.
        holder.iconView.setVisibility(View.GONE);
    }

    @Override
    public MaintainServiceViewHolder buildViewHolder(View view) {
        return new MaintainServiceViewHolder(view);
    }

    static class MaintainServiceViewHolder extends BaseViewHolder {
        private ImageView logoView;
        private TextView companyNameView;
        private ImageView iconView;
        private View companyLayout;
        private LinearLayout detailLayout;
        private TextView emailView;
        private TextView addressView;
        private TextView contactView;
        private View footView;

        public MaintainServiceViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.iv_logo);
            companyNameView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_company_name);
            iconView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_icon);
            companyLayout = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rl_company);
            detailLayout = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_detail);
            emailView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_email);
            addressView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_address);
            contactView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_contact);
            footView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.view_foot);
        }
    }
}
