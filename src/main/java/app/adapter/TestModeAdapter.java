/*
 * Renders the test-mode rows of ArcTestModeBean items. Each row gets an icon chosen by the part's
 * model string, the part name, and a divider except on the last row. It also gets a control whose
 * label follows the item's control mode. Tapping the control goes through the presenter:
 * checkFullDayAlarm is asked with the part serial, and toggleTestMode runs only if it returns
 * true.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AreaTestModePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;

public class TestModeAdapter extends DHBaseAdapter<ArcTestModeBean> {

    /**
     * Receives taps from each row's test-mode control. It is set once by the constructor and used
     * only inside the click listener.
     */
    private AreaTestModePresenter presenter;

    public TestModeAdapter(Context context, int layoutId, AreaTestModePresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ArcTestModeBean item, int posistion, ViewGroup parent) {
        ImageView imageView = (ImageView) holder.findViewById(IdRes2.part_img);
        // Picks the icon by exact model string, and several models share one icon ("ARD1233-W2"
        // and "ARD2231-W2" both map to infrared). A model not listed falls to default and leaves
        // the ImageView with whatever image it already held. A null part model makes the String
        // switch throw NullPointerException.
        switch (item.getPartModel()) {
            case "ARD323-W2"://门磁
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_magnetomer_n);
                break;
            case "ARD1233-W2"://人红外
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n);
                break;
            case "ARD2231-W2"://人红外
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_infrared_n);
                break;
            case "ARA12-W2"://声光警号
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_acousto_n);
                break;
            case "ARA13-W2"://红外入侵探测器
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_piroutdoor_n);
                break;
            case "ARD1731-W2"://人体传感器带摄像头
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_pircam_n);
                break;
            case "ARA24-W2"://警号类 遥控器
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_remote_n);
                break;
            case "ARA43-W2"://无线中继
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_repeater_n);
                break;
            case "ARD821-W2"://紧急按钮
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_single_n);
                break;
            case "ARD822-W2"://紧急按钮
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_emergencybutton_double_n);
                break;
            case "ARK30T-W2"://无线键盘
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_wireless_keyboard_n);
                break;
            case "HY-SA21A"://烟雾探测器
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_smoke_detector_n);
                break;
            case "ARD912-W2"://淹没传感器
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_immersion_n);
                break;
            case "ARM310-W2"://输入模块
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_inputmodule_n);
                break;
            case "ARM7011-W2"://继电器控制开关
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_relay_n);
                break;
            case "ARM7012-W2"://墙壁开关
                imageView.setImageResource(DrawableRes2.devicemanager_gateway_list_wallswitch_n);
                break;
            default:
                break;
        }
        //名字
        TextView name = (TextView) holder.findViewById(IdRes2.gate_part_name);
        name.setText(item.getPartName());
        //分割线
        View gate_area_line = holder.findViewById(IdRes2.gate_area_line);
        // The last row (posistion equal to size minus one) hides its divider. Every other row
        // shows it explicitly, so the line follows only the position.
        if (posistion == getData().size() - 1) {
            gate_area_line.setVisibility(View.GONE);
        } else {
            gate_area_line.setVisibility(View.VISIBLE);
        }
        final View testModeView = holder.findViewById(IdRes2.test_mode_control);
        final TextView testModeText = (TextView) holder.findViewById(IdRes2.test_mode_control_text);
        // The label only mirrors the item's current mode. The click listener below never touches
        // this text, so the label changes only when the row is bound again after the presenter
        // acts.
        if (item.getControlMode()) {
            testModeText.setText(StringRes.test_mode_over);
        } else {
            testModeText.setText(StringRes.test_mode_start);
        }
        testModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so the anonymous listener can capture it. The toggle is requested
                // only when checkFullDayAlarm returns true for this part's serial; otherwise the
                // tap does nothing in this adapter.
                if(presenter.checkFullDayAlarm(item.getPartSN())){
                    presenter.toggleTestMode(item);
                }
            }
        });
    }
}
