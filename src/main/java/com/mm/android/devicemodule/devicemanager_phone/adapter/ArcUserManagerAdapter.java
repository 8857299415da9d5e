/*
 * Binds user entries to rows showing the user name and a role label. The holder looks up both text
 * views once. Each bind rewrites the name and toggles the label, so nothing carries over when a
 * row is reused.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.utils.StringUtils;

import res.IdRes2;

public class ArcUserManagerAdapter extends BaseSingleTypeAdapter<ArcUserBean, ArcUserManagerAdapter.ArcUserManagerViewHolder> {

    public ArcUserManagerAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(ArcUserManagerViewHolder helper, ArcUserBean arcUserBean, int position) {
        // With a null or empty name, the text is cleared so a reused row does not keep its
        // previous values.
        if (StringUtils.notNullNorEmpty(arcUserBean.getName())) {
            helper.usernameText.setText(arcUserBean.getName());
        } else {
            helper.usernameText.setText("");
        }
        // Case-sensitive exact match, so "admin" or a null group hides the label. The label's text
        // comes from the layout; only its visibility changes here.
        if ("Admin".equals(arcUserBean.getGroup())) {
            helper.roleText.setVisibility(View.VISIBLE);
        } else {
            helper.roleText.setVisibility(View.GONE);
        }
    }

    @Override
    public ArcUserManagerViewHolder buildViewHolder(View convertView) {
        return new ArcUserManagerViewHolder(convertView);
    }

    public static class ArcUserManagerViewHolder extends BaseViewHolder {
        private TextView usernameText, roleText;

        public ArcUserManagerViewHolder(View view) {
            super(view);
            usernameText = (TextView) view.findViewById(IdRes2.tv_arc_username);
            roleText = (TextView) view.findViewById(IdRes2.tv_role);
        }
    }
}
