package upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * The app update notice the main screen shows from the server's notice list. Mode 1 is a forced
 * update: its only button opens the app's store page. Mode 0 may be put off with a second button.
 * Either button closes the dialog, and the main screen carries on from its dismiss listener.
 */
public class UpgradeDialog extends BaseCenterDialog<UpgradeDialog> {

    public static final int MODE_OPTIONAL = 0;
    public static final int MODE_FORCED = 1;

    private final LinearLayout content;

    public UpgradeDialog(Context context, int mode, String content) {
        super(context);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.upgrade_system);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title);

        TextView message = new TextView(context);
        message.setText(content == null ? "" : content);
        message.setMaxLines(12);
        message.setMovementMethod(new ScrollingMovementMethod());
        message.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (mode != MODE_FORCED) {
            Button later = new Button(context);
            later.setText(R.string.not_upgrade);
            later.setOnClickListener(v -> dismiss());
            buttons.addView(later);
        }
        Button upgrade = new Button(context);
        upgrade.setText(R.string.upgrade_start);
        upgrade.setOnClickListener(v -> {
            openStorePage(getContext());
            dismiss();
        });
        buttons.addView(upgrade);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.content = root;
    }

    @Override
    public android.view.View onCreateView() {
        return content;
    }

    /** The store app's page of this app, or its web page when no store app is installed. */
    private static void openStorePage(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                // No app can open the page; the dialog still closes.
            }
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
