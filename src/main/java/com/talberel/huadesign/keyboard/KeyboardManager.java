/*
 * Shows and hides a custom keyboard at the bottom of an Activity's content frame, for EditTexts
 * that carry a ManagedKeyboard under the bind_keyboard_2_editor tag. showKeyboard binds that
 * keyboard, pads the container, attaches or reveals the keyboard view, and registers a
 * layout-change listener on the frame and a focus listener on the field. The layout listener
 * scrolls the frame's first child up so the field, or its anchor view, sits above the keyboard. It
 * keeps the running scroll total as a tag on the frame and scrolls back once the keyboard is gone.
 * Only an Activity context sets up the frame and the keyboard view.
 */
package com.talberel.huadesign.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import util.DimensionUtil;

import java.lang.reflect.Method;

import res.AnimRes;
import res.HDUILayouts;
import res.IdRes2;

/**
 * 键盘管理类
 */
public class KeyboardManager {

    // View's Container Layout
    protected ViewGroup contentView;
    // View's Layout Params
    protected FrameLayout.LayoutParams layoutParams;
    // Custom Keyboard View
    protected KeyboardContentView keyboardContentView;
    // Global Context
    protected Context context;
    // Keyboard key's display
    protected ManagedKeyboard.DefaultKeyDisplay defaultKeyDisplay = new ManagedKeyboard.DefaultKeyDisplay();

    public KeyboardManager(Context context) {
        this.context = context;

        // With a non-Activity context, contentView, keyboardContentView and layoutParams stay
        // null, so showing the keyboard needs an Activity context.
        if (context instanceof Activity) {
            contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            // Inflated with a null parent, the view stays detached until showKeyboard adds it to
            // the content frame.
            this.keyboardContentView = (KeyboardContentView) LayoutInflater.from(this.context).inflate(HDUILayouts.layout_keyboard_view, null);
            // The hidden field inside the keyboard layout must not open the system soft keyboard.
            disableSoftInput(keyboardContentView.getEditText());
            // Full width and its own height, pinned to the bottom of the content frame.
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
        }

    }

    /**
     * 由传入的 editText 获取 绑定的键盘
     */
    private ManagedKeyboard getKeyboardFor(EditText editText) {
        // Returns null for a null field or for a field without the keyboard tag. A tag value that
        // is not a ManagedKeyboard makes the cast throw.
        if (editText != null) {
            return (ManagedKeyboard) editText.getTag(IdRes2.bind_keyboard_2_editor);
        } else {
            return null;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // GONE is the state the layout listener checks to scroll the content back and unregister
        // itself.
        keyboardContentView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.up_to_hide);
        keyboardContentView.setAnimation(animation);

    }

