/*
 * Binds each favorite Group to a card row that shows its name with a channel count, a combined
 * avatar, and detail, play and delete buttons. Avatars come from the GroupAvatarCombiner cache
 * keyed by group id, so a row shows the fallback image until the hosting screen stores a bitmap
 * and rebinds. Delete asks for confirmation and then reports the row position to an
 * OnDeleteListener, which does the actual removal; detail and play launch other screens directly.
 * Play branches on the group's device type: type 0 sends a channel-id list, and type 1 parses the
 * first channel name.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MapUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.GroupAvatarCombiner;

import util.CountryUtil;

import helper.ActivityHelper;

import sdk.AppContext;

public class FavoriteGroupListAdapter extends BaseSingleTypeAdapter<Group, FavoriteGroupListAdapter.FavoriteGroupViewHolder> {

    /**
     * Set by the host through setDeleteListener; while it is null, a confirmed delete does
     * nothing.
     */
    private OnDeleteListener deleteListener;

    public FavoriteGroupListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public FavoriteGroupViewHolder buildViewHolder(final View convertView) {
        return new FavoriteGroupViewHolder(convertView);
    }

    @Override
    public void bindDataToViewHolder(FavoriteGroupViewHolder holder, Group item, int position) {
        // Margins are set on every bind because recycled views keep the previous row's values. On
        // a pad the first three positions, which form the top row of the three-column grid, get an
        // 11dp top margin; on a phone only position 0 does. For example, position 1 on a phone
        // gets top 0, right 14dp and bottom 11dp.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        if (AppContext.getAppProvider().isPad()) {
            if (position < 3) {
                layoutParams.setMargins(0, Utils.dp2px(mContext, 11), DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
            } else {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
            }
        } else if (position == 0) {
            layoutParams.setMargins(0, Utils.dp2px(mContext, 11), DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
        } else {
            layoutParams.setMargins(0, 0, DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11));
        }
        // A null name shows the common "no project" string; otherwise the channel-map size follows
        // the name in parentheses, e.g. "Lobby(3)".
        holder.nameText.setText(item.getGroupName() == null ? mContext.getResources().getString(R.string.common_no_project)
                : item.getGroupName() + "(" + item.getChannelMap().size() + ")");

        // The cache may not hold a bitmap yet while combining runs, so the placeholder is set
        // explicitly and a recycled view cannot keep another group's image.
        Bitmap bitmap = GroupAvatarCombiner.getInstance().getBitmap(item.getGroupId());
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageResource(R.drawable.menu_list_favorite_noimage_bg);
        }
        // Every handler uses the position captured at this bind to look up or report its row.
        holder.detailView.setOnClickListener(v -> openGroupDetail(position, v));
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a second tap comes too fast, the tap does nothing and no confirmation dialog
                // appears.
                if (ActivityHelper.isFastDoubleClick()) {
                    return;
                }
                // Confirming passes the bound position to the delete listener; cancel only closes
                // the dialog.
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mContext);
                builder.setMessage(R.string.common_msg_del_confirm);
                builder.setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(position);
                        }
                    }
                }).setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        holder.playView.setOnClickListener((v) -> playGroup(position, v));
    }

    private void playGroup(int position, View v) {
        Object obj = getData(position);
        if (obj != null && obj instanceof Group) {
            Bundle bundle = new Bundle();
            Group group = (Group) obj;
            // A group with no ids in getChannelIds2 gets a toast and nothing plays. The cast
            // requires the adapter's context to be a BaseMvpFragmentActivity.
            if (group.getChannelIds2().size() == 0) {
                ((BaseMvpFragmentActivity) mContext).showToastInfo(R.string.fav_no_device_tips);
                return;
            }
            int type = group.getDevType();
            // 0: device channels, 1: door station
            switch (type) {
                case 0:
                    // Type 0 puts the whole channel-id list under "gIds", wraps it as
                    // "index_params" with index type 0 for ContainActivity, then records the play
                    // under the group id as a string.
                    bundle.putIntegerArrayList("gIds", group.getChannelIds2());
                    bundle.putBoolean("play_show_settings", true);
                    Intent intent = new Intent(mContext, ContainActivity.class);
                    intent.putExtra("index_type", 0);
                    intent.putExtra("index_params", bundle);
                    mContext.startActivity(intent);
                    CountryUtil.recordPlay(mContext, String.valueOf(group.getGroupId()));
                    break;
                case 1:
                    // Type 1 splits the first channel-map value on " - ", and fewer than five
                    // parts plays nothing. For "a - b - c - 2 - 7", part 4 gives "gIds" 7 and part
                    // 3 gives channel number 2. A non-numeric part makes Integer.parseInt throw
                    // NumberFormatException.
                    if (group.getChannelMap() != null && MapUtils.getFirstOrNull(group.getChannelMap()) != null) {
                        String channelName = MapUtils.getFirstOrNull(group.getChannelMap());
                        String[] params = channelName.split(" - ");
                        if (params.length < 5) {
                            break;
                        }
                        bundle.putInt("gIds", Integer.parseInt(params[4]));
                        bundle.putInt("vth_vto_channel_num", Integer.parseInt(params[3]));
                        bundle.putBoolean("play_show_settings", true);
                        bundle.putBoolean("play_show_none", true);
                        AppContext.getPlayProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal());
                    }
                default:
                    break;
            }
        }
    }

    private void openGroupDetail(int position, View v) {
        Intent intent = new Intent();
        // The id travels under the extra key "gruopId", so the receiving screen must read that
        // exact key.
        intent.putExtra("gruopId", getData(position).getGroupId());
        intent.setClass(mContext, FavoriteGroupChannelActivity.class);
        mContext.startActivity(intent);
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Looks up the six row views once per inflated layout; the casts require those ids to be a
     * RelativeLayout, a CornerRectImageView and a TextView.
     */
    public static class FavoriteGroupViewHolder extends BaseViewHolder {

        private RelativeLayout rootView;
        private CornerRectImageView imageView;
        private TextView nameText;
        private View detailView;
        private View playView;
        private View deleteView;

        public FavoriteGroupViewHolder(View rootView) {
            super(rootView);

            this.rootView = (RelativeLayout) rootView.findViewById(R.id.root_view);
            imageView = (CornerRectImageView) rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.criv_fav_img);
            nameText = (TextView) rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_group_name);
            detailView = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_detail);
            playView = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_play);
            deleteView = rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_delete);
        }
    }

    /**
     * Called only after the user confirms the dialog, with the row position as bound.
     */
    public interface OnDeleteListener {

        void onDelete(int position);
    }
}
