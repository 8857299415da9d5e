/*
 * Lists the device's users so that one can be picked and returned to the caller. onResume asks
 * ArcCardPresenter.loadUsers and shows a wait dialog; showUsers closes the dialog and hands the
 * list to ArcUserAdapter. Tapping a row shows its check mark and calls OnUserSelectedListener. The
 * activity answers by putting the ArcUserBean into a Bundle under AppConstant.BUNDLE_KEY, setting
 * RESULT_OK and finishing. The create button opens ArcAddNewUserActivity2 with isFromAssociated
 * set, and the reload in onResume brings the list up to date on return.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcCardPresenter;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;

import app.contract.ArcCardView2;

import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcCardAssociatedUserActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, ArcCardView2 {

    /**
     * Read from the bundle key "device"; it stays null when absent, and the create button then
     * does nothing.
     */
    private DeviceEntity device;
    private ArcUserAdapter userAdapter;
    private RecyclerView recyclerView;
    @InjectPresenter
    private ArcCardPresenter arcCardPresenter;

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_associated_user_card);
    }

    @Override
    protected void initView() {
        initTitle();
        recyclerView = findViewById(IdRes2.user_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new ArcUserAdapter(this, new OnUserSelectedListener() {
            @Override
            public void onUserSelected(ArcUserBean userBean) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The user sits inside a nested Bundle, so the caller must first read
                // AppConstant.BUNDLE_KEY and then "Arc_User_Bean".
                bundle.putSerializable("Arc_User_Bean", userBean);
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        recyclerView.setAdapter(userAdapter);

        findViewById(IdRes2.rtv_create_area).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (device != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstant.DEVICE, device);
                    // This flag makes the new-user screen treat the password as already filled.
                    bundle.putBoolean("isFromAssociated", true);
                    // Not started for a result; the new user shows up through the reload in
                    // onResume.
                    goToActivity(ArcAddNewUserActivity2.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void initTitle() {
        ImageView backButton = (ImageView) findViewById(IdRes2.title_left_image);
        backButton.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.text_associated_users);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, both the first display and each return from another screen, and
        // each run shows a new wait dialog.
        arcCardPresenter.loadUsers(device);
        showProgressDialog(StringRes.common_msg_wait, false);
    }

    @Override
    public void showUsers(List<ArcUserBean> users) {
        // Closes the wait dialog before handing the list to the adapter.
        dismissProgressDialog();
        userAdapter.setUsers(users);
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
        // Only dismisses the wait dialog.
        dismissProgressDialog();
    }

    @Override
    public void onDeleteSuccess() {

    }

    /**
     * Holds no list until the first non-null setUsers call; rows show the user's name and a check
     * mark that appears on tap.
     */
    public static class ArcUserAdapter extends RecyclerView.Adapter<ArcUserAdapter.ViewHolder> {

        private List<ArcUserBean> users;
        private final LayoutInflater inflater;
        private OnUserSelectedListener listener;

        public ArcUserAdapter(Context context, OnUserSelectedListener listener) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads users by position; rows exist only when getItemCount reports a non-empty list.
            holder.nameView.setText(users.get(position).getName());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes.arc_card_user_recycler_item, parent, false);
            return new ViewHolder(view);
        }

        public void setUsers(List<ArcUserBean> users) {
            // A null list is ignored and the previous list is kept; otherwise the list is replaced
            // and every row is rebound.
            if (users == null) {
                return;
            }
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 both when no list has been set and when the list is empty.
            if (users != null && users.size() > 0) {
                return users.size();
            } else {
                return 0;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView nameView;
            private final ImageView checkView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The listener uses checkView, which is assigned below; the assignment happens
                // before any click can run this code.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkView.setVisibility(View.VISIBLE);
                        // The layout position is used as the index into the adapter's current
                        // users list.
                        int pos = getLayoutPosition();
                        ArcUserBean user = users.get(pos);
                        if (listener != null) {
                            listener.onUserSelected(user);
                        }
                    }
                });
                nameView = itemView.findViewById(IdRes2.userName);
                checkView = itemView.findViewById(IdRes2.arc_rl_user_iv);
            }
        }
    }

    /**
     * Called with the tapped row's user.
     */
    public interface OnUserSelectedListener {
        void onUserSelected(ArcUserBean userBean);
    }
}
