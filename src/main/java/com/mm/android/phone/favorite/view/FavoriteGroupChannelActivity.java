/*
 * Shows one favorite group's channels and lets the user rename the group, add channels, remove one
 * channel by long-press, or remove several in a selection mode. The presenter owns the group:
 * initData hands it the launching intent before anything reads the group, and the list is filled
 * through showList. Each change goes to the presenter first, then the adapter reloads from
 * presenter.getChannelItems(), and then the count label and empty placeholder are redrawn. Rename
 * and add run in child screens whose RESULT_OK triggers the same reload. The selectMode field,
 * setSelectMode and the adapter's own select mode must always change together.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.entity.ChannelItem;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.FavoriteGroupContract;
import app.contract.FavoriteGroupView;

import app.presenter.FavoriteGroupPresenter;

import java.util.List;

import adapter.ChannelListAdapter;

public class FavoriteGroupChannelActivity<T extends FavoriteGroupContract> extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, ChannelListAdapter.OnSelectionChangeListener, FavoriteGroupView {

    protected FavoriteGroupContract presenter;
    protected ChannelListAdapter adapter;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private TextView titleCenter;
    private TextView leftText;
    private TextView rightText;

    private View editTitleLayout;
    private View noGroupLayout;

    private ListView listView;

    private Button nextButton;
    /**
     * True while the multi-select title bar and delete button are shown; change it only together
     * with adapter.setSelectMode and setSelectMode.
     */
    private boolean selectMode;

    @Override
    protected void initData() {
        // Relies on the presenter from initPresenter and the list and placeholder views from
        // initView already being set.
        presenter.dispatchIntentData(getIntent());
        ((TextView) findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());
        showChannelCount();
    }

    /**
     * Shows the group's channel count; an empty group shows the placeholder instead of the list.
     * Called again after every change to the channels.
     */
    private void showChannelCount() {
        ((TextView) findViewById(R.id.link_channel)).setText(
                getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel)
                        + " (" + presenter.getGroup().getChannelIds().size() + ")");

        if (presenter.getGroup().getChannelIds().size() == 0) {
            listView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteGroupPresenter<>(this);
    }

    @Override
    protected void initView() {
        titleLeftImage = findViewById(R.id.title_left_image);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.mobilecommon.R.string.common_detail);
        titleRightImage = findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_add_n);
        titleRightImage.setOnClickListener(this);
        leftText = (TextView) findViewById(R.id.title_left_text);
        leftText.setText(com.mm.android.mobilecommon.R.string.fav_select_all);
        leftText.setOnClickListener((v) -> selectAll(v));
        rightText = (TextView) findViewById(com.mm.android.mobilecommon.R.id.title_right_text);
        rightText.setText(R.string.common_cancel);
        rightText.setOnClickListener((v) -> cancelSelect(v));

        noGroupLayout = findViewById(R.id.no_group_layout);

        editTitleLayout = findViewById(R.id.ll_edit_title);
        listView = findViewById(R.id.fav_list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        findViewById(R.id.edit_title).setVisibility(View.VISIBLE);
        editTitleLayout.setOnClickListener((v) -> editGroupName(v));

        nextButton = (Button) findViewById(R.id.next_btn);
        // The delete button starts hidden, disabled and dimmed to 0.2 alpha; onSelectionChanged
        // enables it once at least one row is selected.
        findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        nextButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.alarmbox_message_delete));
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);
        nextButton.setOnClickListener((v) -> confirmDelete(v));

        // The off path reads no adapter, so it can run before showList has created one.
        setSelectMode(false);
    }

    @Override
    public void showList(List<ChannelItem> channels) {
        // Both branches set the data and re-attach the adapter so the list rebuilds; only the
        // first call creates the adapter.
        if (adapter == null) {
            createAdapter();
            adapter.setData(channels);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(channels);
            listView.setAdapter(adapter);
        }
    }

    protected void createAdapter() {
        // This activity is passed as the context and again as the third argument. Being protected,
        // this method lets a subclass supply a different adapter.
        adapter = new ChannelListAdapter(this, R.layout.favorite_channel_item, this);
    }

    /**
     * Switches the title bar between normal and selection mode. In selection mode, renaming is
     * disabled, the icons give way to select-all and cancel, the delete button appears, and the
     * title shows the selected count, e.g. "(2)". The "on" path reads the adapter, so it must only
     * be reached once showList has created it.
     */
    private void setSelectMode(boolean on) {
        if (on) {
            editTitleLayout.setEnabled(false);

            titleLeftImage.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);

            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);

            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);

            titleCenter.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + adapter.getSelectedItems().size() + ")");
        } else {
            editTitleLayout.setEnabled(true);

            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);

            titleLeftImage.setVisibility(View.VISIBLE);
            titleRightImage.setVisibility(View.VISIBLE);

            titleCenter.setText(com.mm.android.mobilecommon.R.string.common_detail);
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so an OK result from rename (110) or add (1) reloads the
        // channels, the count and the name alike. The placeholder here follows the adapter's data
        // size rather than the group's channel ids.
        if (resultCode == RESULT_OK) {
            adapter.setData(presenter.getChannelItems());
            ((TextView) findViewById(R.id.link_channel)).setText(
                    getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel)
                            + " (" + presenter.getGroup().getChannelIds().size() + ")");
            ((TextView) findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());

            if (adapter.getData().size() == 0) {
                listView.setVisibility(View.GONE);
                noGroupLayout.setVisibility(View.VISIBLE);
            } else {
                noGroupLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // RESULT_OK is returned on every back press, whether or not anything changed.
            setResult(RESULT_OK);
            finish();

        } else if (id == com.mm.android.mobilecommon.R.id.title_right_image) {
            // Opens the channel tree with the group's id, name and device type; its OK result
            // arrives in onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("groupId", presenter.getGroupId());
            intent.putExtra("groupName", presenter.getGroup().getGroupName());
            intent.putExtra("devType", presenter.getGroup().getDevType());
            intent.setClass(this, FavoriteTreeActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // pos holds the pressed row's channel id, not its list position, and removeChannel passes
        // that id to the presenter.
        final int pos = adapter.getItem(position).getChannelId();
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(com.mm.android.mobilecommon.R.string.common_msg_del_confirm);
        builder.setPositiveButton(R.string.common_confirm, (dialog, which) -> removeChannel(pos, dialog, which))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dismissDialog(dialog, which))
                .show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    private static void dismissDialog(CommonAlertDialog dialog, int which) {
        dialog.cancel();
    }

    private void removeChannel(int pos, CommonAlertDialog dialog, int which) {
        // The presenter removes the channel first, so getChannelItems already lacks it when the
        // adapter reloads, and showChannelCount then reads the reduced group.
        presenter.removeChannel(pos);
        adapter.setData(presenter.getChannelItems());
        dialog.cancel();
        showChannelCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing once in selection mode. The first tap turns selection on and puts the
        // adapter in select mode before selecting the tapped row. The title is redrawn last, so
        // its count includes that row, e.g. "(1)".
        if (selectMode) return;
        selectMode = !selectMode;
        adapter.setSelectMode(selectMode);
        if (selectMode) {
            adapter.selectItem(position);
        }
        setSelectMode(selectMode);
    }

    /**
     * Redraws the normal title bar, and the delete button hides with its layout.
     */
    private void cancelSelect(View v) {
        selectMode = false;
        adapter.setSelectMode(selectMode);
        setSelectMode(selectMode);
    }

    private void selectAll(View v) {
        adapter.selectAllItems();
    }

    private void editGroupName(View v) {
        Intent intent = new Intent(this, FavoriteNameActivity.class);
        intent.putExtra("id", presenter.getGroup().getGroupId());
        intent.putExtra("name", presenter.getGroup().getGroupName());
        // The rename result comes back through onActivityResult, which rereads the group name from
        // the presenter.
        startActivityForResult(intent, 110);
    }

    private void confirmDelete(View v) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(com.mm.android.mobilecommon.R.string.fav_delete_tips);
        builder.setPositiveButton(R.string.common_confirm, (d, which) -> removeSelectedChannels(d, which))
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    private void removeSelectedChannels(CommonAlertDialog dialog, int which) {
        List<ChannelItem> items = adapter.getSelectedItems();
        // Collects the selected rows' channel ids in the order getSelectedItems returns them. For
        // example, rows with ids 4 and 9 give [4, 9], which go to presenter.updateChannelIds
        // before the adapter reloads.
        int[] channels = new int[items.size()];
        int index = 0;
        for (ChannelItem item : items) {
            int channelId = item.getChannelId();
            channels[index++] = channelId;
        }
        presenter.updateChannelIds(channels);
        adapter.setData(presenter.getChannelItems());
        dialog.cancel();
        // After deletion the screen and its rows return to normal mode, which restores the detail
        // title and hides the delete button.
        selectMode = false;
        adapter.setSelectMode(selectMode);
        setSelectMode(selectMode);

        ((TextView) findViewById(R.id.link_channel)).setText(
                getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel)
                        + " (" + presenter.getGroup().getChannelIds().size() + ")");

        // The placeholder follows the group's channel ids, as in showChannelCount.
        if (presenter.getGroup().getChannelIds().size() == 0) {
            listView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionChanged() {
        // Selection changes outside selection mode are ignored. The title shows the count, e.g.
        // "(2)". The delete button is enabled at full alpha for one or more selected rows and
        // disabled at 0.2 alpha for none.
        if (selectMode) {
            titleCenter.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + adapter.getSelectedItems().size() + ")");
            if (adapter.getSelectedItems().size() == 0) {
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.2f);
            } else {
                nextButton.setEnabled(true);
                nextButton.setAlpha(1);
            }
        }
    }
}
