/*
 * Binds each tool-key string to a one-TextView row. Known keys are turned into string resources by
 * titleOf, and any other key is shown as its raw text. The holder finds R.id.check_tool_name once
 * per row view, so binding only sets text.
 */
package com.mm.android.base.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;

/**
 * The tool list of CheckToolActivity: one row per tool key ("TOOL_WIFI", "TOOL_PWD_RESET",
 * "TOOL_PUSH", "TOOL_DNS", "TOOL_WRITE_LOG"...), shown by the title of the tool's screen.
 */
public class CheckToolAdapter extends BaseSingleTypeAdapter<String, CheckToolAdapter.ToolViewHolder> {

    public CheckToolAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(ToolViewHolder holder, String tool, int position) {
        // titleOf returns 0 for an unknown key, and 0 is never a valid resource id. So "TOOL_X" is
        // shown as TOOL_X.
        int title = titleOf(tool);
        if (title != 0) {
            holder.name.setText(title);
        } else {
            holder.name.setText(tool);
        }
    }

    /**
     * Each comparison is written as constant.equals(tool), so a null tool matches nothing and
     * yields 0 instead of throwing.
     */
    private static int titleOf(String tool) {
        if ("TOOL_WIFI".equals(tool)) {
            return R.string.wifi_check_title;
        } else if ("TOOL_PWD_RESET".equals(tool)) {
            return R.string.my_module_reset_device_password_title;
        } else if ("TOOL_PUSH".equals(tool)) {
            return R.string.push_check_tool;
        } else if ("TOOL_DNS".equals(tool)) {
            return R.string.my_module_check_tool_operator_domain_name;
        } else if ("TOOL_WRITE_LOG".equals(tool)) {
            return R.string.app_logcat;
        }
        return 0;
    }

    @Override
    public ToolViewHolder buildViewHolder(View view) {
        return new ToolViewHolder(view);
    }

    public static class ToolViewHolder extends BaseViewHolder {

        private final TextView name;

        public ToolViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain check_tool_name, or name stays null and binding fails.
            name = itemView.findViewById(R.id.check_tool_name);
        }
    }
}
