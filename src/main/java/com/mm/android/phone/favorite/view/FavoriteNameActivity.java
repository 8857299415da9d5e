/*
 * Lets the user rename an existing group. The intent's id and name extras fill the editor, and
 * typed punctuation is stripped as it arrives. Saving checks the new name with GroupManager before
 * writing it and returning RESULT_OK. onCreate must run initView before initData, because initData
 * writes into the editor that initView looks up. Leaving through the title's left text or the back
 * key goes through cancelAndCleanup, which deletes the group when an id arrived without a name, as
 * FavoriteTreeActivity's Next button launches this screen.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNameActivity extends BaseActivity{
    private ClearPasswordEditText nameEditText;
    private String groupName;
    private int groupId;
    private int deviceType;

    private void initData() {
        // -1 marks a missing id; cancelAndCleanup deletes only when the id differs from it.
        groupId = getIntent().getIntExtra("id", -1);
        groupName = getIntent().getStringExtra("name");
        deviceType = getIntent().getIntExtra("deviceType", 0);
        if (groupName != null) {
            nameEditText.setText(groupName);
            // Puts the cursor after the prefilled name so typing appends to it.
            nameEditText.setSelection(nameEditText.length());
        }
    }

    private void initView() {
        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setVisibility(View.GONE);
        TextView leftView = (TextView) findViewById(R.id.title_left_text);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndCleanup();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_name));

        TextView saveTxt = (TextView) findViewById(com.mm.android.mobilecommon.R.id.title_right_text);
        saveTxt.setText(getString(com.mm.android.mobilecommon.R.string.common_save));
        saveTxt.setVisibility(View.VISIBLE);
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupname = nameEditText.getText().toString();
                if (groupname != null && groupname.length() > 0) {
                    // An unchanged name skips validation and storage and finishes without
                    // setResult, so the caller gets the default RESULT_CANCELED.
                    if (!groupname.equals(groupName))
                    {
                        // A false result means the name is already taken; the screen stays open so
                        // the user can change it.
                        if (!GroupManager.instance().volidateGroupName(groupname)) {
                            showToast(com.mm.android.mobilecommon.R.string.common_name_exist, 0);
                            return;
                        }
                        // Only the id and the new name are filled in, and that pair is all this
                        // screen passes to updateGroupName.
                        Group temp = new Group();
                        temp.setGroupId(groupId);
                        temp.setGroupName(groupname);
                        GroupManager.instance().updateGroupName(temp);
                        setResult(RESULT_OK);

                    }
                    finish();
                } else {
                    // Empty input keeps the screen open with a prompt to enter a name.
                    showToast(com.mm.android.mobilecommon.R.string.common_name_input, 0);
                }
            }
        });

        // name
        nameEditText = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.name_text);

        nameEditText.setNeedEye(false);
        showSoftInputFromWindow(nameEditText);

        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = nameEditText.getText().toString();
                String filterStr = filterIllegalChars(str);
                // Replacing the text re-enters this listener, but the second pass sees
                // already-filtered text and stops, so the toast shows once. Example: typing "a#b"
                // leaves "ab".
                if (!str.equals(filterStr)) {
                    nameEditText.setText(filterStr);
                    Toast.makeText(FavoriteNameActivity.this, com.mm.android.mobilecommon.R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                // setText leaves the cursor at the start, so this moves it back to the end after
                // every change.
                nameEditText.setSelection(nameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void cancelAndCleanup(){
        setResult(RESULT_CANCELED);
        // finish only schedules closing, so the lookup and deletion below still run.
        finish();
        Intent intent = getIntent();
        String oldName = intent.getStringExtra("name");
        // An id with no name extra is how FavoriteTreeActivity's Next button opens this screen, so
        // backing out removes that group.
        if (groupId != -1 && oldName == null) {
            GroupManager.instance().delGroupById(groupId);
        }
    }

    private String filterIllegalChars(String value) {
        // Character class of ASCII and full-width punctuation; every match is removed rather than
        // rejected.
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.replaceAll("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_name);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int key_code, KeyEvent event) {
        switch (key_code) {
        case KeyEvent.KEYCODE_BACK:
            cancelAndCleanup();
            // Returning false without calling super skips the default back handling, because
            // cancelAndCleanup has already set the result and finished.
            return false;
        }
        return super.onKeyDown(key_code, event);
    }
}
