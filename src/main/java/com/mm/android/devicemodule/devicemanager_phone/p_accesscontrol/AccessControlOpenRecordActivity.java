/*
 * Shows one device's door open records one date at a time. Tapping a day in the date strip passes
 * that date to the pager adapter and moves the pager to the same position. The device comes from
 * the "device" extra and is given to the adapter in initData, which onCreate runs before initView
 * because initView attaches that adapter. Swiping is turned off, so the date strip is the only way
 * to change pages.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AccessControlOpenRecordActivity extends BaseFragmentActivity implements MessageDateView.OnDayChangeListener, View.OnClickListener {
   private ViewPagerNoCache pager;
   private MessageDateView dateView;
   private AccessRecordFragmentPagerAdapter pagerAdapter;
   private Device device;
   private TextView titleText;

   /**
    * Ignores a null date list or a position past its end. The date is set on the adapter before
    * the pager scrolls smoothly to the page.
    */
   private void selectDatePage(int position) {
      List<Date> dateList = this.dateView.getDateList();
      if(dateList != null && position < dateList.size()) {
         this.pagerAdapter.setDate(dateList.get(position));
         this.pager.setCurrentItem(position, true);
      }

   }

   /**
    * With no intent the device stays null, but the adapter is still built with it.
    */
   private void initData() {
      Intent intent = getIntent();
      if(this.getIntent() != null) {
         this.device = (Device)intent.getSerializableExtra("device");
      }
      this.pagerAdapter = new AccessRecordFragmentPagerAdapter(this.getSupportFragmentManager(), this.device);
   }

   private void initTitle() {
      this.titleText = (TextView)this.findViewById(IdRes.title_center);
      ImageView left_bt = (ImageView)this.findViewById(IdRes.title_left_image);
      left_bt.setOnClickListener(this);
      left_bt.setBackgroundResource(DrawableRes.title_btn_back);
      this.titleText.setText(this.getResources().getString(StringRes.device_function_open_door_record));
   }

   protected void initView() {
      this.initTitle();
      this.pager = (ViewPagerNoCache)this.findViewById(IdRes.alarm_message_viewpager);
      this.dateView = (MessageDateView)this.findViewById(IdRes.alarm_message_date_view);
      this.dateView.setNeedMouthView(true);
      this.dateView.setDayChangeListener(this);
      // Page swiping is disabled so the pager cannot drift away from the selected date.
      this.pager.slidePageEnable(false);
      this.pager.setAdapter(this.pagerAdapter);
      // Opens on the position that selectLastPosition returns from the date strip.
      this.selectDatePage(this.dateView.selectLastPosition());
   }

   @Override
   public void onClick(View view) {
      if(view.getId() == IdRes.title_left_image) {
         this.finish();
      }

   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutRes.device_module_activity_access_control_open_record);
      this.initData();
      this.initView();
   }

   /**
    * Every day tap goes through the same bounds check as the first page.
    */
   @Override
   public void onDayChangeClick(int position, Date date) {
      this.selectDatePage(position);
   }
}
