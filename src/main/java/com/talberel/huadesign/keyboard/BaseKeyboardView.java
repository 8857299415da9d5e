/*
 * Draws a keyboard on top of what the stock KeyboardView paints: onDraw lets the parent draw
 * first, then drawKeys paints each key's background, label and icon again. Each key's background
 * and label come from the KeyDisplayProvider of the attached ManagedKeyboard. When the provider
 * returns none, drawing falls back to the key background read by reflection at construction and to
 * the key's own label. A ManagedKeyboard must be set through setKeyboard before the view draws,
 * because drawKeys casts getKeyboard() to that type.
 */
package com.talberel.huadesign.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import util.ReflectUtil;

import res.ColorRes;

import java.util.List;

/**
 * 键盘的平替，绘制逻辑全部围绕 KeyboardView 中的 Keyboard 属性实现
 */
public class BaseKeyboardView extends KeyboardView {

    /** 按键图标的绘制区域 */
    private Rect iconBounds;

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyBackground(context, attrs, defStyle, 0);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyBackground(context, attrs, 0, 0);
    }

    /**
     * Fallback key background, taken once at construction. drawKeys uses it for every key whose
     * provider returns no icon preview, so its state and bounds are reset for each such key before
     * it is drawn.
     */
    private Drawable keyBackground;

    /**
     * 展示键盘上的数字，根据 按字键盘 是否大写 输出数字或者大写
     */
    private CharSequence applyShiftCase(CharSequence text) {
        // Only applies while the keyboard is shifted. A label shorter than three characters whose
        // first character is lowercase is upper-cased, so "a" becomes "A", while "space" (five
        // characters) and "1" (not lowercase) are returned unchanged.
        if (getKeyboard().isShifted() && text != null) {
            if (text.length() < 3 && Character.isLowerCase(text.charAt(0))) {
                return text.toString().toUpperCase();
            }
        }
        return text;
    }

    /**
     * 初始化宫格 （按键）的背景，读取 KeyboardView 中的 mKeyBackground
     */
    private void initKeyBackground(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The stock view's key background is read by its field name mKeyBackground through
        // ReflectUtil. The other constructor arguments play no part in this.
        keyBackground = (Drawable) ReflectUtil.readField(this, "mKeyBackground");
    }

    /**
     * 绘制键盘上的按键
     *
     * @param canvas 画布，为Android绘制图标提供 画布
     */
    private void drawKeys(Canvas canvas) {
        int keyX;
        int keyY;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // One Paint serves every key in this pass; only its color changes, and it is set again
        // before each drawText.
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextSize(40);
        textPaint.setAntiAlias(true);

        // The attached keyboard must be a ManagedKeyboard whose provider is set. The provider is
        // read once per draw pass.
        ManagedKeyboard.KeyDisplayProvider keyDisplayProvider = ((ManagedKeyboard) getKeyboard()).getKeyDisplayProvider();
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (int i = 0, keysCount = keys.size(); i < keysCount; ++i) {
            Keyboard.Key key = keys.get(i);
            Drawable iconDrawable = keyDisplayProvider.getIconPreview(key);
            if (iconDrawable == null) {
                iconDrawable = keyBackground;
            }
            // Applying the key's current drawable state lets a state-list background show its
            // pressed or checked look.
            iconDrawable.setState(key.getCurrentDrawableState());
            Rect bounds = iconDrawable.getBounds();
            // Bounds are reset only when their size differs from the key, since the same fallback
            // drawable is reused for keys of different sizes.
            if (key.width != bounds.right || key.height != bounds.bottom) {
                iconDrawable.setBounds(0, 0, key.width, key.height);
            }
            // Background bounds start at 0,0, so the canvas is shifted to the key's padded
            // position for this one draw and shifted back right after. This leaves the label and
            // icon below in unshifted coordinates.
            canvas.translate(key.x + paddingLeft, key.y + paddingTop);
            iconDrawable.draw(canvas);
            canvas.translate(-key.x - paddingLeft, -key.y - paddingTop);
            CharSequence label = keyDisplayProvider.getLabel(key);
            if (label == null) {
                label = key.label;
            }
            String outputText;
            if (label == null) {
                outputText = null;
            } else {
                outputText = applyShiftCase(label).toString();
            }
            if (outputText != null) {
                Rect drawRect;
                keyX = key.x;
                keyY = key.y;
                drawRect = new Rect(keyX + paddingLeft, keyY + paddingTop, keyX + paddingLeft + key.width, keyY + paddingTop + key.height);

                // A label of "-1" is drawn in the HDUIColorW color; every other label is drawn in
                // HDUIColorN8Picker.
                if ("-1".equals(outputText)) {
                    textPaint.setColor(getContext().getResources().getColor(ColorRes.HDUIColorW));
                } else {
                    textPaint.setColor(getContext().getResources().getColor(ColorRes.HDUIColorN8Picker));
                }
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // Centers the text vertically in the key rect. With metrics top -38 and bottom 10
                // and a rect from 100 to 200, the baseline is (200+100-10+38)/2 = 164.
                int baseline = (drawRect.bottom + drawRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                // For labels "-1" and "-2" the key's text attribute is drawn instead of the label,
                // so such keys need key.text set.
                if("-1".equals(outputText)|| "-2".equals(outputText)){
                    canvas.drawText(key.text.toString(), drawRect.centerX(), baseline, textPaint);
                }else{
                    canvas.drawText(outputText, drawRect.centerX(), baseline, textPaint);
                }
            }

            if (key.icon != null) {
                int iconWidth = key.icon.getIntrinsicWidth();
                int iconHeight = key.icon.getIntrinsicHeight();
                int keyWidth = key.width;
                int keyHeight = key.height;
                // An icon wider than the key is scaled to the key width, keeping its aspect ratio;
                // otherwise one taller than the key is scaled to the key height. For example, a
                // 200x100 icon on a 100-wide key becomes 100x50.
                if (iconWidth > keyWidth) {
                    iconWidth = key.width;
                    iconHeight = (int) (iconWidth * 1.0f / key.icon.getIntrinsicWidth() * key.icon.getIntrinsicHeight());
                } else if (iconHeight > keyHeight) {
                    iconHeight = key.height;
                    iconWidth = (int) (iconHeight * 1.0f / key.icon.getIntrinsicHeight() * key.icon.getIntrinsicWidth());
                }
                // Centers the icon in the key using integer halves.
                keyX = key.x + key.width / 2 - iconWidth / 2;
                keyY = key.y + key.height / 2 - iconHeight / 2;

                // The icon gets absolute bounds that include padding, unlike the background. A
                // rect with zero or negative size is skipped.
                iconBounds = new Rect(keyX + paddingLeft, keyY + paddingTop, keyX + paddingLeft + iconWidth, keyY + paddingTop + iconHeight);
                if (!iconBounds.isEmpty()) {
                    key.icon.setBounds(iconBounds);
                    key.icon.draw(canvas);
                }
            }
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws first, so everything drawKeys paints lies on top of it.
        super.onDraw(canvas);
        drawKeys(canvas);
    }
}
