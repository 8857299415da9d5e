/*
 * Lets the user pick one wake-up interval, from 0 to 120 minutes in 15-minute steps, for the day
 * (requestCode 1) or night period of a device's timed wake-up mode, and saves it through the
 * presenter. initView reads requestCode, initData loads the device and its stored interval in
 * seconds, and setupList marks the matching option. The adapter and the activity share the
 * timeOptions array, so list taps change the clicked flags that submitInterval later reads. On
 * back, a changed value is saved, and onSaveResult updates the device's cached interval and posts
 * it as a sticky event before closing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_solaripc

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.DrawableRes2
import app.res2.IdRes2
import app.res2.LayoutRes
import app.res2.StringRes
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import org.greenrobot.eventbus.EventBus

class AwakeTimeIntervalListActivity<T : DeviceWorkingModePresenter> : BaseMvpActivity<T>(), DeviceWorkingModeView {
    /**
     * Success writes the new seconds into the day or night interval, keeping the old value if
     * timeInterval is empty or not digits, and posts the whole timedWakeup object under
     * "time_wake_up". Error 3067 keeps the screen open and reloads the work mode; other failures
     * close it.
     */
    override fun onSaveResult(isSuccess: Boolean, errorCode: Int?, errorMessage: String?) {
        if (isSuccess) {
            showToast(getString(StringRes.emap_save_success))
            val bundle = Bundle()
            val workMode = mDevice.cloudDevice?.workMode?.timedWakeup
            if (requestCode == 1) {
                if (workMode != null) {
                    workMode.dayInterval =
                        if (!TextUtils.isEmpty(timeInterval) && TextUtils.isDigitsOnly(timeInterval)) timeInterval!!.toInt() else workMode.dayInterval
                }
            } else {
                if (workMode != null) {
                    workMode.nightInterval =
                        if (!TextUtils.isEmpty(timeInterval) && TextUtils.isDigitsOnly(timeInterval)) timeInterval!!.toInt() else workMode.nightInterval
                }
            }
            bundle.putSerializable("timedWakeUp", workMode)
            EventBus.getDefault().postSticky(DeviceManagerCommonEvent("time_wake_up", bundle))
            finish()
        } else {
            if (errorCode == 3067) {
                showToast(errorMessage)
                mPresenter.loadWorkMode(mDevice)
            } else {
                showToast(getString(StringRes.emap_save_failed))
                finish()
            }
        }
    }

    lateinit var mDevice: Device
    private var origin: String? = null
    /**
     * Null until submitInterval finds a selected option; it is never cleared afterwards.
     */
    private var timeInterval: String? = null
    lateinit var mAdapter: AwakeTimeIntervalRecycleViewAdapter
    /**
     * Set only in initTitle; while it is -1 every check treats the screen as the night interval.
     */
    private var requestCode:Int = -1
    lateinit var mTitle:CommonTitle
    private val timeOptions:Array<TimeOption> = arrayOf(TimeOption("0min",false),
        TimeOption("15min",false),TimeOption("30min",false), TimeOption("45min",false),
        TimeOption("60min",false),TimeOption("75min",false), TimeOption("90min",false),
        TimeOption("105min",false),
        TimeOption("120min", false)
    )
    override fun initLayout() {
        setContentView(LayoutRes.device_module_awake_time_interval_list)
    }

    override fun setLoading(isShow: Boolean) {
        if (isShow) {
            // True resends the same save that submitInterval makes, with 1 for day and 2 for
            // night; false only shows the failure toast.
            mPresenter.saveWorkMode(mDevice, timeInterval, if (requestCode!=1) 2 else 1)
        } else {
            showToast(getString(StringRes.emap_save_failed))
        }
    }

    override fun initData() {
        mDevice = intent.getSerializableExtra("device") as Device
        // requestCode is read only in initTitle, so this choice depends on initView having run
        // first; otherwise the night interval is used.
        if (requestCode == 1) {
            origin = mDevice.cloudDevice?.workMode?.timedWakeup?.dayInterval?.toString()
        } else {
            origin = mDevice.cloudDevice?.workMode?.timedWakeup?.nightInterval?.toString()
        }
        setupList()

    }

    override fun initView() {
        initTitle()
    }

    private fun initTitle() {
        requestCode = intent.getIntExtra("requestCode", -1)
        mTitle= findViewById(IdRes2.title)
        mTitle.initView(DrawableRes2.mobile_common_title_back, StringRes.common_save, if (requestCode == 1) StringRes.device_module_awake_time_interval_day else StringRes.device_module_awake_time_interval_night)
        mTitle.run {
            setVisibleBottom(View.VISIBLE)
            setVisibleRight(View.INVISIBLE)
            // Position 0 is the back icon, which goes through onBackPressed and so may save
            // instead of just closing.
            setOnTitleClickListener { position ->
                if (position == 0) {
                    onBackPressed()
                }
            }
        }
    }

    override fun initPresenter() {
        // Unchecked cast: the presenter built here must also be a T.
        mPresenter = AwakeTimeIntervalListPresenter(this) as T
    }

    override fun onBackPressed() {
        submitInterval()
    }

    private fun submitInterval() {
        // Takes the first selected option; the adapter keeps at most one selected.
        for (i in timeOptions.indices) {
            if (timeOptions[i].clicked) {
                timeInterval = toSeconds(timeOptions[i].time)
                break
            }
        }
        // Saves only when the value changed, treating a stored -1 with no selection as unchanged,
        // e.g. origin "900" and a pick of 30min give "1800" and a save, while origin "-1" and no
        // pick just close.
        if (origin != timeInterval && !("-1" == origin && timeInterval == null)) {
            mPresenter.saveWorkMode(mDevice, timeInterval, if (requestCode!=1)  2 else 1)
        } else {
            finish()
        }

    }

    private fun setupList() {
        if (!TextUtils.isEmpty(origin) && "-1" != origin) {
            // Stored seconds become option text, e.g. "900" gives "15min"; a value that matches no
            // listed option leaves all unselected.
            val min = "${origin!!.toInt() / 60}min"
            for (timeOption in timeOptions) {
                if (timeOption.time == min) {
                    timeOption.clicked = true
                    break
                }
            }
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(IdRes2.time_gaps_rv).layoutManager = manager
        // The adapter holds the same array, so its click changes are visible to submitInterval.
        mAdapter= AwakeTimeIntervalRecycleViewAdapter(this, timeOptions)
        findViewById<RecyclerView>(IdRes2.time_gaps_rv).adapter = mAdapter
    }
     class AwakeTimeIntervalRecycleViewAdapter(private  val context:Context, private  val timeList:Array<TimeOption>):
        RecyclerView.Adapter<AwakeTimeIntervalRecycleViewAdapter.MyViewHolder>(){
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.timeText.text = timeList[position].time
            holder.selectIcon.visibility =
                if (timeList[position].clicked) View.VISIBLE else View.INVISIBLE
            holder.itemLayout.setOnClickListener {
                // Toggle first, then clear the rest: tapping the selected option leaves none
                // selected, tapping another moves the selection.
                timeList[position].clicked = !timeList[position].clicked
                selectOnly(position)
                notifyDataSetChanged()
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            // Inflating with a null parent ignores the item root's layout params from XML.
            val itemView =
                LayoutInflater.from(context).inflate(
                    LayoutRes.device_module_awake_time_interval_item,
                    null
                )
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
           return timeList.size
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val timeText: TextView = itemView.findViewById(IdRes2.time_gaps_tv)
            val selectIcon: ImageView = itemView.findViewById(IdRes2.item_select)
            val itemLayout: RelativeLayout = itemView.findViewById(IdRes2.time_interval_item)
        }

        // Clears the selection of every item except the one at position
        private fun selectOnly(position: Int) {
            for (i in 0..<position) {
                timeList[i].clicked = false
            }
            for (i in position + 1..<timeList.size) {
                timeList[i].clicked = false
            }
        }
    }
    // Strips the "min" suffix and converts the minutes to seconds
    private fun toSeconds(time: String):String {
        // e.g. "45min" becomes "45", then 2700 seconds.
        return (time.substring(0, time.length - 3).toInt() * 60).toString()
    }
    /**
     * clicked is mutable state shared between the adapter and the activity.
     */
    class TimeOption(
        val time: String,
        var clicked: Boolean = false,
    )
}
