/*
 * Picks a playback date and record type from a month calendar and returns the choice to the
 * launching activity. The presenter is created in initPresenter and receives the fragment
 * arguments in initData; initView then wires the title, calendar, type grid and OK button.
 * Changing month asks the presenter for that month's range, and the presenter answers through
 * setTimeLineData with one flag per day, which become coloured marks. Selecting a day or
 * confirming the period dialog stores the date in the presenter, and OK reloads the list and hands
 * the presenter's result intent back before finishing the host activity. The current year, month
 * and day fields are shared by the calendar callbacks, the period dialog and the title text.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.YearMonthDaySelectDialog;
import com.mm.android.playphone.adapter.PBRecordTypeAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;

import java.util.Date;
import java.util.HashMap;

import resources.ColorRes;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import sdk.AppContext;

import app.contract3.PlaybackListPresenter;
import app.contract3.TimeLineView;

import app.ixlarix.RecordPresenter;

public class PlaybackDateFragment<T extends PlaybackListPresenter> extends BaseMvpFragment<T> implements TimeLineView, PBDateControlView.DateControlListener, View.OnClickListener, CommonTitle.OnTitleClickListener,  CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, YearMonthDaySelectDialog.PeriodSelectListener {
    CommonTitle titleBar;
    PBDateControlView dateControl;
    CalendarView calendarView;
    RecyclerView recordTypeList;
    PBRecordTypeAdapter recordTypeAdapter;
    View recordTypeView;
    TextView okButton;
    YearMonthDaySelectDialog periodDialog;


    /**
     * Stay 0 until a month change, calendar selection or period confirmation sets them, so the
     * period dialog opens with zeros before that. Months are 1-based as the calendar view reports
     * them.
     */
    int currentYear;
    int currentMonth;
    int currentDay;


    /**
     * The result must be set before finish so the caller receives it; reloadList runs first so the
     * intent reflects the current selection.
     */
    private void confirmSelection() {
        ((PlaybackListPresenter) this.mPresenter).reloadList();

        getActivity().setResult(Activity.RESULT_OK, ((PlaybackListPresenter) this.mPresenter).getListIntent());
        getActivity().finish();
    }

    /**
     * With null arguments none are set, and initData then passes null to the presenter.
     */
    public static PlaybackDateFragment newInstance(Bundle arguments) {
        PlaybackDateFragment fragment = new PlaybackDateFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        return fragment;
    }


    /**
     * The dialog reports back through the given listener; this fragment passes itself, so the
     * result arrives in onPeriodConfirm.
     */
    private void showPeriodDialog(int year,int month,int day,YearMonthDaySelectDialog.PeriodSelectListener periodSelectListener)
    {
        this.periodDialog = new YearMonthDaySelectDialog();
        this.periodDialog.setPeriodSelectListener(periodSelectListener);
        Bundle bundle = new Bundle();
        bundle.putInt("begin_year", year);
        bundle.putInt("begin_month", month);
        bundle.putInt("begin_day", day);
        this.periodDialog.setArguments(bundle);
        this.periodDialog.show(getActivity().getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    private void initDateControl(View view) {
        this.dateControl = ((PBDateControlView) view.findViewById(IdRes2.date_view));
        this.dateControl.setMonthMode();
        this.dateControl.showMonthSelector();
        this.dateControl.setListener(this);
        calendarView = view.findViewById(IdRes2.calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
    }

    private void initOkButton(View view) {
        this.okButton = ((TextView) view.findViewById(IdRes2.ok_btn));
        this.okButton.setOnClickListener(this);
     }

    private void initRecordTypeList(View view) {
        this.recordTypeList = ((RecyclerView) view.findViewById(IdRes2.record_type_list));
        this.recordTypeAdapter = new PBRecordTypeAdapter(getActivity(), ((PlaybackListPresenter) this.mPresenter).getListTypes(true));
        // The presenter doubles as the type click listener; this cast holds only because
        // initPresenter creates a RecordPresenter, so changing that class breaks it at runtime.
        this.recordTypeAdapter.setOnTypeClickListener((RecordPresenter) this.mPresenter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recordTypeList.setLayoutManager( layoutManager);
        recordTypeList.setAdapter(this.recordTypeAdapter);
        recordTypeView = view.findViewById(IdRes2.record_type_view);
    }



    private void initTitleBar(View view) {
        this.titleBar = ((CommonTitle) view.findViewById(IdRes2.title));
        this.titleBar.setTitleCenter(StringRes.play_module_pb_selcted_filer);
        this.titleBar.setTitleRight(StringRes.common_cancel);
        this.titleBar.setTextColorRight(ColorRes.color_common_default_main_bg);
        this.titleBar.setOnTitleClickListener(this);
        // On pads the title and its divider are hidden entirely.
        if(AppContext.getAppProvider().isPad()){
            titleBar.setVisibility(View.GONE);
            view.findViewById(IdRes2.title_divder).setVisibility(View.GONE);
        }


    }

    public void setTimeLineIndex(int index) {
        this.recordTypeAdapter.setSelectedIndex(index);
    }
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
        LogHelper.d("tobin", "onCalendarOutOfRange year:" , null);
    }

    public void showPeriodPicker() {
        showPeriodDialog(this.currentYear,this.currentMonth,this.currentDay,this);
    }

    @Override
    public void onMonthChange(int year, int month) {
        this.currentYear = year;
        this.currentMonth = month;
        showTimeLineTitle(currentYear + "/" + currentMonth);
        // The calendar view reports 1-based months, while java.util.Calendar.MONTH is 0-based, so
        // month 3 becomes MONTH 2.
        java.util.Calendar currentDate = java.util.Calendar.getInstance();
        currentDate.set(java.util.Calendar.YEAR,year);
        currentDate.set(java.util.Calendar.MONTH,month - 1);
        setTimeLineLoading(TimeUtils.isCurrentMonthOrLater(currentDate));
        ((PlaybackListPresenter) this.mPresenter).setListRange(currentYear,currentMonth);
    }

    /**
     * Array index i stands for day i + 1, e.g. {false, true, true} marks days 2 and 3. Each marked
     * day gets the colour as scheme colour and as a scheme, keyed by the calendar's string form.
     */
    public void setTimeLineData(int year, int month, boolean[] recordDays) {
        HashMap<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        int day = 1;
        int arrLength = recordDays.length;
        int index = 0;
        // Mark every day of the month that has records
        while (index < arrLength) {
         if(recordDays[index]){
             com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
             calendar.setYear(year);
             calendar.setMonth(month);
             calendar.setDay(day);
             int color = getActivity().getResources().getColor(ColorRes.color_common_btn_delete_bg_h);
             calendar.setSchemeColor(color);
             calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
             calendar.addScheme(color,"");
             map.put(calendar.toString(),calendar);;
         }
            index++;
            day++;
        }
        calendarView.setSchemeDate(map);
    }

    public void showTimeLineTitle(String title) {
        this.dateControl.setDateText(title, null, -1);
    }

    public void setTimeLineEnabled(boolean enabled) {

        // The type list is rebuilt from the presenter using the enabled flag.
        this.recordTypeAdapter.setData(((PlaybackListPresenter) this.mPresenter).getListTypes(enabled));

    }

    public void setTimeLineLoading(boolean loading) {

    }

    protected void initData() {
        Bundle arguments = getArguments();
        ((PlaybackListPresenter) this.mPresenter).dispatchBundleData(arguments);
    }

    protected void initPresenter() {
        this.mPresenter = (T) new RecordPresenter<>(this);
    }

    protected void initView(View view) {
        initTitleBar(view);
        initDateControl(view);
        initRecordTypeList(view);
        initOkButton(view);

    }

    public void setTimeLineDate(Date date) {
        java.util.Calendar calendar = TimeUtils.date2Calendar(date);
        // Converts the 0-based java.util.Calendar month back to the 1-based month the calendar
        // view expects.
        calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void next() {
        calendarView.scrollToNext();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes2.ok_btn) {
            confirmSelection();
        }
    }

    public void onCommonTitleClick(int id) {
        // Only id 2 closes the host; no result is set here.
        if (id == 2) {
            this.getActivity().finish();
        }
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Pads get a rounded white window background; phones use the plain page colour.
        if (AppContext.getAppProvider().isPad()) {
            this.getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableRes2.shape_corner_white_15dp));

        } else {
            this.getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(ColorRes.color_common_all_page_bg));

        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.play_playback_date_picker_fragment, container, false);
    }


    public void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialog) {

        LogUtil.d("marlo", "onPeriodConfirm year:" + year + "--month:" + month + "--day:" +day);

        this.currentYear = year;
        this.currentMonth = month;
        this.currentDay = day;


        // Built from the confirmed values so its timestamp can become the Date given to the
        // presenter.
        Calendar calendar = new Calendar();
        calendar.setYear(currentYear);
        calendar.setMonth(currentMonth);
        calendar.setDay(day);
        calendarView.scrollToCalendar(currentYear,currentMonth,currentDay);

        Date date = new Date(calendar.getTimeInMillis());
        ((PlaybackListPresenter) this.mPresenter).setListDate(date);
        // The title shows only year/month; the day goes to the presenter.
        showTimeLineTitle(currentYear + "/" + currentMonth);
        // The dialog is dismissed here rather than by itself, after the date has been applied.
        dialog.dismiss();
    }



    public void previous() {
        calendarView.scrollToPre();
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        currentMonth = calendar.getMonth();
        currentDay = calendar.getDay();
        currentYear = calendar.getYear();
        LogHelper.d("tobin", "onCalendarSelect year:" + currentYear + "--month:" + currentMonth + "--day:" +currentDay, null);
        Date date = new Date(calendar.getTimeInMillis());
        ((PlaybackListPresenter) this.mPresenter).setListDate(date);



    }
}
