/*
 * Lays out two lock images side by side with equal weight and 24 dp padding. A tap on either picks
 * lock index 0 or 1 and hands it to the presenter set through setPresenter, choosing the call by
 * the presenter's runtime type. With no presenter, or one of neither checked type, a tap only
 * closes the dialog. setPresenter has to come before the first tap for a lock to open.
 */
package com.mm.android.playphone.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.direct.EasyViewerPro.R;

import app.ixlarix.LivePreviewPresenter;
import app.ixlarix.MessagePlayPresenter;
import app.ixlarix.PlayPresenter;

/**
 * The door station's lock choice: lock 1 or lock 2. A tap opens that lock through the screen's
 * presenter (a door or calling presenter opens it with setTalkMode(lock), a message presenter with
 * openDoor(lock)) and closes the dialog.
 */
public class DoorLockDialogFragment extends DialogFragment implements View.OnClickListener {
    private PlayPresenter presenter;
    private ImageView lock1;
    private ImageView lock2;

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels, for example 24 × 2.0 = 48 px at density 2; the cast drops any
        // fraction.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        lock1 = new ImageView(inflater.getContext());
        lock1.setImageResource(R.drawable.vto_mainpop_unlock_1_n);
        lock1.setOnClickListener(this);
        lock2 = new ImageView(inflater.getContext());
        lock2.setImageResource(R.drawable.vto_mainpop_unlock_2_n);
        lock2.setOnClickListener(this);
        root.addView(lock1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(lock2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return root;
    }

    @Override
    public void onClick(View v) {
        // Indices are zero-based, so the "lock 1" image is index 0, and any view other than lock1
        // counts as index 1.
        int lock = v == lock1 ? 0 : 1;
        // MessagePlayPresenter is tested first, so a presenter of both types would get openDoor.
        if (presenter instanceof MessagePlayPresenter) {
            ((MessagePlayPresenter) presenter).openDoor(lock);
        } else if (presenter instanceof LivePreviewPresenter) {
            ((LivePreviewPresenter) presenter).setTalkMode(lock);
        }
        // dismissAllowingStateLoss avoids the exception that dismiss() throws once the host's
        // state has been saved.
        dismissAllowingStateLoss();
    }
}
