/*
 * Four static int fields holding the values of the generated R.layout ids of the same names.
 * Callers read them as LayoutRes2 fields, and the private constructor means no instance of the
 * holder is ever made.
 */
package app.res2;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes2 {
    private LayoutRes2() {
    }

    public static final int device_module_asc_door_channel_item = R.layout.device_module_asc_door_channel_item;
    public static final int device_module_device_mtu_tool = R.layout.device_module_device_mtu_tool;
    public static final int item_access_control_open_record = R.layout.item_access_control_open_record;
    public static final int layout_access_control_loadmore = R.layout.layout_access_control_loadmore;
}
