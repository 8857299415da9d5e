/*
 * List adapter showing ring names with a check mark on the checked one. Tapping a row makes it the
 * only checked entry, asks the AboutedRingPresenter to save that ring's index, and then redraws.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AboutedRingPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class RingsListAdapter extends DHBaseAdapter<RingsInfo> {

    /**
     * Must be non-null, since every tap calls saveAboutedRing on it.
     */
    AboutedRingPresenter presenter;

    public RingsListAdapter(Context context, int layoutRes, AboutedRingPresenter presenter) {
        super(context, layoutRes);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final RingsInfo ringsInfo, int position, ViewGroup parent) {
        RelativeLayout itemRings=(RelativeLayout) viewHolder.findViewById(IdRes2.rings_list_rl);
        TextView tvRingsName=(TextView) viewHolder.findViewById(IdRes2.rings_name_tv);
        ImageView isCheck=(ImageView) viewHolder.findViewById(IdRes2.rings_checked_iv);
        tvRingsName.setText(ringsInfo.getRingsName());
        isCheck.setVisibility(ringsInfo.isChecked()? View.VISIBLE : View.INVISIBLE);
        itemRings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection by index; for example, with indices 0, 1 and 2, a tap on 1
                // leaves only 1 checked.
                for(RingsInfo data:getData()){
                    if(data.getIndex() == ringsInfo.getIndex()){
                        data.setChecked(true);
                    }else{
                        data.setChecked(false);
                    }
                }
                // The save request comes after the local flags change and before the redraw, so
                // the list shows the choice without waiting on the presenter.
                presenter.saveAboutedRing(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });

    }


}
