/*
 * Keeps its own copy of the record types and builds each cell in code as a centred, single-line
 * TextView. Selection is by type code, not by position: onBindViewHolder compares each type's code
 * with selectedType. A tap first stores the tapped code and redraws every cell through
 * setSelectedIndex, then calls the listener if one is set. setData does not reset selectedType, so
 * a code that is still in the new list stays highlighted.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.playmodule.base.PBRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * The record types of the playback date page, one cell each; the chosen type is highlighted and
 * a tap hands the type to the listener.
 */
public class PBRecordTypeAdapter extends RecyclerView.Adapter<PBRecordTypeAdapter.TypeHolder> {

    /**
     * Called after the adapter has already moved the highlight to the tapped type.
     */
    public interface OnTypeClickListener {
        void setRecordType(PBRecordType recordType);
    }

    private static final int COLOR_SELECTED = 0xFF1C7CF4;
    private static final int COLOR_NORMAL = 0xFFF2F2F2;

    private final Context context;
    /**
     * Filled by addAll, so changes to the caller's list reach the cells only through setData.
     */
    private final List<PBRecordType> types = new ArrayList<>();
    /** The code (PBRecordType.getRecordType) of the chosen type. */
    private int selectedType = -1;
    private OnTypeClickListener listener;

    public PBRecordTypeAdapter(Context context, List<PBRecordType> types) {
        this.context = context;
        if (types != null) {
            this.types.addAll(types);
        }
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    /** Highlights the type whose code is recordType (-1 for all types). */
    public void setSelectedIndex(int recordType) {
        selectedType = recordType;
        notifyDataSetChanged();
    }

    public void setData(List<PBRecordType> data) {
        types.clear();
        if (data != null) {
            types.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        // 10 dp in pixels: at density 2.0, pad is 20, which gives 20 px of padding and 10 px of
        // margin on every side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(pad, pad, pad, pad);
        cell.setSingleLine(true);
        return new TypeHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        final PBRecordType type = types.get(position);
        // Two entries that share a code would both light up, and -1 matches only a type whose own
        // code is -1.
        boolean selected = type.getRecordType() == selectedType;
        holder.name.setText(type.getRecordTypeStr());
        holder.name.setSelected(selected);
        holder.name.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        holder.name.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        // Each bind sets a new listener holding this position's type, so a recycled cell reports
        // the type it shows now.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws all cells before the listener runs.
                setSelectedIndex(type.getRecordType());
                if (listener != null) {
                    listener.setRecordType(type);
                }
            }
        });
    }

    /**
     * The whole cell is the TextView, so the holder only keeps it typed.
     */
    static class TypeHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TypeHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
