/*
 * Fills each open-source row from a LicenseInfo: a header on the first row only, alternating
 * background colours, the library and license names, and a yes or no for the modified state.
 * Tapping the library name or the license name opens CommonWebViewActivity on the matching URL,
 * with that name as the centred title. Nothing opens if that URL is null or empty.
 */
package com.mm.android.phone.opensource.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;

import licenses.LicenseInfo;

public class OpenSourceAdapter extends BaseSingleTypeAdapter<LicenseInfo, OpenSourceAdapter.OpsenSourceViewHolder> {
    public OpenSourceAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(OpsenSourceViewHolder viewHolder, LicenseInfo licenseInfo, int position) {

        // 第1个 license 去显示标题
        if (position == 0) {
            // Both branches are needed because rows are recycled. A holder that once showed the
            // header at position 0 must have it hidden again when it is bound to a later position.
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleLayout.setVisibility(View.GONE );
        }

        // 奇偶行使用不同的背景色
        if(position % 2 == 0){
            // Even positions (0, 2, 4) take the page background, and odd ones take the list
            // background.
            viewHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));

        }else{
            viewHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_list_bg));

        }
        // 第三方类库名称
        viewHolder.nameView.setText(licenseInfo.getName());
        // License 名称
        viewHolder.licenceView.setText(licenseInfo.getLicenseName());
        // 是否修改过
        viewHolder.modifyView.setText(licenseInfo.getModifyState() == 1 ? mContext.getString(com.mm.android.mobilecommon.R.string.device_soft_ap_step7_confirm_net_yes) : mContext.getString(com.mm.android.mobilecommon.R.string.open_source_no));
        // 点击第三方类库名称
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty home URL ends the tap here, so no activity starts.
                if (StringUtils.isNullOrEmpty(licenseInfo.getHomeUrl())) {
                    return;
                }
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("URL", licenseInfo.getHomeUrl());
                // Both listeners send the same four extras; only the URL and the title differ.
                intent.putExtra("dynamic_title", true);
                intent.putExtra("title_center", licenseInfo.getName());
                intent.putExtra("needClose", true);
                mContext.startActivity(intent);
            }
        });

        // 点击 License 名称
        viewHolder.licenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isNullOrEmpty(licenseInfo.getLicenseUrl())) {
                    return;
                }
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("URL", licenseInfo.getLicenseUrl());
                intent.putExtra("dynamic_title", true);
                intent.putExtra("title_center", licenseInfo.getLicenseName());
                intent.putExtra("needClose", true);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public OpsenSourceViewHolder buildViewHolder(View view) {
        return new OpsenSourceViewHolder(view);
    }

    public static class OpsenSourceViewHolder extends BaseViewHolder {
        private View titleLayout;
        private TextView nameView;
        private TextView licenceView;
        private TextView modifyView;
        private View itemLayout;

        /**
         * Views are found once per holder. The name ID comes from the common library's resources,
         * and the others come from the app's resources.
         */
        public OpsenSourceViewHolder(View view) {
            super(view);
            titleLayout = view.findViewById(R.id.ll_title);
            nameView = (TextView) view.findViewById(com.mm.android.mobilecommon.R.id.tv_name);
            licenceView = (TextView) view.findViewById(R.id.tv_licence);
            modifyView = (TextView) view.findViewById(R.id.tv_modify);
            itemLayout = view.findViewById(R.id.ll_item);
        }
    }
}
