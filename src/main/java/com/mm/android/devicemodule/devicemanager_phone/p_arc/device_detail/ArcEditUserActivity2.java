/*
 * Edits one ARC user of a device. initBundle takes the device and user from the launch bundle,
 * initView wires the name, password and duress-code fields, the swipe-to-delete card list and the
 * authority screen, and initData shows the user's cards. Save is enabled only while three flags
 * all hold: a non-blank name, a password or at least one card, and a non-empty authority list.
 * Saving writes the trimmed fields into the same user object and sends it through
 * ArcCardPresenter. Deleting a card removes it from the user's card list first and then sends the
 * shortened list; the ArcCardView2 callbacks below update the screen with the results.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talberel.huadesign.button.HDButton;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcCardPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.GateWayNameInputFilter;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.base.views.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import app.contract.ArcCardView2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.res2.DimenRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * The user object is edited in place by saves, card deletes and authority results, so each
 * presenter call sends its current state.
 */
public class ArcEditUserActivity2 extends AbstractMultiPresenterActivity implements View.OnClickListener, ArcCardView2 {


    private LinearLayout cardLayout;
    private SwipeRecyclerView cardRecyclerView;
    private ArcCardAdapter cardAdapter;

    private ClearPasswordEditText usernameEditText;
    private ClearPasswordEditText passwordEditText;
    private ClearPasswordEditText duressPasswordEditText;
    private HDButton saveButton;

    private ArcUserBean user;
    private DeviceEntity device;

    @InjectPresenter
    private ArcCardPresenter arcCardPresenter;


    /**
     * All three start false, so Save stays disabled until each condition is confirmed by initView,
     * a text listener or an authority result.
     */
    private Boolean usernameValid = false;
    private Boolean passwordValid = false;
    private Boolean authorityValid = false;

