/*
 * Shows alarm parts as a list of rows with a switch on the right, for one alarm box mode. setData
 * stores the parts and mode and refreshes the list. getView inflates a pad or phone row, resizes
 * the switch and binds each part's name and switch state. Tapping a switch flips it and writes the
 * resulting mode state back into that part, so callers read the edited list through getParts.
 * setData must run before the list is shown, because parts starts null and getCount reads its
 * size.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

import sdk.AppContext;

import app.res2.DimenRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;

public class BoxModeChildAdapter extends BaseAdapter{

    ArrayList<AlarmPart> parts;
    AlarmBoxHelper.AlarmBoxMode mode;
    Context context;
    private LayoutInflater inflater;

    public BoxModeChildAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<AlarmPart> getParts() {
        return parts;
    }

    /**
     * The list is kept by reference, not copied, so the switch taps change the caller's own
     * AlarmPart objects.
     */
    public void setData(ArrayList<AlarmPart> parts, AlarmBoxHelper.AlarmBoxMode mode) {
        this.parts = parts;
        if (parts == null) {
            this.parts = new ArrayList<>();
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return parts.size();
    }

    /**
     * Items and ids are not exposed; callers use getParts() instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final BoxModeChildViewHolder holder;
        // A new row is inflated only when no recycled view is given. Its holder is stored in the
        // view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            holder = new BoxModeChildViewHolder();
            if (AppContext.getAppProvider().isPad()) {
                convertView = inflater.inflate(LayoutRes.device_module_device_item_pad, null);
            } else {
                convertView = inflater.inflate(LayoutRes.device_module_device_item, null);
            }
            holder.icon = (ImageView) convertView.findViewById(IdRes2.device_icon);
            holder.descText = (TextView) convertView.findViewById(IdRes2.device_item_desc);
            holder.arrow = (ImageView) convertView.findViewById(IdRes2.device_arrow);
            holder.line = convertView.findViewById(IdRes2.line);
            if (AppContext.getAppProvider().isPad()) {
                // The switch is 52×32 dp on pads and 47×28 dp on phones, with the same right
                // margin on both.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.arrow.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(context, 52);
                layoutParams.height = UIUtils.dip2px(context, 32);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(DimenRes.control_view_padding);
                holder.arrow.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.arrow.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(context, 47);
                layoutParams.height = UIUtils.dip2px(context, 28);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(DimenRes.control_view_padding);
                holder.arrow.setLayoutParams(layoutParams);
            }
            convertView.setTag(holder);
            view = convertView;
        } else {
            view = convertView;
            holder = (BoxModeChildViewHolder) convertView.getTag();
        }
        // The last row hides its divider; every other row shows it again, because the view may be
        // recycled.
        if (position == parts.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.descText.setText(parts.get(position).getName());
        // The same image is used for both states; setSelected switches its on and off look, seeded
        // from the part's current mode state.
        holder.arrow.setImageResource(DrawableRes2.common_body_switch);
        holder.arrow.setSelected(AlarmBoxHelper.isModeStateSelected(mode, parts.get(position)));
        holder.icon.setVisibility(View.GONE);
        // A new listener is set on every bind so it captures this row's current position rather
        // than the one the recycled view had before.
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.arrow.setSelected(!holder.arrow.isSelected());
                // The new state is computed by AlarmBoxHelper for the current mode and the
                // just-toggled value, then stored on the part, with no refresh of the list.
                parts.get(position).setModeState(AlarmBoxHelper.getModeState(mode, parts.get(position), holder.arrow.isSelected()));
            }
        });
        return view;
    }


    /**
     * Caches the four child views of a row; it is reached through the row view's tag.
     */
    static class BoxModeChildViewHolder
    {
        ImageView icon;      //item的图片
        TextView descText; //item描述
        ImageView arrow;    //item右侧开关图标
        View line;            //分割线

    }
}
