/*
 * Searches a device list and opens the chosen result in the screen that fits its type. initView
 * binds the views, and bindEvent builds the result adapter and wires text changes, the keyboard
 * search key, cancel, result taps and history actions to the presenter made in initPresenter.
 * Non-empty text runs searchDevices, and cleared text or a resume with a blank box loads history.
 * The answers switch the screen among the default tip, the no-result view and the result list. A
 * tapped result first hides the keyboard, then after a short delay goes to openDevice or
 * openChannel and is saved to history.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter3;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceSearchTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import app.contract.MenuPresenter;
import app.contract.RecordView;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

import router.RouteNavigator;

import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

import res.IdRes2;
import res.LayoutRes;

/**
 * Searches the device list passed in the bundle under "DEVICES_LIST". The presenter filters the
 * list and reports back through showSearchResults or showSearchHistory.
 */
public class HomeDeviceSearchActivity<T extends MenuPresenter>
  extends BaseMvpActivity<T>
  implements RecordView
{
  private HomeDeviceSearchTypeAdapter searchAdapter;
  private RecyclerView resultListView;
  private LinearLayout defaultTipLayout;
  private ClearPasswordEditText searchEdit;
  /**
   * Stays null unless the launch bundle carries "DEVICES_LIST"; it is passed to the presenter as
   * it is.
   */
  private ArrayList<Device> devices;
  private RoundTextView cancelView;
  private View noResultView;
  
  /**
   * Opens the container activity at index type 14 with an empty parameter bundle; openDevice uses
   * it for device type 4.
   */
  private void goToIndexPage()
  {
    Intent intent = new Intent(this, AppContext.getNavigationProvider().getContainActivityClass());
    intent.putExtra("index_type", 14);
    intent.putExtra("index_params", new Bundle());
    goToActivity(intent);
  }
  
  /**
   * Channel type 0 opens a single-window preview through the container activity at index type 0;
   * type 1 starts door playback; any other type does nothing.
   */
  private void openChannel(SearchResultItem item)
  {
    Bundle bundle = new Bundle();
    int type = item.getType();
    if (type != 0)
    {
      if (type == 1)
      {
        ChannelEntity channelEntity = item.getChannel().getChannelEntity();
        if (channelEntity != null)
        {
          DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
          // Looks the channel's device up by serial number for the current account; a device of
          // type 19 gets a cloud door preview keyed by serial and channel number, and the method
          // returns.
          if ((deviceEntity != null) && (deviceEntity.getDeviceType() == 19))
          {
            bundle.putString("previewType", "cloud");
            bundle.putString("deviceSN", channelEntity.getDeviceSN());
            bundle.putInt("vth_vto_channel_num", channelEntity.getNum());
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            AppContext.getPlayProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getApplicationContext());
            return;
          }
        }
        // The door page plays the device whose id "gIds" holds, as the home tile gives it.
        bundle.putInt("gIds", item.getDeviceId());
        bundle.putBoolean("play_show_settings", true);
        AppContext.getPlayProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getApplicationContext());
      }
    }
    else
    {
      bundle.putIntegerArrayList("gIds", getChannelIds(item));
      bundle.putBoolean("play_with_single_window", true);
      bundle.putBoolean("play_show_settings", true);
      Intent intent = new Intent(this, AppContext.getNavigationProvider().getContainActivityClass());
      intent.putExtra("index_type", 0);
      intent.putExtra("index_params", bundle);
      goToActivity(intent);
    }
  }
  
  /**
   * Wraps the item's single channel id in a list, the form the preview bundle's "gIds" takes.
   */
  private ArrayList<Integer> getChannelIds(SearchResultItem item)
  {
    ArrayList<Integer> channelIds = new ArrayList<>();
    channelIds.add(Integer.valueOf(item.getChannel().getId()));
    return channelIds;
  }
  
  private void initRecyclerView()
  {
    this.resultListView.setLayoutManager(new LinearLayoutManager(this));
    this.searchAdapter = new HomeDeviceSearchTypeAdapter(LayoutRes.adapter_home_device_result_type);
    this.resultListView.setAdapter(this.searchAdapter);
  }
  
  /**
   * Cloud device types 11, 19 and 20 are routed first to their own home screens. Otherwise the
   * local type decides: 0 preview, 1 door playback, 2 or 3 alarm box, 4 index page; other types do
   * nothing.
   */
  private void openDevice(SearchResultItem item)
  {
    Bundle bundle = new Bundle();
    if ((item.getDevice() != null) && (item.getDevice().getCloudDevice() != null) && (item.getDevice().getCloudDevice().getDeviceType() == 11))
    {
      bundle.putBoolean("from_home_page", false);
      bundle.putSerializable(AppConstant.DEVICE, item.getDevice().getCloudDevice());
      goToActivity(AlarmBoxArcHomeActivity2.class, bundle);
      // For type 11 the device's IP is also stored as the last alarm device.
      AppContext.getPreferenceProvider().setLastAlarmDeviceIp(item.getDevice().getIp());
      return;
    }
    if ((item.getDevice() != null) && (item.getDevice().getCloudDevice() != null) && (item.getDevice().getCloudDevice().getDeviceType() == 19))
    {
      Bundle routeBundle = new Bundle();
      routeBundle.putSerializable(AppConstant.DEVICE, item.getDevice());
      RouteNavigator.getInstance().build("/playModule/activity/VthHomeActivity").withBundle(routeBundle).navigation();
      return;
    }
    if ((item.getDevice() != null) && (item.getDevice().getCloudDevice() != null) && (item.getDevice().getCloudDevice().getDeviceType() == 20))
    {
      Bundle routeBundle = new Bundle();
      routeBundle.putSerializable(AppConstant.DEVICE, item.getDevice());
      RouteNavigator.getInstance().build("/DeviceModule/activity/AscHomeActivity").withBundle(routeBundle).navigation();
      return;
    }
    // Relies on item.getDevice() being non-null, which the result-tap handler checks before
    // calling.
    int type = item.getDevice().getType();
    if (type != 0)
    {
      if (type != 1)
      {
        if ((type != 2) && (type != 3))
        {
          if (type == 4) {
            goToIndexPage();
          }
        }
        else {
          openAlarmBox(item.getDevice());
        }
      }
      else
      {
        ArrayList<Integer> channelIds = ((MenuPresenter)this.mPresenter).getChannelIds(item.getDevice().getId());
        // A door device with no channels opens nothing.
        if ((channelIds != null) && (channelIds.size() > 0))
        {
          if (item.getDevice().isFromCloud())
          {
            bundle.putString("previewType", "cloud");
            // For cloud devices the value of getIp is passed under "deviceSN".
            bundle.putString("deviceSN", item.getDevice().getIp());
          }
          bundle.putInt("gIds", item.getDevice().getId());
          bundle.putBoolean("play_show_settings", true);
          AppContext.getPlayProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getApplicationContext());
        }
      }
    }
    else
    {
      ArrayList<Integer> channelIds = ((MenuPresenter)this.mPresenter).getChannelIds(item.getDevice().getId());
      // One channel or none gives a single-window preview, e.g. channels [5] sets
      // play_with_single_window; two or more open the multi-window layout.
      if (channelIds.size() <= 1) {
        bundle.putBoolean("play_with_single_window", true);
      }
      if (item.getDevice().isFromCloud())
      {
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", item.getDevice().getIp());
      }
      bundle.putIntegerArrayList("gIds", channelIds);
      bundle.putBoolean("play_show_settings", true);
      goLocalPreview(bundle);
    }
  }
  
  @Override
  public void bindEvent()
  {
    initRecyclerView();
    this.searchEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable) {}
      
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count)
      {
        // Any non-empty text, even only spaces, runs a search and hides the default tip; clearing
        // the box reloads history instead.
        String keyword = sequence.toString();
        if (keyword.length() > 0)
        {
          HomeDeviceSearchActivity.this.setDefaultTipVisible(false);
          ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).searchDevices(HomeDeviceSearchActivity.this.devices, keyword);
        }
        else
        {
          ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).loadSearchHistory(HomeDeviceSearchActivity.this, HomeDeviceSearchActivity.this.devices);
        }
      }
    });
    this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
      {
        // The search key searches the current text and hides the keyboard; returning true consumes
        // the action, and other actions fall through.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
          ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).searchDevices(HomeDeviceSearchActivity.this.devices, view.getText().toString());
          HomeDeviceSearchActivity.this.hideSoftKeyBoard();
          return true;
        }
        return false;
      }
    });
    this.cancelView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        HomeDeviceSearchActivity.this.hideSoftKeyBoard();
        // The finish is posted 50 ms after the keyboard hide request instead of running at once.
        HomeDeviceSearchActivity.this.cancelView.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            HomeDeviceSearchActivity.this.finish();
          }
        }, 50L);
      }
    });
    this.searchAdapter.setOnDeviceSelectedListener(new HomeDeviceSearchTypeAdapter.OnDeviceSelectedListener()
    {
      @Override
      public void onDeviceSelected(final SearchResultItem item)
      {
        HomeDeviceSearchActivity.this.hideSoftKeyBoard();
        // Opening is posted 100 ms after the keyboard hide request.
        HomeDeviceSearchActivity.this.resultListView.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            // A device result takes precedence over a channel; history records type 1 for devices
            // and -1 for channels, and an item with neither is neither opened nor saved.
            if (item.getDevice() != null)
            {
              HomeDeviceSearchActivity.this.openDevice(item);
              ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).saveHistory(HomeDeviceSearchActivity.this, 1, item);
            }
            else if (item.getChannel() != null)
            {
              HomeDeviceSearchActivity.this.openChannel(item);
              ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).saveHistory(HomeDeviceSearchActivity.this, -1, item);
            }
          }
        }, 100L);
      }
    });
    this.searchAdapter.setOnSearchTypeActionListener(new HomeDeviceSearchTypeAdapter.OnSearchTypeActionListener()
    {
      @Override
      public void onRecordAction(int position)
      {
        ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).deleteHistory(HomeDeviceSearchActivity.this, position);
        ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).loadSearchHistory(HomeDeviceSearchActivity.this, HomeDeviceSearchActivity.this.devices);
      }
      
      @Override
      public void onClearAction()
      {
        ((MenuPresenter)HomeDeviceSearchActivity.this.mPresenter).clearSearchHistory(HomeDeviceSearchActivity.this);
        // After clearing, the default tip is shown directly without reloading history.
        HomeDeviceSearchActivity.this.setDefaultTipVisible(true);
      }
    });
  }
  
  /**
   * Always hides the default tip, then shows exactly one of the no-result view and the result
   * list.
   */
  public void setNoResultVisible(boolean visible)
  {
    this.defaultTipLayout.setVisibility(View.GONE);
    if (visible)
    {
      this.noResultView.setVisibility(View.VISIBLE);
      this.resultListView.setVisibility(View.GONE);
    }
    else
    {
      this.resultListView.setVisibility(View.VISIBLE);
      this.noResultView.setVisibility(View.GONE);
    }
  }
  
  /**
   * Starts playback in preview mode with the given bundle.
   */
  public void goLocalPreview(Bundle bundle)
  {
    LogHelper.d("blue", "goLocalPreview", null);
    AppContext.getPlayProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getApplicationContext());
  }
  
  @Override
  public void initData()
  {
    // The keyboard opens straight away; devices is set only when the bundle holds the list key.
    showSoftInputFromWindow(this.searchEdit);
    Bundle bundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
    if ((bundle != null) && (bundle.containsKey("DEVICES_LIST"))) {
      this.devices = ((ArrayList)bundle.getSerializable("DEVICES_LIST"));
    }
  }
  
  @Override
  protected void initLayout()
  {
    setContentView(LayoutRes.activity_home_device_search);
  }
  
  @Override
  protected void initPresenter()
  {
    // The presenter is cast unchecked to the type parameter T.
    this.mPresenter = (T) new DeviceListPresenter3<>(this);
  }
  
  @Override
  public void initView()
  {
    this.searchEdit = ((ClearPasswordEditText)findViewById(IdRes2.device_search_search_edit));
    // Matches the action checked in onEditorAction.
    this.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    this.resultListView = ((RecyclerView)findViewById(IdRes2.rv_search_result));
    this.defaultTipLayout = ((LinearLayout)findViewById(IdRes2.ll_default_tip));
    this.cancelView = ((RoundTextView)findViewById(IdRes2.tv_cancel));
    this.noResultView = findViewById(IdRes2.ll_no_search_result);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    EditText editText = this.searchEdit;
    // History loads only when the box is blank after trimming and the device list is non-empty, so
    // a box holding only spaces counts as blank here.
    if ((editText != null) && (StringUtils.isNullOrEmpty(editText.getText().toString().trim())))
    {
      ArrayList<Device> deviceList = this.devices;
      if ((deviceList != null) && (deviceList.size() > 0)) {
        ((MenuPresenter)this.mPresenter).loadSearchHistory(this, this.devices);
      }
    }
  }
  
  /**
   * Passes the device as "alarmBoxInfo" to the navigation provider's device page with page code 4.
   */
  public void openAlarmBox(Device device)
  {
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmBoxInfo", device);
    bundle.putBoolean("play_show_settings", true);
    bundle.putBoolean("play_show_none", false);
    AppContext.getNavigationProvider().goDevicePage(this, bundle, 4);
  }
  
  /**
   * Showing the tip hides the result list, but hiding the tip does not bring the list back;
   * setNoResultVisible does that.
   */
  public void setDefaultTipVisible(boolean visible)
  {
    if (visible) {
      this.defaultTipLayout.setVisibility(View.VISIBLE);
      this.resultListView.setVisibility(View.GONE);
    } else {
      this.defaultTipLayout.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void showSearchHistory(List<SearchResultItem> items)
  {
    // History fills one group of type 2; an empty or null history shows the default tip instead.
    if ((items != null) && (items.size() > 0))
    {
      setNoResultVisible(false);
      List<SearchResultGroup> groups = new ArrayList<>();
      SearchResultGroup group = new SearchResultGroup();
      group.setType(2);
      group.setHistoryResults(items);
      groups.add(group);
      this.searchAdapter.refreshDatas(groups);
    }
    else
    {
      setDefaultTipVisible(true);
    }
  }
  
  @Override
  public void showSearchResults(List<SearchResultGroup> groups)
  {
    // Unlike showSearchHistory, an empty result here shows the no-result view.
    if ((groups != null) && (groups.size() > 0))
    {
      setNoResultVisible(false);
      this.searchAdapter.refreshDatas(groups);
    }
    else
    {
      setNoResultVisible(true);
    }
  }
}
