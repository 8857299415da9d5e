/*
 * Shows a static guide layout that closes only through its single button; the empty onBackPressed
 * override keeps the back key from dismissing it.
 */
package com.mm.android.base.devicemain;

import android.view.View;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SplashGuideActivity extends BaseMvpActivity implements View.OnClickListener {
    public SplashGuideActivity() {
    }

    protected void initLayout() {
        setContentView(R.layout.splash_guide);
    }

    protected void initView() {
        View view = this.findViewById(R.id.click_into_btn);
        view.setOnClickListener(this);
    }

    protected void initData() {
    }

    protected void initPresenter() {
    }

    public void onBackPressed() {
    }

    /**
     * Only click_into_btn is wired to this listener; the id check ignores clicks from any other
     * view.
     */
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.click_into_btn) {
            this.finish();
        }

    }
}
