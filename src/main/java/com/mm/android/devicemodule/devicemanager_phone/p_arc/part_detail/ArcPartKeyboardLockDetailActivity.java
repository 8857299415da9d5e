/*
 * Shows a fixed list of choices for one keyboard lockout value and returns the tapped one to the
 * caller. The "key_lock_time" extra picks the mode: 1 lists failure counts from 3 to 10, and 2
 * lists lock durations in minutes. The caller's current value, passed as a string, is ticked.
 * Tapping a row stores it as "local_selected" in a RESULT_OK intent and finishes, so
 * ArcPartKeyboardLockActivity reads it in onActivityResult. The inner adapter reads lockType from
 * the enclosing activity to decide whether to add the " min" suffix.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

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

import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * 键盘锁定条件
 */
public class ArcPartKeyboardLockDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Mode from the intent: 1 for failure count, 2 for minutes. Any other value leaves the title,
     * the tips and the list empty.
     */
    private int lockType;
    private String failNumber;
    private String failTimes;

    private void initTitle() {
        ImageView leftButton = (ImageView) findViewById(IdRes2.title_left_image);
        leftButton.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerTitle = (TextView) findViewById(IdRes2.title_center);
        TextView tips = (TextView) findViewById(IdRes2.tv_tips);

        // lockType must be set before this runs, which is why onCreate reads the extras before
        // calling initTitle.
        if (1 == lockType) {
            centerTitle.setText(getResources().getString(StringRes.device_function_keyboard_lock_number));
            tips.setText(getResources().getString(StringRes.device_function_keyboard_lock_number_tip));
        } else if (2 == lockType) {
            centerTitle.setText(getResources().getString(StringRes.device_function_keyboard_lock_time));
            tips.setText(getResources().getString(StringRes.device_function_keyboard_lock_time_tip));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_lock_detail_keyboard);
        Intent intent = getIntent();
        recyclerView = (RecyclerView) findViewById(IdRes2.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        lockType = intent.getIntExtra("key_lock_time", 0);
        failNumber = intent.getStringExtra("key_fail_number");
        failTimes = intent.getStringExtra("key_fail_times");
        initTitle();
        if (1 == lockType) {
            // Values are strings so they match the caller's strings with equals; a current value
            // outside the list, such as "2", ticks no row.
            List<String> data = Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10");
            KeyBoardAdapter adapter = new KeyBoardAdapter(this, data, failNumber);
            recyclerView.setAdapter(adapter);
        } else if (2 == lockType) {
            List<String> data = Arrays.asList("3", "5", "10", "20", "30", "60", "90", "180");
            KeyBoardAdapter adapter = new KeyBoardAdapter(this, data, failTimes);
            recyclerView.setAdapter(adapter);
        }


    }

    /**
     * Single-choice list adapter: selectedValue is both the tick shown and the value returned.
     */
    public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.ViewHolder> {

        private final LayoutInflater inflater;
        private List<String> items;
        private String selectedValue;

        public KeyBoardAdapter(Context context, List<String> items, String selectedValue) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.selectedValue = selectedValue;
        }

        @Override
        public void onBindViewHolder(@NonNull KeyBoardAdapter.ViewHolder holder, int i) {
            holder.textView.setText("");
            holder.checkIcon.setVisibility(View.GONE);

            // Only the label gets the suffix; the raw list string is what is compared and
            // returned, so the caller gets "30", not "30 min".
            if (2 == lockType) {
                holder.textView.setText(items.get(i) + " min");
            } else {
                holder.textView.setText(items.get(i));
            }
            // A null current value, as when the extra is missing, ticks no row, since equals with
            // null is false.
            if (items.get(i).equals(selectedValue)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public KeyBoardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(LayoutRes.lock_detail_item, viewGroup, false);
            return new KeyBoardAdapter.ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;
            private final ImageView checkIcon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(IdRes2.tv_name);
                checkIcon = (ImageView) itemView.findViewById(IdRes2.iv_select);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row under the tap at click time; its string becomes the new
                        // selection.
                        int position = getAdapterPosition();
                        selectedValue = items.get(position);
                        // Redraws the ticks before finishing; the result is set even when the same
                        // value is tapped again.
                        KeyBoardAdapter.this.notifyDataSetChanged();
                        Intent data = new Intent();
                        data.putExtra("local_selected", selectedValue);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }
    }
}
