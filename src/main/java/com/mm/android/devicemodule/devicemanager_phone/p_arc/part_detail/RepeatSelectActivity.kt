/*
 * Lets the user choose repeat days and returns them as text. initData builds a fixed list of eight
 * WeekItem rows, a whole_all row followed by the seven days from Sunday, all unselected, and hands
 * that same list to the adapter. Taps flip a row's icon and its isSelected flag. The title's
 * confirm button then walks the list in order and returns the selected names as the
 * "week_selected" extra.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.databinding.ActivityRepeatSelectBinding
import com.mm.android.mobilecommon.base.BaseActivity

class RepeatSelectActivity : BaseActivity() {
    private lateinit var binding: ActivityRepeatSelectBinding
    /**
     * Shared with the adapter, so the flags set by taps are the ones read on confirm.
     */
    private lateinit var mDataList: ArrayList<WeekItem>
    private lateinit var mAdapter: WeekSelectedAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRepeatSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitle()
        initData()
    }

    private fun initData() {
        // Rows start unselected each time, since no earlier choice is read in. The whole_all row
        // is an ordinary row: picking it adds its name but does not select the other rows.
        mDataList = arrayListOf(
            WeekItem(resources.getString(R.string.whole_all), false),
            WeekItem(resources.getString(R.string.sun), false),
            WeekItem(resources.getString(R.string.mon), false),
            WeekItem(resources.getString(R.string.tue), false),
            WeekItem(resources.getString(R.string.wed), false),
            WeekItem(resources.getString(R.string.thu), false),
            WeekItem(resources.getString(R.string.fri), false),
            WeekItem(resources.getString(R.string.sat), false)
        )
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        mAdapter = WeekSelectedAdapter(this, mDataList)
        binding.recyclerView.adapter = mAdapter
    }

    private fun initTitle() {
        with(binding.titleBinding) {
            titleLeftImage.setImageResource(R.drawable.title_manage_back_btn)
            titleCenterText.text = resources.getString(R.string.text_repetition)
            titleLeftImage.setOnClickListener {
                finish()
            }
            titleRightText.text = resources.getString(R.string.common_confirm)
            titleRightText.visibility = View.VISIBLE
            titleRightText.setOnClickListener {
                // Names are joined in list order with a space after each one, so picking the mon
                // and sat rows gives the mon name, a space, the sat name and a trailing space;
                // with nothing selected the result is an empty string.
                val sb = StringBuilder()

                mAdapter.getData().forEach {
                    if (it.isSelected) {
                        sb.append(it.weekName).append(" ")
                    }
                }
                val backData = Intent()
                backData.putExtra("week_selected", sb.toString())
                setResult(RESULT_OK, backData)
                finish()
            }
        }

    }

    /**
     * isSelected is a var so the adapter can record taps in the item itself.
     */
    data class WeekItem(val weekName: String, var isSelected: Boolean = false)

    class WeekSelectedAdapter(private val context: Context, private val data: ArrayList<WeekItem>) :
        RecyclerView.Adapter<WeekSelectedAdapter.MyViewHolder>() {
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.nameView.text = data[position].weekName
            // The icon state is set from the item before the listener is attached, so a reused
            // view shows this row's state rather than the last one's.
            holder.selectView.isSelected = data[position].isSelected
            holder.selectView.setOnClickListener {
                holder.selectView.isSelected = !holder.selectView.isSelected
                // The new icon state is written back so confirm sees it even after the row scrolls
                // away.
                data[position].isSelected = holder.selectView.isSelected
            }
        }

        fun getData(): ArrayList<WeekItem> {
            return data
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View =
                LayoutInflater.from(context).inflate(R.layout.layout_select_item, null)
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.item_name)!!
            val selectView = itemView.findViewById<ImageView>(R.id.item_select)!!
        }

    }
}
