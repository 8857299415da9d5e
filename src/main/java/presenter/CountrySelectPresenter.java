package presenter;

import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;

import userview.BaseView;

/**
 * The view of the sign-up country step: the country row (opens the country list) and the button
 * that goes on to step one.
 */
public class CountrySelectPresenter extends BaseView {

    private TextView countryNameView;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_country_select_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        TextView title = findView(R.id.title_center);
        title.setText(R.string.user_login_register);
        countryNameView = findView(R.id.country_name);
    }

    public void setCountryName(String name) {
        countryNameView.setText(name);
    }
}
