/*
 * Collects a new user's name, numeric password, optional numeric duress code, and the authorities
 * and areas chosen on a second screen, then sends the user through ArcCardPresenter.updateUser.
 * Three flags track the required inputs: the name and password text listeners set two of them, and
 * the result from CreateArcAuthorityActivity sets the third. Every change calls updateSaveEnabled,
 * so Save is enabled only while all three flags are true. The authority and area lists go into the
 * picker screen and are replaced by what it returns under request code 10001. When the screen is
 * opened with isFromAssociated set, the password counts as filled from the start.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talberel.huadesign.button.HDButton;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcCardPresenter;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.contract.ArcCardView2;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class ArcAddNewUserActivity2 extends AbstractMultiPresenterActivity implements View.OnClickListener, ArcCardView2 {

    /**
     * Read from the bundle; passed on to the picker screen, and its SN, user name and real
     * password are the credentials for updateUser.
     */
    private DeviceEntity device;
    private ClearPasswordEditText usernameEdit;
    private ClearPasswordEditText pwdEdit;
    private ClearPasswordEditText holdingCodeEdit;
    private HDButton saveButton;
    /**
     * Stays null until the picker first returns. It is passed back into the picker on each later
     * visit, so the picker receives the previous choices.
     */
    private ArrayList<String> authorityStatusList;
    /**
     * Areas returned by the picker; on save, only entries with isMulSelected contribute their id
     * to the sub-system list.
     */
    private ArrayList<AreaRoomBean> areaRoomList;
    @InjectPresenter
    private ArcCardPresenter arcCardPresenter;
    /**
     * These boxed flags all start false and are combined only in updateSaveEnabled, where they are
     * unboxed.
     */
    private Boolean nameFilled = false;
    private Boolean pwdFilled = false;
    private Boolean authorityFilled = false;
    /**
     * True when opened from ArcCardAssociatedUserActivity; it makes the password optional for
     * enabling Save.
     */
    private boolean fromAssociated = false;

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_add_new_user_2);
    }

    @Override
    protected void initView() {
        initTitle();
        Bundle bundle = getBundle();
        if(bundle != null) {
            device = (DeviceEntity) bundle.getSerializable(AppConstant.DEVICE);
            // The flag defaults to false when the key is absent, so a normal launch requires a
            // password.
            fromAssociated = bundle.getBoolean("isFromAssociated",false);
            if(fromAssociated) {
                pwdFilled = true;
            }
        }
        findViewById(IdRes2.dtv_arc_user_arming_authority).setOnClickListener(this);

        saveButton = (HDButton)findViewById(IdRes2.btn_save);
        saveButton.setOnClickListener(this);
        usernameEdit = (ClearPasswordEditText)findViewById(IdRes2.device_edit_username);
        // Names pass GateWayNameInputFilter and are capped by NameLengthFilter at 31.
        usernameEdit.setFilters(new InputFilter[]{new GateWayNameInputFilter(), new NameLengthFilter(31)});
        pwdEdit = (ClearPasswordEditText)findViewById(IdRes2.cpet_device_edit_user_pwd);
        // The password and the duress code both accept only the number input type.
        pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        holdingCodeEdit = (ClearPasswordEditText)findViewById(IdRes2.cpet_device_edit_user_holding_code);
        holdingCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Save starts disabled; it turns on only after the name, password and authority conditions
        // have all been reported as met.
        saveButton.setEnabled(false);
        bindEvent();
    }

    @Override
    protected void initData() {

    }

    private void bindEvent() {
        usernameEdit.setTextChangeListener(new ClearPasswordEditText.ITextChangeListener() {
            @Override
            public void onTextChanged(EditText v, CharSequence s, int start, int before, int count) {
                // The text is trimmed before the check, so a name of only spaces, such as "   ",
                // leaves nameFilled false.
                nameFilled = (s != null && StringUtils.notNullNorEmpty(s.toString().trim()));
                updateSaveEnabled(nameFilled, pwdFilled, authorityFilled);
            }

            @Override
            public void beforeChanged(EditText v, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterChanged(EditText v, Editable s) {

            }
        });

        pwdEdit.setTextChangeListener(new ClearPasswordEditText.ITextChangeListener() {
            @Override
            public void onTextChanged(EditText v, CharSequence s, int start, int before, int count) {
                // In associated mode any edit, even clearing the field, keeps pwdFilled true.
                if(fromAssociated) {
                    pwdFilled = true;
                } else {
                    pwdFilled = (s != null && StringUtils.notNullNorEmpty(s.toString().trim()));
                }
                updateSaveEnabled(nameFilled, pwdFilled,authorityFilled);
            }

            @Override
            public void beforeChanged(EditText v, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterChanged(EditText v, Editable s) {

            }
        });
    }
    private void initTitle(){
        ImageView backButton = (ImageView) findViewById(IdRes2.title_left_image);
        backButton.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backButton.setOnClickListener(this);

        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.text_arc_add_new_user);
    }

    /**
     * Plain AND of the three flags; for example, name true, password true and authority false
     * leaves Save disabled.
     */
    private void updateSaveEnabled(Boolean name, Boolean pwd, Boolean authority) {
        saveButton.setEnabled(name && pwd && authority);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10001:
                if(resultCode == Activity.RESULT_OK){
                    // Both lists are overwritten with the returned extras through unchecked casts;
                    // any earlier selection is replaced, not merged.
                    authorityStatusList =  (ArrayList<String>)data.getSerializableExtra("Arc_AuthorityStatusList");
                    areaRoomList =  (ArrayList<AreaRoomBean>)data.getSerializableExtra("Arc_CalvaZaList");
                    // A missing or empty list sets authorityFilled to false.
                    authorityFilled = (authorityStatusList != null && authorityStatusList.size() > 0);
                    updateSaveEnabled(nameFilled, pwdFilled, authorityFilled);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.title_left_image){
            finish();
        }else if(id == IdRes2.dtv_arc_user_arming_authority) {
            // Opens the authority picker with the current lists and device; its answer arrives in
            // onActivityResult under 10001.
            Intent intent = new Intent(this, CreateArcAuthorityActivity.class);
            intent.putExtra("Arc_AuthorityStatusList",authorityStatusList);
            intent.putExtra("Arc_CalvaZaList",areaRoomList);
            intent.putExtra(AppConstant.DEVICE,device);
            goToActivityForResult(intent,10001);
        } else if (id == IdRes2.btn_save) {
            List<Integer> selectedIDs = new ArrayList<>();
            // Building and sending the user happens only inside this check, so a Save tap before
            // an area list has come back does nothing.
            if(areaRoomList != null){
                for(AreaRoomBean bean : areaRoomList){
                    if(bean.isMulSelected()){
                        selectedIDs.add(bean.getId());
                    }
                }
                ArcUserBean user = new ArcUserBean();
                // The name and password are sent untrimmed; trimming is used only for the enable
                // checks. The duress code may be empty.
                user.setName(usernameEdit.getText().toString());
                user.setPassword(pwdEdit.getText().toString());
                user.setDuressPassword(holdingCodeEdit.getText().toString());
                user.setAuthorityList(authorityStatusList);
                user.setSubSystems(selectedIDs);
                // The wait dialog is shown after the request is issued; onAddSuccess or
                // onDeleteSuccess hides it.
                arcCardPresenter.updateUser(device.getSN(), device.getUserName(), device.getRealPwd(), user);
                showProgressDialog(StringRes.common_msg_wait, false);
            }
        }
    }

    /**
     * The card-list callbacks of ArcCardView2 are left empty on this screen.
     */
    @Override
    public void showUsers(List<ArcUserBean> users) {

    }

    @Override
    public void showCards(List<ArcCardBean> cards) {

    }

    @Override
    public void showCardNumbers(List<String> numbers) {

    }

    @Override
    public void hideCards() {

    }

    @Override
    public void onAddSuccess() {
        // Hides the dialog but keeps the screen open.
        hideProgressDialog();
    }

    @Override
    public void onDeleteSuccess() {
        // Hides the dialog and closes the screen.
        hideProgressDialog();
        finish();
    }
}