    /**
     * These hold the card removed by the last confirmed delete, so onAddSuccess can put it back at
     * its old index; hideCards resets them.
     */
    private int selectedPosition;
    private String selectedCard;


    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_edit_user_2);
    }

    @Override
    protected void initView() {
        initTitle();
        // The authority flag is preset from the incoming user, because the authority screen may
        // never be opened.
        if (user != null && user.getAuthorityList() != null && user.getAuthorityList().size() > 0) {
            authorityValid = true;
        }
        // A user who already has a card counts as having a credential, so the password field may
        // stay empty.
        if (user != null && user.getCard().size() > 0){
            passwordValid = true;
        }
        saveButton = (HDButton) findViewById(IdRes2.btn_save);
        // The button stays disabled until updateSaveButton recomputes it from the flags.
        saveButton.setEnabled(false);
        cardLayout= (LinearLayout) findViewById(IdRes2.ll_card);

        cardRecyclerView = (SwipeRecyclerView) findViewById(IdRes2.rv_card);

        usernameEditText = (ClearPasswordEditText) findViewById(IdRes2.device_edit_username);
        usernameEditText.setFilters(new InputFilter[] {new GateWayNameInputFilter(), new NameLengthFilter(31)});//目前限制长度31

        passwordEditText = (ClearPasswordEditText) findViewById(IdRes2.cpet_device_edit_user_pwd);
        passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);// 这里是数字键盘，密码只限制输入数字

        duressPasswordEditText = (ClearPasswordEditText) findViewById(IdRes2.cpet_device_edit_user_holding_code);
        duressPasswordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Listeners are attached before the stored values are written into the fields below, so
        // they are in place when those writes happen.
        bindEvent();

        // Unlike the checks above, these lines read user without a null test, so the bundle must
        // have supplied it.
        usernameEditText.setText(user.getName());
        passwordEditText.setText(user.getPassword());
        duressPasswordEditText.setText(user.getDuressPassword());


        cardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置监听器。
        cardRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Each row gets a single delete item in the right menu, filling the row's height.
                int width = getResources().getDimensionPixelSize(DimenRes.dp_75);
                SwipeMenuItem deleteItem = new SwipeMenuItem(ArcEditUserActivity2.this).setBackground(DrawableRes2.selector_red)
                        .setImage(DrawableRes2.common_body_leftslide_delete_n)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        // 菜单点击监听。
        cardRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {

            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
                // Nothing is removed until the user confirms; Cancel only closes the dialog.
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(ArcEditUserActivity2.this);
                builder.setMessage(StringRes.common_msg_del_confirm);
                builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        menuBridge.closeMenu();
                        int direction = menuBridge.getDirection(); //right -1
                        int menuPosition = menuBridge.getPosition();
                        if (direction == -1) {
                            // The card is read from the adapter by position and then removed from
                            // the user's list by value. Example: cards [A, B, C] with B swiped at
                            // position 1 gives selectedPosition 1, selectedCard B, and [A, C] sent
                            // to the device.
                            String card = cardAdapter.getCardAt(position);
                            selectedPosition = position;
                            selectedCard = card;
                            if (user.getCard().contains(card)){
                                user.getCard().remove(card);
                                arcCardPresenter.updateUserCards(device.getSN(), device.getUserName(), device.getRealPwd(), user);
                                showProgressDialog(StringRes.common_msg_wait,false);
                            } else {
                                // A card shown in the list but absent from the user's list gets a
                                // failure toast and no request.
                                showToastInfo(StringRes.device_function_control_failed);
                            }
                        }
                    }
                });
                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                        dialog.cancel();

                    }
                });
                builder.show();
            }
        });
        // The adapter starts empty; initData or showCardNumbers gives it data.
        cardAdapter = new ArcCardAdapter(this);
        cardRecyclerView.setAdapter(cardAdapter);

        findViewById(IdRes2.dtv_arc_user_arming_authority).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ArcEditUserActivity2.this, CreateArcAuthorityActivity.class);
                intent.putExtra(AppConstant.DEVICE, device);
                // The casts need the lists to be ArrayList instances or null, since the extras are
                // sent as Serializable.
                intent.putExtra("Arc_AuthorityStatusList", (ArrayList) user.getAuthorityList());
                intent.putExtra("Arc_CalvaZaList2", (ArrayList) user.getSubSystems());
                // Request code 10001 is the one matched in onActivityResult.
                goToActivityForResult(intent, 10001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the user and the flags untouched.
        if (requestCode == 10001 && resultCode == RESULT_OK){
            if (user != null){
                user.setAuthorityList((ArrayList) data.getSerializableExtra("Arc_AuthorityStatusList"));
            }
            // The room list is read back under "Arc_CalvaZaList", not the key it was sent under.
            ArrayList<AreaRoomBean> roomList = (ArrayList<AreaRoomBean>) data.getSerializableExtra("Arc_CalvaZaList");
            // Only rooms marked multi-selected are kept. Example: rooms 1 (selected), 2 (not) and
            // 3 (selected) give [1, 3].
            List <Integer> ids = new ArrayList<>();
            if (roomList != null) {
                for (AreaRoomBean roomBean : roomList) {
                    if (roomBean.isMulSelected()) {
                        ids.add(roomBean.getId());
                    }
                }
            }
            // The id list replaces the user's subsystems, so a missing room list or no selection
            // sets an empty list.
            user.setSubSystems(ids);

            // authorityValid follows the returned authority list; an empty authority list
            // returned here clears the flag.
            authorityValid = user != null && user.getAuthorityList() != null && user.getAuthorityList().size() > 0;
            updateSaveButton(usernameValid, passwordValid, authorityValid);

        }
    }

    private void bindEvent() {
        saveButton.setOnClickListener(this);
        usernameEditText.setTextChangeListener(new ClearPasswordEditText.ITextChangeListener() {
            @Override
            public void afterChanged(EditText editText, Editable s) {

            }

            @Override
            public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

                // Blank names do not count: "   " trims to empty and sets the flag false.
                usernameValid = (s == null || !StringUtils.notNullNorEmpty(s.toString().trim())) ? false : true;
                updateSaveButton(usernameValid, passwordValid, authorityValid);
            }
        });
        passwordEditText.setTextChangeListener(new ClearPasswordEditText.ITextChangeListener() {
            @Override
            public void afterChanged(EditText editText, Editable s) {
            }

            @Override
            public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

                // This is checked on each keystroke against the current card list, so with cards
                // present, clearing the password keeps Save available.
                if (user != null && user.getCard().size() > 0){
                    passwordValid = true;
                } else {
                    passwordValid = (s == null || !StringUtils.notNullNorEmpty(s.toString().trim())) ? false : true;
                }
                updateSaveButton(usernameValid, passwordValid, authorityValid);
            }
        });
    }

    private void updateSaveButton(Boolean usernameValidFlag, Boolean passwordValidFlag, Boolean authorityValidFlag) {
        // Example: name "Ann", empty password with no cards, and one authority entry give true,
        // false, true, so the button stays disabled.
        saveButton.setEnabled(usernameValidFlag && passwordValidFlag && authorityValidFlag);
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        // Either key may be missing, which leaves device or user null.
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = (DeviceEntity) bundle.getSerializable(AppConstant.DEVICE);
        }
        if (bundle != null && bundle.containsKey("Arc_User_Bean")) {

            user = (ArcUserBean) bundle.getSerializable("Arc_User_Bean");
        }
    }

    @Override
    protected void initData() {
        // The card section shows only when the user already has cards.
        if(user.getCard().size()>0){
            cardLayout.setVisibility(View.VISIBLE);
            cardAdapter.setCards(user.getCard());
        }else{
            cardLayout.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        // 取消
        ImageView btnCancel = (ImageView) findViewById(IdRes2.title_left_image);
        btnCancel.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        btnCancel.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(IdRes2.title_center);
        titleTextView.setText(user != null ? user.getName() : "");

        ImageView btnNext = (ImageView) findViewById(IdRes2.title_right_image);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(this);
        // The right title icon opens the add-card screen, through onClick.
        btnNext.setBackground(getResources().getDrawable(DrawableRes2.selector_home_menu_add_device));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        }else if(id == IdRes2.title_right_image){
            goToAddCard();
        }else if(id == IdRes2.btn_save){
            // Each field is trimmed before it is stored, so "1234 " is saved as "1234".
            user.setName(usernameEditText.getText().toString().trim());
            user.setDuressPassword(duressPasswordEditText.getText().toString().trim());
            user.setPassword(passwordEditText.getText().toString().trim());
            arcCardPresenter.updateUser(device.getSN(),device.getUserName(),device.getRealPwd(), user);
            showProgressDialog(StringRes.common_msg_wait, false);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The code is compared ignoring case.
        if ("device_arc_add_card_success".equalsIgnoreCase(event.getCode())){
            // The same event is posted after a card removal in hideCards.
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_relay_enable", new Bundle()));
            refreshUserCards();
        }
    }

    public void refreshUserCards(){
        // The user id is sent as a string; the progress dialog is hidden again by a view callback
        // such as showCardNumbers.
        arcCardPresenter.getUserCards(device, String.valueOf(user.getId()));
        showProgressDialog(StringRes.common_msg_wait, false);
    }

    private void goToAddCard(){
        // Without both objects there is nothing to pass, so the tap is ignored.
        if (device == null || user == null){
            return;
        }
        Bundle bundle = new Bundle();
        // These are the same keys that initBundle reads in this screen.
        bundle.putSerializable("Arc_User_Bean", user);
        bundle.putSerializable(AppConstant.DEVICE, device);
        goToActivity(ArcAddNewCardActivity.class, bundle);

    }

    @Override
    public void showCards(List<ArcCardBean> cards) {

    }

    @Override
    public void showCardNumbers(List<String> cardNumbers) {
        hideProgressDialog();
        // The fetched numbers become the user's card list. A null or empty result hides the
        // section, and a null result leaves the adapter's old list in place because setCards
        // ignores null.
        user.setCard(cardNumbers);
        if (cardNumbers != null && cardNumbers.size() > 0){
            cardLayout.setVisibility(View.VISIBLE);
            cardAdapter.setCards(cardNumbers);
        }else{
            cardLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAddSuccess() {
        hideProgressDialog();
        // The recorded card is re-inserted only if it is missing. Example: after B was removed
        // from [A, C] at index 1, the list becomes [A, B, C] again.
        if (!TextUtils.isEmpty(selectedCard) && !user.getCard().contains(selectedCard)){
            user.getCard().add(selectedPosition, selectedCard);
        }

    }

    @Override
    public void onDeleteSuccess() {
        hideProgressDialog();
        // The user-list screen is told to refresh before this screen closes.
        EventBus.getDefault().post(new DeviceManagerCommonEvent("refresh_arc_user_manager_list_action"));
        finish();
    }


    @Override
    public void hideCards() {
        hideProgressDialog();
        // The delete is finished, so the remembered card is cleared and onAddSuccess will not
        // restore it.
        selectedPosition = 0;
        selectedCard = null;
        // Rebinding redraws the list after the in-place removal and hides the section once no
        // cards remain.
        cardAdapter.setCards(user.getCard());
        if (cardAdapter.getItemCount() == 0){
            cardLayout.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_relay_enable", new Bundle()));
    }

    @Override
    public void showUsers(List<ArcUserBean> users) {

    }

    /**
     * Shows card numbers as text rows and serves the delete handler through getCardAt.
     */
    public class ArcCardAdapter extends RecyclerView.Adapter<ArcCardAdapter.ViewHolder>{

        private final LayoutInflater inflater;

        private List<String> cards;

        public ArcCardAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        public String getCardAt(int index){
            // This throws if no list has been set yet or if the index is outside the list.
            return cards.get(index);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            holder.textView.setText(cards.get(position));


        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(LayoutRes.adapter_simple_text_with_line, parent, false);
            return new ViewHolder(itemView);
        }

        public void setCards(List<String> cards2) {
            // A null list is ignored, and the previous list stays shown.
            if (cards2 == null){
                return;
            }
            // The given list is kept itself rather than copied, so later edits to it appear on the
            // next bind or notify.
            this.cards = cards2;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With no list set, the adapter reports zero rows instead of failing.
            if (cards == null || cards.size() <= 0) {
                return 0;
            }
            return cards.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Each row's layout must contain the tv_text view that onBindViewHolder fills.
                textView = (TextView) itemView.findViewById(IdRes2.tv_text);
            }
        }
    }
}
