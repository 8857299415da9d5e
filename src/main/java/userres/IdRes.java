/*
 * Holds, for package userres, one int constant per listed view id, each equal to the app's R.id
 * field of the same name and kept in alphabetical order.
 */
package userres;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * View id resource ids, each the R.id entry of the same name.
 */
public final class IdRes {
    /**
     * Private so that the class, which only carries constants, is never instantiated.
     */
    private IdRes() {
    }

    public static final int account_username = R.id.account_username;
    public static final int account_username_icon = R.id.account_username_icon;
    public static final int comment = R.id.comment;
    public static final int common_title = R.id.common_title;
    public static final int country_tip = R.id.country_tip;
    public static final int protocol = R.id.protocol;
    public static final int protocol_iv = R.id.protocol_iv;
    public static final int protocol_layout = R.id.protocol_layout;
    public static final int protocol_url = R.id.protocol_url;
    public static final int submit_button = R.id.submit_button;
    public static final int valid_code_again = R.id.valid_code_again;
}
