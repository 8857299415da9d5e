/*
 * List adapter for a fixed set of ringtones that labels rows by index, marks the checked entry and
 * keeps a single selection. A tap reports the RingsInfo to the optional SelectListener. It then
 * checks every entry whose index equals the tapped one, unchecks the rest, and redraws.
 */
package app.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.IdRes2;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class RingsAdapter extends DHBaseAdapter<RingsInfo> {

    private SelectListener listener;

    public RingsAdapter(Context context, int layoutRes ,SelectListener listener) {
        super(context, layoutRes);
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final RingsInfo data, int position, ViewGroup parent) {
        View mRoot=viewHolder.findViewById(IdRes2.ringtone_root);
        TextView mRingsName=(TextView) viewHolder.findViewById(IdRes2.ringtone_item_name);
        ImageView isCheck=(ImageView) viewHolder.findViewById(IdRes2.ringtone_select_iv);
        // Labels come from the index alone: 0, 1 and 2 map to "Ringtone 1" through "Ringtone 3",
        // and any other index leaves the text view unchanged.
        if(data.getIndex()==0){
            mRingsName.setText("Ringtone 1");
        }else if(data.getIndex()==1){
            mRingsName.setText("Ringtone 2");
        }else if(data.getIndex()==2) {
            mRingsName.setText("Ringtone 3");
        }

        if(data.isChecked()){
            isCheck.setVisibility(View.VISIBLE);
        }else{
            isCheck.setVisibility(View.INVISIBLE);
        }
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and it is told of the choice before the check flags
                // change.
                if(listener!=null){
                    listener.onRingSelected(data);
                }
                for(RingsInfo ringsInfo:getData()){
                    // Matching is by index, so entries that share an index would all end up
                    // checked.
                    if(ringsInfo.getIndex() ==data.getIndex()){
                        ringsInfo.setChecked(true);
                    }else{
                        ringsInfo.setChecked(false);
                    }
                }
                notifyDataSetChanged();
            }
        });

    }

    public interface SelectListener{
        void onRingSelected(RingsInfo ringsInfo);
    }


}