    /**
     * Turns off the system keyboard for a field. It calls setShowSoftInputOnFocus(false) by
     * reflection and prints and ignores any exception. On releases before Honeycomb it sets the
     * input type to TYPE_NULL instead.
     */
    public static void disableSoftInput(EditText editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editor, false);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editor.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * 由这里设置 平替键盘的键盘展示数据样式
     */
    private void bindKeyboard(ManagedKeyboard keyboard) {
        // The keyboard is both the key source and the action listener, so presses on the view
        // reach its onKey.
        BaseKeyboardView baseKeyboardView = keyboardContentView.getBaseKeyboardView();
        baseKeyboardView.setKeyboard(keyboard);
        baseKeyboardView.setEnabled(true);
        // 关闭键盘上的数字的预览
        baseKeyboardView.setPreviewEnabled(false);
        // 设置键盘的回调，由传入的 键盘参数自行实现
        baseKeyboardView.setOnKeyboardActionListener(keyboard);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(EditText editText) {
        // Fields without a bound keyboard are ignored.
        ManagedKeyboard keyboard = getKeyboardFor(editText);

        if (keyboard == null) {
            return;
        }
        // Registered only for a bound keyboard. It unregisters itself once the keyboard view is
        // GONE.
        contentView.addOnLayoutChangeListener(layoutChangeListener);
        // Leaving the field (or the hide key clearing its focus) hides the keyboard again.
        editText.setOnFocusChangeListener(focusChangeListener);

        // 键盘绑定 EditText
        keyboard.setEditText(editText);

        // The anchor set here is the keyboard layout's hidden EditText, not the field being
        // edited.
        keyboard.setAnchorView(keyboardContentView.getEditText());

        // 键盘键值渲染以及绑定
        ManagedKeyboard currKeyboard = getKeyboardFor(editText);
        // currKeyboard is the same tag lookup as keyboard above. The padding set next converts the
        // keyboard's KeyPadding values to pixels through DimensionUtil.
        bindKeyboard(currKeyboard);

        // 键盘的边距设置，边距由外部 继承 ManagedKeyboard 的时候显示出来
        keyboardContentView.getKeyboardViewContainer().setPadding((int) DimensionUtil.INSTANCE.toPixels(context, keyboard.getKeyPadding().left),
                (int) DimensionUtil.INSTANCE.toPixels(context, keyboard.getKeyPadding().top),
                (int) DimensionUtil.INSTANCE.toPixels(context, keyboard.getKeyPadding().right),
                (int) DimensionUtil.INSTANCE.toPixels(context, keyboard.getKeyPadding().bottom));

        // The first show adds the view with the bottom-gravity params. Later shows only make it
        // visible again, because the view stays a child of the frame after hiding.
        if (contentView.indexOfChild(keyboardContentView) == -1) {
            contentView.addView(keyboardContentView, layoutParams);
        } else {
            keyboardContentView.setVisibility(View.VISIBLE);
        }
        // The enter animation is set on every show, whether the view was just added or only
        // revealed.
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.down_to_up);
        keyboardContentView.setAnimation(animation);
    }


