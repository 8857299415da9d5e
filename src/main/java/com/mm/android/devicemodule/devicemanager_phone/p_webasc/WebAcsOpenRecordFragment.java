/*
 * Pull-to-refresh list of access-control open records for one device and one day, both read from
 * the arguments bundle made by newInstance. onCreateView builds the list. When a date is given,
 * initData splits it into year, month and day and, after a short delay, starts a pull-down refresh
 * that loads the first page through the presenter. Results come back through showOpenRecords,
 * which replaces the records, and appendOpenRecords, which adds to them; both feed the same
 * records list to the adapter. cursorTime keeps the time from the latest showOpenRecords call and
 * is sent with every request.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.accesscontrol.AccessRecordAdapter;
import app.contract.AccessOpenView;
import app.contract.TimeSettingsPresenter;

import res.IdRes2;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WebAcsOpenRecordFragment<T extends TimeSettingsPresenter> extends BaseMvpFragment<T>
        implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemLongClickListener,
        AccessOpenView,AdapterView.OnItemClickListener{

    private PullToRefreshListView listView;
    private AccessRecordAdapter adapter;
    /**
     * Created in initData and shared with the adapter; it is cleared and refilled in place.
     */
    private List<AccessControlOpenRecord> records;
    private Device device;
    private View emptyView;
    /**
     * Time from the last showOpenRecords call. loadFirstPage resets it to 0, and onDestroyView
     * passes it on only when positive.
     */
    private long cursorTime;

    /**
     * Date parts for each request; the same date is sent as both start and end.
     */
    private int year;
    private int month;
    private int day;
    private final int PAGE_SIZE = 10;
    /**
     * Page counter, sent only for cloud devices (see the request in onPullUpToRefresh).
     */
    private int pageIndex = 0;
    private boolean isCloud = false;

    private void initListView() {
        final ListView listV = listView.getRefreshableView();
        listV.setOnItemLongClickListener(this);
        listV.setCacheColorHint(0);

        // initPresenter reads the device from the same argument key.
        device = (Device) getArguments().getSerializable("open_record_device");

        adapter = new AccessRecordAdapter(records, getActivity(), 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    private void startRefresh() {
        // Any running refresh is closed first. 200 ms later the mode is switched to
        // PULL_FROM_START so the programmatic refresh counts as a pull-down, then BOTH turns
        // pull-up back on.
        finishRefresh();
        if (listView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshing(true);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    @Override
    protected void initView(View rootView) {

    }

    private void initViews(View rootView) {

        listView = (PullToRefreshListView) rootView.findViewById(IdRes2.refresh_layout);
        listView.setOnRefreshListener(this);
        emptyView = rootView.findViewById(IdRes2.null_message_lv);

        initListView();
        setPullDownMode();
    }

    private void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    public static WebAcsOpenRecordFragment newInstance(Date beginDate, Device device) {
        WebAcsOpenRecordFragment<TimeSettingsPresenter> fragment = new WebAcsOpenRecordFragment();

        Bundle args = new Bundle();
        args.putSerializable("open_record_time", beginDate);
        args.putSerializable("open_record_device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showOpenRecords(List<AccessControlOpenRecord> records,long time) {
        cursorTime = time;
        finishRefresh();
        // A non-empty result replaces the list, hides the empty view and enables pull-up. A null
        // or empty result shows the empty view but keeps the old records in the adapter.
        if (records != null) {
            if (records.size() > 0) {
                setEmptyViewVisible(true);
                this.records.clear();
                this.records.addAll(records);
                adapter.setRecords(this.records);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                setEmptyViewVisible(false);
            }
        } else {
            setEmptyViewVisible(false);
        }
    }

    protected void setPullDownMode() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void onBeforeLoad(){

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(WebAcsOpenRecordFragment.class.getSimpleName(), "pullUpRefresh is enter");
        onBeforeLoad();

        // The requested count is the current size plus PAGE_SIZE, so 10 records ask for 20. For
        // cloud devices the page number is sent and then incremented only while pageIndex * 50
        // does not exceed the record count: with 0 records page 0 is sent, and next time, with 10
        // records, 1 * 50 > 10 gives -1. Non-cloud devices always send -1.
        mPresenter.saveTime(device,cursorTime,year, month, day,year,month,day,records.size() + PAGE_SIZE,
                isCloud && pageIndex * 50 <= records.size() ? pageIndex++ :-1);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        onBeforeLoad();
        loadFirstPage();
    }

    protected void loadFirstPage() {

        // The load is skipped and the spinner closed when the fragment is detached or hidden.
        if (getActivity() == null || !isVisible()) {
            finishRefresh();
            return;
        }
        // Resetting cursor and page makes this request start over. records is not cleared, so the
        // requested count still includes entries already shown.
        cursorTime = 0 ;
        pageIndex = 0;
        mPresenter.saveTime(device,cursorTime,year, month, day,year,month,day,records.size() + PAGE_SIZE,
                isCloud && pageIndex * 50 <= records.size() ? pageIndex++ :-1);
    }

    @Override
    public void appendOpenRecords(List<AccessControlOpenRecord> records,long time) {
        finishRefresh();
        if (records != null) {
            // New records are added after the existing ones; cursorTime is not updated here.
            this.records.addAll(records);
            adapter.setRecords(this.records);
        }
    }

    /**
     * The argument means "has data": true hides the empty view and false shows it.
     */
    public void setEmptyViewVisible(boolean hasData) {
        if (hasData) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        finishRefresh();
    }

    @Override
    protected void initData() {
        Date beginDate = (Date) getArguments().getSerializable("open_record_time");
        records = new ArrayList<>();
        LogUtil.d(WebAcsOpenRecordFragment.class.getSimpleName(), "initData beginDate:" + beginDate);
        // Without a date, no initial load is started.
        if (beginDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(beginDate);
            year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
            LogUtil.d(WebAcsOpenRecordFragment.class.getSimpleName(), "initData mYear:" + year + "--mMonth:" + month + "--mDay:" + day);

            pageIndex = 0;
            startRefresh();
        }
    }

    @Override
    protected void initPresenter() {
        device = (Device) getArguments().getSerializable("open_record_device");
        // isCloud decides whether requests carry page numbers.
        isCloud = device.isFromCloud();
        mPresenter = (T) new AccessControlPresenter<>(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.device_module_access_open_record, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a cursor set by a result is passed on; loadFirstPage's reset to 0 suppresses the
        // call.
        if (mPresenter != null && cursorTime > 0){
            mPresenter.loadTime(cursorTime);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is redrawn without a new request each time the fragment becomes visible again,
        // and likewise in onResume.
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTotal(int total) {
        // The total is not read; any call shows the empty view.
        setEmptyViewVisible(false);
    }
}
