/*
 * Lists Wi-Fi security types and stores the tapped one as the session's security type, which the
 * Other Wi-Fi page reads. The view is built in onViewCreated: a title bar, a vertical
 * RecyclerView, and an adapter filled from a list created there. A tap marks that row selected and
 * clears all others. It then saves the row's name to the DeviceAddManager session and pops back to
 * the previous page.
 */
package com.mm.android.deviceaddphone.p_otherwifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.deviceaddphone.adapter.WifiSecurityAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiSecurityInfo;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

import app.data.DeviceAddManager;

import app.res.DrawableRes2;
import app.res.IdRes2;
import res.LayoutRes;

public class WifiSecurityFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView securityRecyclerView;
    /**
     * Holds the rows; the click handler reads their names and sets their selected flags through
     * it.
     */
    private WifiSecurityAdapter securityAdapter;

    public static Fragment newInstance() {
        return new WifiSecurityFragment();
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            // Back pops the page without changing the stored security type.
            getFragmentManager().popBackStack();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_wifi_security, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title widgets come from the title container, and no title text is set here.
        View rootView = view.findViewById(IdRes2.device_soft_ap_step5_security_title);
        TextView titleTv = (TextView) rootView.findViewById(IdRes2.title_center);
        ImageView titleLeftImage = (ImageView) rootView.findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        securityRecyclerView = view.findViewById(IdRes2.wifi_security_rv);
        securityAdapter = new WifiSecurityAdapter();
        securityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        securityRecyclerView.setAdapter(securityAdapter);

        DeviceAddManager.getSession().getSecurityType();
        ArrayList<WifiSecurityInfo> securities = new ArrayList<>();
        securityAdapter.refreshDatas(securities);
        // The listener is attached after the data, and it reads rows from the adapter at tap time.
        securityAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Walks every row so exactly one ends up selected; with 3 rows and position 1,
                // rows 0 and 2 are cleared, and row 1 is set and its name saved.
                for (int i = 0; i < securityAdapter.getDatas().size(); i++) {
                    WifiSecurityInfo securityInfo = securityAdapter.getData(i);
                    if (i == position) {
                        securityInfo.setSelected(true);
                        DeviceAddManager.getSession().setSecurityType(securityInfo.getName());
                    } else {
                        securityInfo.setSelected(false);
                    }
                }
                // Redraws the rows with their new flags, then leaves the page at once.
                securityAdapter.notifyDataSetChanged();
                getFragmentManager().popBackStack();
            }
        });
    }
}
