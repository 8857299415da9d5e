package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcCardPresenter;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.contract.ArcCardView2;
import app.res2.DrawableRes2;

/**
 * The hub's cards (opened from the accessory list with the hub under "device"): each card with the
 * user who holds it. A long press deletes a card: it is taken off its user, and the accessory list
 * hears "device_card_delete".
 */
public class ArcCardListActivity2 extends AbstractMultiPresenterActivity implements ArcCardView2 {

    private DeviceEntity device;
    private TextView countView;
    private TextView emptyView;
    private CardAdapter adapter;
    private List<ArcUserBean> users = new ArrayList<>();
    private ArcUserBean pendingUser;
    private String pendingCardId;
    @InjectPresenter
    private ArcCardPresenter arcCardPresenter;

    @Override
    protected void initBundle() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_card_list_2);
    }

    @Override
    protected void initView() {
        CommonTitle title = findViewById(R.id.title);
        title.initView(DrawableRes2.mobile_common_title_back, 0, 0);
        title.setTitleTextCenter(getString(R.string.arc_card_list_title));
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    finish();
                }
            }
        });
        countView = findViewById(R.id.tv_card_count);
        emptyView = findViewById(R.id.tv_card_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        load();
    }

    private void load() {
        if (device == null) {
            return;
        }
        showProgressDialog();
        arcCardPresenter.loadUsers(device);
        arcCardPresenter.getCardList(device.getSN(), device.getUserName(), device.getRealPwd());
    }

    private void confirmDelete(final ArcCardBean card) {
        new CommonAlertDialog.Builder(this)
                .setMessage(getString(R.string.arc_card_delete_tip, card.cardId))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        deleteCard(card.cardId);
                    }
                })
                .show();
    }

    /** Takes the card off the user who holds it. */
    private void deleteCard(String cardId) {
        for (ArcUserBean user : users) {
            if (user.getCard() != null && user.getCard().contains(cardId)) {
                user.getCard().remove(cardId);
                pendingUser = user;
                pendingCardId = cardId;
                showProgressDialog();
                arcCardPresenter.updateUser(device.getSN(), device.getUserName(), device.getRealPwd(), user);
                return;
            }
        }
    }

    @Override
    public void showUsers(List<ArcUserBean> userList) {
        users = userList;
    }

    @Override
    public void showCards(List<ArcCardBean> cardList) {
        hideProgressDialog();
        List<ArcCardBean> cards = cardList == null ? new ArrayList<ArcCardBean>() : cardList;
        adapter.setCards(cards);
        countView.setText(getString(R.string.arc_card_count, cards.size()));
        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A user update failed (or a load did): the list stays as it is. */
    @Override
    public void onAddSuccess() {
        hideProgressDialog();
        if (pendingUser != null) {
            pendingUser.getCard().add(pendingCardId);
            pendingUser = null;
            pendingCardId = null;
        }
    }

    /** The card was taken off its user. */
    @Override
    public void onDeleteSuccess() {
        hideProgressDialog();
        pendingUser = null;
        pendingCardId = null;
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_card_delete"));
        load();
    }

    @Override
    public void hideCards() {
    }

    @Override
    public void showCardNumbers(List<String> cardNumbers) {
    }

    private class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {
        private final LayoutInflater inflater;
        private List<ArcCardBean> cards = new ArrayList<>();

        CardAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setCards(List<ArcCardBean> cards) {
            this.cards = cards;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.arc_card_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ArcCardBean card = cards.get(position);
            holder.cardId.setText(card.cardId);
            holder.userName.setText(card.userInfo);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(card);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView cardId;
            final TextView userName;

            Holder(View itemView) {
                super(itemView);
                cardId = itemView.findViewById(R.id.tv_card_id);
                userName = itemView.findViewById(R.id.userName);
            }
        }
    }
}