    /**
     * 输入框 是否获得焦点监听
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // Only AppCompatEditText fields react. Gaining focus shows the keyboard after 300 ms, and
        // losing focus hides it at once. Since showKeyboard installs this listener, a field keeps
        // it after its first show.
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view instanceof AppCompatEditText) {
                if (hasFocus) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // delay showKeyboard
                            showKeyboard((AppCompatEditText) view);
                        }
                    }, 300);
                } else {
                    hideKeyboard();
                }
            }
        }
    };

    /**
     * 监听界面布局变化，根据界面变化移动输入框
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // The total scroll applied so far is kept as a tag on the content frame; a missing tag
            // counts as 0.
            int key_scroll_height = (Integer) (contentView.getTag(IdRes2.scroll_height_by_keyboard) != null
                    ? (Integer) contentView.getTag(IdRes2.scroll_height_by_keyboard) : 0);
            int height = 0;
            // With the keyboard gone, the listener removes itself, undoes the whole stored scroll
            // and resets the tag to 0.
            if (keyboardContentView.getVisibility() == View.GONE) {


                contentView.removeOnLayoutChangeListener(layoutChangeListener);

                if (key_scroll_height > 0) {
                    // Only the content frame's first child is scrolled, so the frame must have at
                    // least one child.
                    contentView.getChildAt(0).scrollBy(0, key_scroll_height * -1);
                    contentView.setTag(IdRes2.scroll_height_by_keyboard, 0);
                }
            } else {
                // With the keyboard shown, the field is taken from the keyboard currently attached
                // to the view.
                ManagedKeyboard keyboard = (ManagedKeyboard) keyboardContentView.getBaseKeyboardView().getKeyboard();
                EditText editText = keyboard.getEditText();


                Rect edittext_cur_layout = new Rect();
                contentView.getWindowVisibleDisplayFrame(edittext_cur_layout);

                // 获取输出框的绝对坐标位置，
                int[] location = new int[2];
                editText.getLocationOnScreen(location);
                // Bottom edge of the field on screen, plus both paddings and one pixel. For
                // example, y 1500, height 100 and paddings of 10 and 10 give 1621.
                height = location[1] + editText.getHeight() + editText.getPaddingTop() + editText.getPaddingBottom() + 1;

                // An anchor_view tag on the field that holds a View replaces the field as the edge
                // to keep visible; any other tag value is ignored.
                View anchorView = (View) (editText.getTag(IdRes2.anchor_view) != null ?
                        ((editText.getTag(IdRes2.anchor_view) instanceof View) ? editText.getTag(IdRes2.anchor_view) : null) : null);

                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    height = location[1] + anchorView.getHeight() + anchorView.getPaddingTop() + anchorView.getPaddingBottom() + 1;
                }
                // 输入框底线位置与键盘位置 计算的插值
                int scroll_height = height + keyboardContentView.getHeight() - edittext_cur_layout.bottom;

                //进行页面移动，避免输入框被键盘遮挡
                if (scroll_height > 0) {
                    // scroll_height is how far that edge plus the keyboard height reaches past the
                    // bottom of the visible frame. With edge 1621, keyboard 600 and frame bottom
                    // 2000 it is 221, so the content scrolls up 221 and the stored total grows by
                    // 221.
                    contentView.getChildAt(0).scrollBy(0, scroll_height);
                    contentView.setTag(IdRes2.scroll_height_by_keyboard, key_scroll_height + scroll_height);
                } else {
                    // Otherwise the scroll is undone by at most the stored total. With 221 stored
                    // and scroll_height -50, the content scrolls back 50 and 171 is stored.
                    int scroll = Math.min(key_scroll_height, Math.abs(scroll_height));
                    if (scroll > 0) {
                        contentView.getChildAt(0).scrollBy(0, scroll * -1);
                        contentView.setTag(IdRes2.scroll_height_by_keyboard, key_scroll_height - scroll);
                    }
                }
            }
        }
    };

    /**
     * 通过全局布局监听高度变化，根据界面变化移动输入框
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Runs the same scroll logic as layoutChangeListener, but triggered by global layout
        // passes. When the keyboard is gone it removes itself from the view tree observer.
        @Override
        public void onGlobalLayout() {
            int key_scroll_height = (Integer) (contentView.getTag(IdRes2.scroll_height_by_keyboard) != null
                    ? (Integer) contentView.getTag(IdRes2.scroll_height_by_keyboard) : 0);
            int height = 0;
            if (keyboardContentView.getVisibility() == View.GONE) {


                // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                }


                if (key_scroll_height > 0) {
                    contentView.getChildAt(0).scrollBy(0, key_scroll_height * -1);
                    contentView.setTag(IdRes2.scroll_height_by_keyboard, 0);
                }
            } else {
                ManagedKeyboard keyboard = (ManagedKeyboard) keyboardContentView.getBaseKeyboardView().getKeyboard();
                EditText editText = keyboard.getEditText();
                Rect edittext_cur_layout = new Rect();
                contentView.getWindowVisibleDisplayFrame(edittext_cur_layout);

                //获取editText的位置
                int[] location = new int[2];
                editText.getLocationOnScreen(location);
                height = location[1] + editText.getHeight() + editText.getPaddingTop() + editText.getPaddingBottom() + 1;

                View anchorView = (View) (editText.getTag(IdRes2.anchor_view) != null ?
                        ((editText.getTag(IdRes2.anchor_view) instanceof View) ? editText.getTag(IdRes2.anchor_view) : null) : null);

                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    height = location[1] + anchorView.getHeight() + anchorView.getPaddingTop() + anchorView.getPaddingBottom() + 1;
                }
                //移动的高度差
                int scroll_height = height + keyboardContentView.getHeight() - edittext_cur_layout.bottom;

                //进行页面移动，避免输入框被键盘遮挡
                if (scroll_height > 0) {
                    // Scrolls up by the shortfall and adds it to the stored total, so a later undo
                    // knows how far to return.
                    contentView.getChildAt(0).scrollBy(0, scroll_height);
                    //记录上一次移动的偏移量
                    contentView.setTag(IdRes2.scroll_height_by_keyboard, key_scroll_height + scroll_height);
                } else {
                    // Returns at most the stored amount, so the content never scrolls below where
                    // it started.
                    int scroll = Math.min(key_scroll_height, Math.abs(scroll_height));
                    if (scroll > 0) {
                        contentView.getChildAt(0).scrollBy(0, scroll * -1);
                        contentView.setTag(IdRes2.scroll_height_by_keyboard, key_scroll_height - scroll);
                    }
                }
            }
        }
    };

}
