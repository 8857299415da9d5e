/*
 * Adapts a list of alarm areas into rows showing each area's number, name, alarm tip and arming
 * mode, optionally followed by an add footer whose item_type is -1. Each bean's item_type is also
 * its view type, and that picks the row or footer layout and holder. appendData keeps areas sorted
 * by id through binarySearchById and keeps the footer last. Taps and long-presses go to an
 * AreaActionListener; in select mode, taps instead flip the bean's selection flag and report
 * whether any area is selected. The state value and the stored device serial number decide which
 * controls are dimmed and whether long-press is allowed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.List;

import sdk.AppContext;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

public class DeviceArcAreaAdapter extends BaseSingleTypeAdapter<AreaRoomBean, DeviceArcAreaAdapter.DeviceArcAreaViewHolder> {
    /**
     * Receives row and footer events; null until setAreaActionListener is called, and only the
     * non-select click paths check it for null.
     */
    private AreaActionListener listener;
    /**
     * When true, a tap on any part of an area row toggles that area's selection flag instead of
     * firing the row's usual action; changed only through setSelectMode, which rebinds all rows.
     */
    private boolean selectMode;
    /**
     * Serial number that isDeviceAllDisarmed uses to look up the device; null or empty makes that
     * check report all disarmed, so long-press is refused.
     */
    private String deviceSn;
    /**
     * A value of 1 sets the footer and each row's more area to disabled at half alpha; any other
     * value enables them. Set only in the constructor.
     */
    private int state;

    /**
     * layoutRes is inflated for area rows (view type 0); the footer always uses its own fixed
     * layout.
     */
    public DeviceArcAreaAdapter(int layoutRes, String deviceSn, int state) {
        super(layoutRes);
        this.deviceSn = deviceSn;
        this.state = state;
    }

    @Override
    public void bindDataToFootViewHolder(BaseViewHolder viewHolder) {
        // Enabled and alpha are set in both branches because a recycled holder keeps whatever was
        // set on it last.
        if (state == 1) {
            viewHolder.itemView.setEnabled(false);
            viewHolder.itemView.setAlpha(0.5f);
        } else {
            viewHolder.itemView.setEnabled(true);
            viewHolder.itemView.setAlpha(1f);
        }

        // The listener is attached even when state is 1; a disabled view does not perform clicks,
        // so onFooterClick is then not reached.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterClick();
                }
            }
        });
    }

    @Override
    public BaseViewHolder createViewTypeHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, that is the bean's item_type: 0 inflates the row
        // layout given to the constructor, -1 the add footer, and any other value falls through to
        // the base class.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            return buildViewHolder(view);
        }
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_device_arc_area_add, parent, false);
            return new FooterArcAreaViewHolder(view);
        }
        return super.createViewTypeHolder(parent, viewType);
    }

    @Override
    public void appendData(AreaRoomBean data) {
        // A non-null area is inserted in id order; into an empty list (no footer yet) it goes
        // first. A null area leaves the list unchanged.
        if (data != null) {
            // foot is the list size; when the last entry is the footer it is left out of the
            // search, so new areas land before it.
            int foot = this.mData.size();
            if (foot > 0) {
                if (mData.get(foot - 1).item_type == -1) {
                    // Only the first size-1 entries are searched, so the insertion point is at
                    // most the footer's index and the footer moves down one place.
                    int index = binarySearchById(this.mData, this.mData.size() - 1, data);
                    // A non-negative result means an area with the same id already exists; the new
                    // one goes in at that index, ahead of it, so duplicates are kept, not
                    // replaced.
                    if (index >= 0) {
                        this.mData.add(index, data);
                    } else {
                        // ~index recovers the insertion point. Example: ids 0, 2, 5 plus footer
                        // and new id 3: the search over three entries returns ~2, so the area goes
                        // in at index 2, giving 0, 2, 3, 5, footer.
                        this.mData.add(~index, data);
                    }
                    notifyDataSetChanged();
                } else {
                    // Last entry is not the footer, so every entry is searched.
                    int index = binarySearchById(this.mData, this.mData.size(), data);
                    if (index >= 0) {
                        this.mData.add(index, data);
                    } else {
                        this.mData.add(~index, data);
                    }
                    notifyDataSetChanged();
                }
            } else {
                this.mData.add(data);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Binary search over the first lengthOfList entries, which must already be sorted ascending by
     * getId. Returns the index of an equal id, or ~insertionPoint, which is always negative, when
     * none matches. An empty range returns ~0, that is -1.
     */
    private int binarySearchById(List<AreaRoomBean> dataList, int lengthOfList, AreaRoomBean newData) {
        int first = 0;
        int last = lengthOfList - 1;
        while (first <= last) {
            // The unsigned shift halves the sum correctly even if first + last overflows int.
            int mid = (first + last) >>> 1;
            AreaRoomBean midVal = dataList.get(mid);
            if (midVal.getId() < newData.getId()) {
                first = mid + 1;
            } else if (midVal.getId() > newData.getId()) {
                last = mid - 1;
            } else {
                return mid;
            }
        }
        // Trace for ids 0, 2, 5 and new id 3: mid 1 (2 < 3) sets first to 2; mid 2 (5 > 3) sets
        // last to 1; the loop ends and ~2, that is -3, is returned.
        return ~first;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks an area row and -1 the footer; createViewTypeHolder relies on these two values.
        return mData.get(position).item_type;
    }

    @Override
    public void bindDataToViewHolder(final DeviceArcAreaViewHolder viewHolder,
                                     final AreaRoomBean bean,
                                     final int position) {
        // Same dimming rule as the footer, but applied only to the more area; the rest of the row
        // stays clickable.
        if (state == 1) {
            viewHolder.moreLayout.setEnabled(false);
            viewHolder.moreLayout.setAlpha(0.5f);
        } else {
            viewHolder.moreLayout.setEnabled(true);
            viewHolder.moreLayout.setAlpha(1f);
        }
        if (bean.isShowAlarmIcon()) {
            viewHolder.alarmIconTip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.alarmIconTip.setVisibility(View.GONE);
        }
        // A null or empty name hides the name view instead of showing blank text.
        if (StringUtils.notNullNorEmpty(bean.getName())) {
            viewHolder.areaNameView.setVisibility(View.VISIBLE);
            viewHolder.areaNameView.setText(bean.getName());
        } else {
            viewHolder.areaNameView.setVisibility(View.GONE);
        }
        // Ids are shown one-based and padded to two digits: id 0 shows 01, id 8 shows 09, id 9
        // shows 10.
        if (bean.getId() <= 8) {
            viewHolder.areaIdView.setText("0" + (bean.getId() + 1));
        } else {
            viewHolder.areaIdView.setText((bean.getId() + 1) + "");
        }
        // Mode is matched ignoring case: p1 indoor, T outdoor, D disarm. Indoor and outdoor share
        // the armed icon and background and differ only in text and in which mode icon is enabled.
        // Any other or empty mode sets none of these views, so a recycled holder keeps what its
        // previous bean set.
        if (StringUtils.notNullNorEmpty(bean.getMode())) {
            if ("p1".equalsIgnoreCase(bean.getMode())) {
                viewHolder.statusView.setText(mContext.getText(StringRes.alarmbox_state_indoor));
                viewHolder.statusView.setTextColor(mContext.getResources().getColor(ColorRes.color_common_default_main_bg));
                viewHolder.changeStateIcon.setImageResource(DrawableRes2.alarmbox_list_btn_arm_home);
                viewHolder.singleRoomStateLayout.setBackgroundResource(DrawableRes2.shape_arm_bg_10_radius);
                viewHolder.homeModeIcon.setEnabled(true);     //在家模式
                viewHolder.awayModeIcon.setEnabled(false);     //外出模式
                viewHolder.disarmModeIcon.setEnabled(false);  //撤防模式
            } else if ("T".equalsIgnoreCase(bean.getMode())) {
                viewHolder.statusView.setText(mContext.getText(StringRes.alarmbox_state_outdoor));
                viewHolder.statusView.setTextColor(mContext.getResources().getColor(ColorRes.color_common_default_main_bg));
                viewHolder.changeStateIcon.setImageResource(DrawableRes2.alarmbox_list_btn_arm_home);
                viewHolder.singleRoomStateLayout.setBackgroundResource(DrawableRes2.shape_arm_bg_10_radius);
                viewHolder.homeModeIcon.setEnabled(false);     //在家模式
                viewHolder.awayModeIcon.setEnabled(true);     //外出模式
                viewHolder.disarmModeIcon.setEnabled(false);  //撤防模式
            } else if ("D".equalsIgnoreCase(bean.getMode())) {
                viewHolder.statusView.setText(mContext.getText(StringRes.alarmbox_state_disarm));
                viewHolder.statusView.setTextColor(mContext.getResources().getColor(ColorRes.black));
                viewHolder.changeStateIcon.setImageResource(DrawableRes2.alarmbox_list_btn_disarm);
                viewHolder.singleRoomStateLayout.setBackgroundResource(DrawableRes2.shape_disarm_bg_10_radius);
                viewHolder.homeModeIcon.setEnabled(false);     //在家模式
                viewHolder.awayModeIcon.setEnabled(false);     //外出模式
                viewHolder.disarmModeIcon.setEnabled(true);  //撤防模式
            }
        }

        // Outside select mode this also clears the bean's selection flag.
        updateSelectionView(viewHolder.rootView, viewHolder.moreIcon, viewHolder.allowanceSelector, bean);

        // position is captured at bind time and the listeners are replaced on every bind. In
        // select mode the tap flips the flag, rebinds only this row and reports whether any entry
        // in the whole list is now selected.
        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    bean.setAllowanceSelect(!bean.isAllowanceSelect());
                    notifyItemChanged(position);
                    listener.onSelectionChanged(hasAllowanceSelected());
                } else if (listener != null) {
                    listener.onMoreClick(position, getData(position));
                }
            }
        });

        // The same select-mode toggle; otherwise the listener is asked to change this area's
        // arming state.
        viewHolder.singleRoomStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    bean.setAllowanceSelect(!bean.isAllowanceSelect());
                    notifyItemChanged(position);
                    listener.onSelectionChanged(hasAllowanceSelected());
                } else if (listener != null) {
                    listener.onStateChangeClick(position, getData(position));
                }
            }
        });

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    bean.setAllowanceSelect(!bean.isAllowanceSelect());
                    notifyItemChanged(position);
                    listener.onSelectionChanged(hasAllowanceSelected());
                } else if (listener != null) {
                    listener.onAreaClick(position);
                }
            }
        });

        // No selectMode check here, so long-press reaches the listener in select mode too.
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //撤防状态下不允许长按
                if (isDeviceAllDisarmed()) {
                    // Returning false leaves the long-press unconsumed.
                    return false;
                }
                if (listener != null) {
                    listener.onAreaLongClick(position, getData(position));
                }
                return true;
            }
        });
    }

    /**
     * 是否全部撤防
     *
     * @return true全部撤防
     */
    private boolean isDeviceAllDisarmed() {
        // The device record is read again from the local device store on every long-press, so it
        // reflects the stored state at that moment.
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, AppContext.getAccountProvider().getUsername(3));
        // A missing store or an empty serial is treated as all disarmed, which blocks long-press.
        if (deviceDao != null && StringUtils.notNullNorEmpty(deviceSn)) {
            DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
            if (device != null) {
                int code = device.getAllDefence();
                // Only a stored getAllDefence of 0 counts as all disarmed; a device that is not
                // found or any other code gives false.
                if (code == 0) {
                    return true;
                }
            }

        } else {
            return true;
        }
        return false;
    }

    /**
     * Switches a row between the selector and the more icon. In select mode the stroke colour
     * marks selection: the main colour, with a separate pressed colour, when selected, and the
     * page background otherwise.
     */
    private void updateSelectionView(RoundRelativeLayout rootView, View moreIcon, View allowanceSelector, AreaRoomBean bean) {
        if (selectMode) {
            moreIcon.setVisibility(View.GONE);
            allowanceSelector.setVisibility(View.VISIBLE);
            allowanceSelector.setSelected(bean.isAllowanceSelect());
            if (bean.isAllowanceSelect()) {
                rootView.getDelegate().setStrokeColor(mContext.getResources().getColor(ColorRes.color_common_default_main_bg));
                rootView.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(ColorRes.color_common_btn_main_bg_h));
            } else {
                rootView.getDelegate().setStrokeColor(mContext.getResources().getColor(ColorRes.color_common_all_page_bg));
                rootView.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(ColorRes.color_common_all_page_bg));
            }
        } else {
            rootView.getDelegate().setStrokeColor(mContext.getResources().getColor(ColorRes.color_common_all_page_bg));
            rootView.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(ColorRes.color_common_all_page_bg));
            // Each bean's flag is cleared as its row is rebound, which setSelectMode(false)
            // triggers through notifyDataSetChanged; hasAllowanceSelected still sees flags on
            // entries never rebound.
            bean.setAllowanceSelect(false);
            moreIcon.setVisibility(View.VISIBLE);
            allowanceSelector.setVisibility(View.GONE);
        }
    }

    @Override
    public DeviceArcAreaViewHolder buildViewHolder(View view) {
        return new DeviceArcAreaViewHolder(view);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Rebinds every row so icons, selectors and strokes all switch together.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setAreaActionListener(AreaActionListener listener) {
        this.listener = listener;
    }

    /**
     * index is the adapter position captured when the row was bound; onSelectionChanged is called
     * only from select-mode taps.
     */
    public interface AreaActionListener {
        void onAreaClick(int index);

        void onAreaLongClick(int index, AreaRoomBean entity);

        void onMoreClick(int index, AreaRoomBean entity);

        void onSelectionChanged(boolean hasSelected);

        void onStateChangeClick(int index, AreaRoomBean entity);

        void onFooterClick();
    }

    /**
     * Looks up the row's subviews once per inflated view; every id must resolve in the row layout
     * passed to the constructor, and the casts require the matching widget types.
     */
    public static class DeviceArcAreaViewHolder extends BaseViewHolder {
        private RoundRelativeLayout rootView;
        private TextView areaNameView;
        private View moreLayout;
        private View moreIcon;
        private View allowanceSelector;
        private RoundTextView statusView;
        private ImageView alarmIconTip;
        private final TextView areaIdView;
        private ImageView homeModeIcon;
        private ImageView awayModeIcon;
        private ImageView disarmModeIcon;
        private LinearLayout singleRoomStateLayout;
        private ImageView changeStateIcon;

        public DeviceArcAreaViewHolder(View itemView) {
            super(itemView);
            rootView = (RoundRelativeLayout) itemView.findViewById(IdRes2.root_view);
            areaNameView = (TextView) itemView.findViewById(IdRes2.tv_area_name);
            moreLayout = itemView.findViewById(IdRes2.rl_area_more);
            moreIcon = itemView.findViewById(IdRes2.iv_area_more);
            allowanceSelector = itemView.findViewById(IdRes2.iv_allowance_selector);
            statusView = (RoundTextView) itemView.findViewById(IdRes2.rtv_area_status);
            alarmIconTip = (ImageView) itemView.findViewById(IdRes2.iv_alarm_icon_tip);
            areaIdView = (TextView) itemView.findViewById(IdRes2.tv_area_id);
            homeModeIcon = (ImageView) itemView.findViewById(IdRes2.iv_home_mode);
            awayModeIcon = (ImageView) itemView.findViewById(IdRes2.iv_away_mode);
            disarmModeIcon = (ImageView) itemView.findViewById(IdRes2.iv_disarm_mode);
            singleRoomStateLayout = (LinearLayout) itemView.findViewById(IdRes2.ll_single_room_state_change);
            changeStateIcon = (ImageView) itemView.findViewById(IdRes2.iv_change_state);
        }
    }

    /**
     * Holder for the add footer inflated when the view type is -1.
     */
    public static class FooterArcAreaViewHolder extends BaseViewHolder {
        private View addView;

        public FooterArcAreaViewHolder(View view) {
            super(view);
            addView = view.findViewById(IdRes2.addTv);
        }
    }

    /**
     * Scans every entry, footer included, and stops at the first selected one; an empty list gives
     * false.
     */
    private boolean hasAllowanceSelected() {
        for (AreaRoomBean bean : mData) {
            if (bean.isAllowanceSelect()) {
                return true;
            }
        }
        return false;
    }
}
