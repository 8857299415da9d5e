/*
 * Shows a device's channels as a selectable tree for a favorite group. FavoriteTreeEditPresenter
 * reads the intent and supplies the device, channels and save logic, while TreeAdapter renders the
 * rows and reports selection changes back here. In add mode the bottom Next button saves the
 * selection and opens FavoriteNameActivity for the group id, and only a RESULT_OK from it closes
 * this screen. In any other mode the title's save text saves through the presenter, which reports
 * back through onSaveResult. Every close path runs onBeforeFinish first, and cancelling in add
 * mode deletes the group.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import app.contract.FavoriteTreeEditContract;
import app.contract.FavoriteTreeEditView;

import app.presenter.FavoriteTreeEditPresenter;

import java.util.List;

import z7.TreeAdapter;

public class FavoriteTreeActivity<T extends FavoriteTreeEditContract> extends BaseMvpActivity implements FavoriteTreeEditView, View.OnClickListener, AdapterView.OnItemClickListener,
        TreeAdapter.SelectionListener {

    private ListView listView;

    /**
     * Protected so subclasses that override createAdapter can install their own adapter.
     */
    protected TreeAdapter adapter;

    private TextView channelCountText;

    private Button nextButton;

    private TextView rightText;

    protected FavoriteTreeEditContract presenter;

    @Override
    public void onSelectionChanged() {
        // Counts only leaf elements, so selecting a device and its two channels shows "Next (2)",
        // not 3.
        int size = 0;
        List<ListElement> selected = adapter.getSelected();
        for (int i = 0; i < selected.size(); i++) {
            ListElement element = selected.get(i);
            if (element.isMhasChild()) {
                continue;
            }
            ++size;
        }
        // With nothing selected, Next and save are disabled and dimmed to 0.3 alpha, matching the
        // start state set in initView.
        if (size == 0) {
            nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (0)");
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
            rightText.setEnabled(false);
            rightText.setAlpha(0.3f);
        } else {
            nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (" + size + ")");
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
            rightText.setEnabled(true);
            rightText.setAlpha(1f);
        }
        // The title count comes from the adapter, not from size, and is refreshed only for device
        // type 0, as in initData.
        int count = adapter.getChannelCount();
        if (presenter.getDevice().getDevType()== 0) {
            channelCountText.setText(getResources().getString(R.string.fav_choose_channel) + "(" + count + ")");
        }
    }

    @Override
    public void showList(List<ListElement> channels) {
        // The adapter is created on the first list and reused for later ones; both branches
        // reattach it to the list view.
        if (adapter == null) {
            createAdapter();
            adapter.setData(channels);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(channels);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onSaveResult(int resultCode) {
        // resultCode comes from the presenter and is passed through unchanged.
        setResult(resultCode);
        onBeforeFinish();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code used by the Next button. A cancelled name screen leaves this one
        // open so the selection can still change.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onBeforeFinish();
            finish();
        }
    }
    
    /**
     * Overridable hook; it reads the channels and device from the presenter at creation time.
     */
    protected void createAdapter(){
        adapter = new TreeAdapter(this, com.mm.android.direct.EasyViewerPro.R.layout.device_item, presenter.getChannels(), presenter.getDevice(), this);
    }
    
    /**
     * Empty here; subclasses use it for work that must happen before any of this screen's finish
     * calls.
     */
    protected void onBeforeFinish() {
    }

    private void cancelAndCleanup() {
        setResult(RESULT_CANCELED);
        onBeforeFinish();
        finish();
        
        // Only add mode deletes anything, and only when a groupId extra other than -1 was passed.
        boolean isAdd = "add".equals(getIntent().getStringExtra("type"));
        if (isAdd) {
            int groupId = getIntent().getIntExtra("groupId", -1);
            if (groupId != -1) {
                GroupManager.instance().delGroupById(groupId);
            }
        }
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter before getDevice is read below.
        presenter.dispatchIntentData(getIntent());
        rightText.setText(getResources().getString(R.string.device_force_change_pwd_save));
        if (presenter.getDevice().getDevType() == 0) {
            // adapter is assigned only through showList and createAdapter, so showList must have
            // run by this point.
            int count = adapter.getChannelCount();
            channelCountText.setText(getResources().getString(R.string.fav_choose_channel) + "(" + count + ")");
        } else {
            channelCountText.setText(getResources().getString(R.string.fav_choose_channel));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.favorite_channel_list);
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteTreeEditPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
        leftImg.setOnClickListener(this);
        channelCountText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        ImageView imageView = (ImageView) findViewById(R.id.title_right_image);
        imageView.setVisibility(View.GONE);
        rightText = (TextView) findViewById(R.id.title_right_text);
        // Edit mode shows save in the title. Add mode makes it INVISIBLE, so it still holds its
        // space, and uses Next instead.
        boolean isAdd = "add".equals(getIntent().getStringExtra("type"));
        if (!isAdd) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
        rightText.setOnClickListener(this);
        // Stays disabled until onSelectionChanged sees at least one leaf selected.
        rightText.setEnabled(false);
        rightText.setAlpha(0.3f);
        listView = (ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.fav_list);
        listView.setOnItemClickListener(this);
        findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_tag).setVisibility(View.VISIBLE);
        nextButton = (Button) findViewById(com.mm.android.direct.EasyViewerPro.R.id.next_btn);
        isAdd = "add".equals(getIntent().getStringExtra("type"));
        if (!isAdd) {
            findViewById(com.mm.android.direct.EasyViewerPro.R.id.next_btn_layout).setVisibility(View.GONE);
        } else {
            findViewById(com.mm.android.direct.EasyViewerPro.R.id.next_btn_layout).setVisibility(View.VISIBLE);
        }
        nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (0)");
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);
        nextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) { 
                // The selection is stored before the name screen opens. That screen receives the
                // id with no name, which makes its cancel path delete the group.
                presenter.saveSelection(adapter.getSelected());
                Intent intent = new Intent(FavoriteTreeActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("groupId", -1));
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
            cancelAndCleanup();
            break;
        case R.id.title_right_text:
            // Edit-mode save; the presenter reports the outcome through onSaveResult.
            presenter.saveSelection(adapter.getSelected());
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter returns the updated list for the tapped position, and that list replaces
        // the adapter's data.
        adapter.setData(presenter.toggleSelection(adapter.getData(), position));
    }

    @Override
    public boolean onKeyDown(int key_code, KeyEvent event) {
        switch (key_code) {
        case KeyEvent.KEYCODE_BACK:
            cancelAndCleanup();
            // Back behaves like the title's back image. Returning false skips super because
            // cancelAndCleanup has already finished the screen.
            return false;
        default:
        }
        return super.onKeyDown(key_code, event);
    }
}
