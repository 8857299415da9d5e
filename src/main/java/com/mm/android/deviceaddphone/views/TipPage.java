package com.mm.android.deviceaddphone.views;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;

import app.res.DrawableRes2;
import app.res.StringRes;

/**
 * Fills the add flow's tip page (R.layout.device_add_tip_phone), which many steps show: the title
 * bar with its back key, the tip's title and text, the main button, the link and the input. Clicks
 * go to the given listener, which tells the views apart by id.
 */
public final class TipPage {

    private TipPage() {
    }

    /** The title bar: this title and the back key. */
    public static void titleBar(View root, int title, View.OnClickListener listener) {
        ((TextView) root.findViewById(R.id.title_center)).setText(title);
        ImageView back = (ImageView) root.findViewById(R.id.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(listener);
    }

    /** The add flow's title bar, the tip's title and its text (text 0: the screen fills it). */
    public static void tip(View root, int tipTitle, int tipText, View.OnClickListener listener) {
        titleBar(root, StringRes.device_add_title, listener);
        ((TextView) root.findViewById(R.id.tip_title)).setText(tipTitle);
        if (tipText != 0) {
            ((TextView) root.findViewById(R.id.tip_text)).setText(tipText);
        }
    }

    /** The main button with this text (0 keeps the layout's "Next"). */
    public static void button(View root, int text, View.OnClickListener listener) {
        TextView button = (TextView) root.findViewById(R.id.tip_button);
        if (text != 0) {
            button.setText(text);
        }
        button.setOnClickListener(listener);
    }

    /** The link under the button, shown with this text. */
    public static void link(View root, int text, View.OnClickListener listener) {
        TextView link = (TextView) root.findViewById(R.id.tip_link);
        link.setText(text);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(listener);
    }

    /** The input, shown; a password input hides what is typed. */
    public static EditText edit(View root, boolean password) {
        EditText edit = (EditText) root.findViewById(R.id.tip_edit);
        edit.setVisibility(View.VISIBLE);
        if (password) {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return edit;
    }
}
