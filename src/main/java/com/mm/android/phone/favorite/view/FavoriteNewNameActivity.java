/*
 * Creates a new favorite group from a typed name. The save button is enabled only while the editor
 * has text, and typed punctuation is stripped as it is in FavoriteNameActivity. A type extra of 51
 * or 52 hands the name and the channel_id extra to the DialogPresenter, and the DialogView
 * callbacks then set the result. Any other type builds the group here from the leaf elements of
 * the datas list and finishes with RESULT_OK. Leaving by the title's left image finishes without a
 * result.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import contract.DialogContract;
import contract.DialogView;

import app.presenter.DialogPresenter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.AppContext;

public class FavoriteNewNameActivity<T extends DialogContract> extends BaseMvpActivity implements DialogView
{
    /**
     * Filled from the datas extra and read only on the regular save path, so it must be present
     * for types other than 51 and 52.
     */
    private List<ListElement> channelList;

    private ClearPasswordEditText nameEditText;

    /**
     * Chooses the save path, and on the regular path becomes the new group's device type.
     */
    private int groupType;

    private int deviceType;

    private RoundTextView saveButton;

    @Override
    public void onIntent(Intent data)
    {
        // A null intent leaves the screen open with no result set.
        if(data != null)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onConfirm()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancel()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected DialogContract presenter;

	@Override
	protected void initData() {
        channelList = (List<ListElement>) getIntent().getSerializableExtra("datas");
        groupType = getIntent().getIntExtra("type", 0);
        deviceType = getIntent().getIntExtra("deviceType", 0);
	}

	@Override
	protected void initLayout() {
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.fav_name);
	}

	@Override
	protected void initPresenter() {
        presenter = new DialogPresenter<>(this);
	}

	@Override
	protected void initView() {
	    ImageView leftImg = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
	    leftImg.setOnClickListener(new View.OnClickListener()
        {
	        @Override
	        public void onClick(View v)
	        {
	            // No setResult here, so the caller sees the default RESULT_CANCELED.
	            finish();
	        }
	    });
	    
	    TextView title = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
	    title.setText(getResources().getString(R.string.fav_name));

        saveButton = (RoundTextView) findViewById(R.id.title_right_text_round);
	    saveButton.setVisibility(View.VISIBLE);
        // Starts disabled; the text watcher enables it once the editor has text, including the
        // name prefilled at the end of this method.
        saveButton.setEnabled(false);
        ImageView imageView = (ImageView) findViewById(R.id.title_right_image);
        imageView.setVisibility(View.GONE);
	    saveButton.setOnClickListener(new View.OnClickListener()
        {
	        @Override
	        public void onClick(View v)
	        {
	            String groupname = nameEditText.getText().toString();
	            int length = groupname.length();
	            if(length > 0)
	            {
	                // A false result means the name is taken, so nothing is saved and the screen
	                // stays open.
	                if(!GroupManager.instance().volidateGroupName(groupname))
	                {
	                    showToastInfo(R.string.common_name_exist, 0);
	                    return;
	                }
	                // 51 and 52 map to action types 0 and 1. Both return without finishing, so the
	                // screen stays open until a DialogView callback closes it.
	                if(groupType == 51)
	                {
	                    saveGroupForChannel(groupname,0);
	                    return;
	                }
	                else if(groupType == 52){
	                    saveGroupForChannel(groupname,1);
	                    return;
	                }
	                else
	                {
	                    Group group= new Group();
    	                group.setGroupName(groupname);
    	                group.setDevType(groupType);
	                    // The returned id is used to reload the stored group, whose channel map is
	                    // then filled and written back with updateGroup.
	                    int id = GroupManager.instance().addGroupBackId(group);
	                    Group backGroup = GroupManager.instance().getGroupById(id, FavoriteNewNameActivity.this, AppContext
                                                              .getAccountProvider().getUsername(3));
	                    int size = channelList.size();
	                    for(int i = 0; i < size; ++i)
	                    {
	                        ListElement listElement = channelList.get(i);
	                        // Only leaves become channels, and parent nodes are skipped. Example:
	                        // a device node with two channels adds two entries, each keyed by
	                        // channel id, with a value like "Cam1-NVR" built from the name and
	                        // parent name.
	                        if(!listElement.isMhasChild())
	                        {
	                            backGroup.getChannelMap().put(listElement.getId(), listElement.getName() + "-"
	                                    + listElement.getParentName());
	                        }
	                    }
	                    GroupManager.instance().updateGroup(backGroup);
	                    setResult(RESULT_OK);
	                    finish();
	                }  
	            }
	            else
	            {
                    showToastInfo(R.string.common_name_input, 0);
	            }
	        }
	    });

	    nameEditText = (ClearPasswordEditText) findViewById(R.id.name_text);
	    nameEditText.setNeedEye(false);
        showSoftInputFromWindow(nameEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = nameEditText.getText().toString();
                // The enabled state is recomputed on every pass. Typing only "#" filters to "",
                // the setText below re-enters this listener with empty text, and the button ends
                // disabled.
                if (str.length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
                String filterStr = filterIllegalChars(str);
                if (!str.equals(filterStr)) {
                    nameEditText.setText(filterStr);
                    Toast.makeText(FavoriteNewNameActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG)
                            .show();
                }
                nameEditText.setSelection(nameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting the old name fires the watcher, which enables the save button.
        String oldName = getIntent().getStringExtra("name");
        if (oldName != null) {
            nameEditText.setText(oldName);
            nameEditText.setSelection(nameEditText.length());
        }
	}

	private void saveGroupForChannel(String name,int actionType){
	    // Repeats the caller's non-empty rule so this method can be called on its own.
	    if(TextUtils.isEmpty(name)){
	        showToastInfo(R.string.common_name_input, 0);
	        return ;
	    }
	    // -1 when the caller passed no channel id; it is handed on unchanged.
	    int id = getIntent().getIntExtra("channel_id",-1);
	    if(actionType == 0){
	        presenter.addGroup(name, id, 0);
	    }else if(actionType == 1){
	        presenter.addGroup(name, id, 1);;
	    }
	    hideSoftKeyBoard();
	    Intent intent = new Intent();
	    intent.putExtra("groupName", name);
	    // Hands the presenter an intent carrying the name under groupName; onIntent is the view
	    // method that sets such an intent as RESULT_OK data and finishes.
	    presenter.deliverResult(intent);
	}

    /**
     * Same character class as FavoriteNameActivity's filter; change both together so the two
     * screens accept the same names.
     */
    private String filterIllegalChars(String value) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.replaceAll("");
    }

}
