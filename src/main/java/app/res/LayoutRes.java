/*
 * Gives code a set of layout ids, each a final int copied from R.layout, to pass wherever layout
 * ids go, such as LayoutInflater.inflate or setContentView.
 */
package app.res;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Layout resource ids, each the R.layout entry of the same name.
 */
public final class LayoutRes {
    /**
     * Private and empty so no instance is ever made.
     */
    private LayoutRes() {
    }

    /**
     * Entries stay in ASCII order of name; each line fails to compile if its layout is renamed or
     * removed.
     */
    public static final int activity_device_cloud_update_phone = R.layout.activity_device_cloud_update_phone;
    public static final int add_detector_gate_about_item = R.layout.add_detector_gate_about_item;
    public static final int add_detector_new_step1_guide = R.layout.add_detector_new_step1_guide;
    public static final int add_detector_step1_guide = R.layout.add_detector_step1_guide;
    public static final int add_detector_step2_gate_select = R.layout.add_detector_step2_gate_select;
    public static final int add_pircam_network_dialog = R.layout.add_pircam_network_dialog;
    public static final int device_addmode_dailog_fragment = R.layout.device_addmode_dailog_fragment;
    public static final int device_init_layout_phone = R.layout.device_init_layout_phone;
    public static final int vto_abnormal_layout = R.layout.vto_abnormal_layout;
}
