/*
 * Displays one user push message's title, time and content. onCreate reads the
 * UniUserPushMessageInfo from the arguments, onCreateView inflates the layout and finds the views,
 * and onViewCreated fills in the text. The message therefore has to be read before the views are
 * bound, and a missing message leaves the text views empty.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import resourceids.IdRes2;
import resourceids.LayoutRes;

import router.RouteNavigator;

import android.text.TextUtils;

public class PersonalMessageContentFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Argument key under which callers put the serialized message; readArguments reads it back.
     */
    public static String userPushMessageInfoKey = "userPushMessageInfo";

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private UniUserPushMessageInfo pushMessageInfo;
    /**
     * Keys for view tags that hold a route path and a Bundle of parameters, read back in onClick.
     */
    private final int routePathTagKey = IdRes2.message_module_hyperlink_route_path;
    private final int routeParamsTagKey = IdRes2.message_module_hyperlink_route_params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.message_module_activity_system_message_content, container, false);
        initAllViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindMessageInfo();
    }

    private void initAllViews(View rootView) {

        initContentViews(rootView);

        initBuyStrategyView(rootView);
    }

    private void initContentViews(View rootView) {
        titleView = (TextView) rootView.findViewById(IdRes2.tv_content_title);
        timeView = (TextView) rootView.findViewById(IdRes2.tv_content_time);
        contentView = (TextView) rootView.findViewById(IdRes2.tv_content);
    }

    private void initBuyStrategyView(View rootView) {
        // With no message the buy-strategy block is left as laid out; with one, it is always
        // hidden.
        if(pushMessageInfo == null) {
            return;
        }
        pushMessageInfo.getType();
        View buyStrategyView = rootView.findViewById(IdRes2.buy_strategy_lv);
        TextView buyStrategyTextView = (TextView) rootView.findViewById(IdRes2.buy_strategy_tv);
        buyStrategyView.setVisibility(View.GONE);
    }

    private void readArguments(){
        if(getArguments() == null) {
            return;
        }

        // The stored Serializable is cast to UniUserPushMessageInfo. A missing key leaves the
        // field null, and binding is then skipped.
        pushMessageInfo = (UniUserPushMessageInfo)getArguments().getSerializable(userPushMessageInfoKey);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading arguments in onCreate means pushMessageInfo is set before onCreateView calls
        // initBuyStrategyView.
        readArguments();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.buy_strategy_tv) {
            String routePath = (String)v.getTag(routePathTagKey);
            Bundle routeParams = (Bundle) v.getTag(routeParamsTagKey);
            // Navigates only when the tags give a non-empty route path and a non-null params
            // bundle; otherwise the click does nothing.
            if(!TextUtils.isEmpty(routePath) && routeParams != null) {
                RouteNavigator.getInstance().build(routePath).withBundle(routeParams).navigate();
            }
        }
    }

    private void bindMessageInfo() {
        if(pushMessageInfo == null) {
            return;
        }

        titleView.setText(pushMessageInfo.getTitle());
        // The time is rendered by TimeUtils as year/month/day with a 24-hour clock to the second.
        timeView.setText(TimeUtils.long2String(pushMessageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(pushMessageInfo.getContent());
    }

}
