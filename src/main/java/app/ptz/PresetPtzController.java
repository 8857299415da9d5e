package app.ptz;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The preset panel of the PTZ controls: the number typed in the panel's input field is the preset
 * the confirm button goes to. The field is the panel itself when it is a text field, else the
 * first text field inside it.
 */
public class PresetPtzController {
    /** What getPreset and getPresetIndex answer when no valid number is typed. */
    public static final int NO_PRESET = -1;

    private final TextView input;

    public PresetPtzController(Context context, View presetView) {
        this.input = findInput(presetView);
        if (input instanceof EditText) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private static TextView findInput(View view) {
        if (view instanceof EditText) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    /** The preset number typed, NO_PRESET when the field is empty or holds no number. */
    public int getPresetIndex() {
        if (input == null) {
            return NO_PRESET;
        }
        String text = input.getText() != null ? input.getText().toString().trim() : "";
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || text.length() > 9) {
            return NO_PRESET;
        }
        return Integer.parseInt(text);
    }

    /** Same as getPresetIndex (the older panels call it so). */
    public int getPreset() {
        return getPresetIndex();
    }
}
