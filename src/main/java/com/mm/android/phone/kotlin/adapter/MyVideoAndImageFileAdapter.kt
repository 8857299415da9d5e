/*
 * Binds a list of RecentFile entries to one shared item layout and picks, from each entry's
 * numeric type, what the cell shows and what a tap does. Types 1 and 2 load a thumbnail from the
 * entry's path with Picasso and open either a routed video player or ImageActivity. Types 3 and 4
 * show only a text line, and type 3 links to a container activity. The adapter keeps the list,
 * context, host fragment and image path list it was built with, and the host fragment starts the
 * activities for types 2 and 3.
 */
package com.mm.android.phone.kotlin.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.phone.localfile.ImageActivity
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.DHPerformanceEngine
import com.mm.android.mobilecommon.utils.SDCardUtil
import com.mm.android.mobilecommon.widget.CornerRectImageView
import com.squareup.picasso.Picasso
import media.RecentFile
import router.RouteNavigator
import sdk.AppContext
import java.io.File
import java.util.ArrayList

/**
 * The list is held by reference, not copied, so changes made to it show up on the next bind;
 * imagePaths is a var that can be replaced, and openImageViewer hands it to ImageActivity as it
 * stands.
 */
class MyVideoAndImageFileAdapter(
    mData: ArrayList<RecentFile>,
    mContext: Context,
    mHostFragment: BaseFragment,
    mImageFilePath: ArrayList<String>
) : RecyclerView.Adapter<MyVideoAndImageFileAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    val items = mData
    val context = mContext
    val hostFragment = mHostFragment
    var imagePaths = mImageFilePath

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each branch sets all three visibilities first because holders are recycled, so a cell
        // bound as one type may be rebound as another.
        if (items[position].type == 3) {
            holder.setItemVisibilities(View.GONE, View.GONE, View.VISIBLE)
            holder.rootLayout.setOnClickListener(null)
            holder.contentText.text =
                context.getText(com.mm.android.mobilecommon.R.string.device_mudule_dvice_filter_all_type)
            // A tap on the text reports the mine_files event, then asks the host fragment to open
            // the navigation provider's container activity with index_type 6 and a bundle whose
            // from_home_page is false.
            holder.contentText.setOnClickListener {
                DHPerformanceEngine.uploadEventReport(
                    context,
                    DHPerformanceEngine.EventID.mine_files.toString()
                )
                val bundle = Bundle()
                bundle.putBoolean("from_home_page", false)
                val intent = Intent(context, AppContext.getNavigationProvider().getContainActivityClass())
                intent.putExtra("index_type", 6)
                intent.putExtra("index_params", bundle)
                hostFragment.goToActivity(intent)
            }
        } else if (items[position].type == 4) {
            // Type 4 has no click action, so any listener an earlier bind put on a recycled
            // holder is cleared.
            holder.setItemVisibilities(View.GONE, View.GONE, View.VISIBLE)
            holder.contentText.setOnClickListener(null)
            holder.rootLayout.setOnClickListener(null)
            holder.contentText.text =
                context.getString(com.mm.android.mobilecommon.R.string.my_module_no_file)
        } else if (items[position].type == 2) {
            holder.setItemVisibilities(View.VISIBLE, View.GONE, View.GONE)
            // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, and the default
            // background is shown both while loading and when the file cannot be decoded.
            val picassoRequestBuilder = Picasso.with(context)
                .load(File(items[position].path))
                .error(com.mm.android.mobilecommon.R.drawable.localfile__default_bg)
                .placeholder(com.mm.android.mobilecommon.R.drawable.localfile__default_bg)
                .noFade()
                .config(Bitmap.Config.RGB_565)
            picassoRequestBuilder.into(holder.fileImage)

            // The tap passes only the adapter position, and openImageViewer turns it into an index
            // counted among image entries.
            holder.rootLayout.setOnClickListener {
                openImageViewer(position)
            }
        } else if (items[position].type == 1) {
            // Same thumbnail as type 2, with the play icon shown over it.
            holder.setItemVisibilities(View.VISIBLE, View.VISIBLE, View.GONE)
            val picassoRequestBuilder = Picasso.with(context)
                .load(File(items[position].path))
                .error(com.mm.android.mobilecommon.R.drawable.localfile__default_bg)
                .placeholder(com.mm.android.mobilecommon.R.drawable.localfile__default_bg)
                .noFade()
                .config(Bitmap.Config.RGB_565)
            picassoRequestBuilder.into(holder.fileImage)


            holder.rootLayout.setOnClickListener {
                // The closure captures position from this bind and reads the entry at that index
                // when tapped.
                openVideoPlayer(items[position].path)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.user_module_item_picture_video_img, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Looks up the four child views once per inflated item so that later binds reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout =
            itemView.findViewById(R.id.item_picture_video_img_root)
        val fileImage: CornerRectImageView =
            itemView.findViewById(R.id.item_file_img)
        val contentText: TextView =
            itemView.findViewById(R.id.content_tv)
        val playIcon: View =
            itemView.findViewById(R.id.video_play_iv)

        fun setItemVisibilities(
            fileImageVisibility: Int,
            playIconVisibility: Int,
            contentTextVisibility: Int
        ) {
            fileImage.visibility = fileImageVisibility
            playIcon.visibility = playIconVisibility
            contentText.visibility = contentTextVisibility
        }
    }

    private fun openVideoPlayer(fileId: String?) {
        // Stops with a toast when SDCardUtil.checkSDCard reports false.
        if (!SDCardUtil.checkSDCard()) {
            Toast.makeText(context, com.mm.android.mobilecommon.R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT)
                .show()
            return
        }
        val intent = Intent()
        val filePathId = fileId!!
        // The name runs from just after the first slash to the first dot: for a/b.jpg it is b, and
        // for /sdcard/x/c.jpg it is sdcard/x/c.
        val fileNameStart = filePathId.indexOf("/") + 1
        val fileNameEnd = filePathId.indexOf(".")
        val fileName = filePathId.substring(fileNameStart, fileNameEnd)
        intent.putExtra("name", fileName)

        // Prefer the .dav recording next to the thumbnail, fall back to .mp4
        var filePath = filePathId.substring(0, filePathId.lastIndexOf(".")) + ".dav"
        // Swaps the text after the last dot, so /x/v.jpg becomes /x/v.dav, or /x/v.mp4 when no
        // .dav file exists; the mp4 path is used without an existence check.
        if (!File(filePath).exists()) {
            filePath = filePathId.substring(0, filePathId.lastIndexOf(".")) + ".mp4"
        }
        val bundle = Bundle()
        bundle.putString("fileName", filePath)
        // The player is reached by route and receives only the chosen path, under the key
        // fileName.
        RouteNavigator.getInstance()
            .build("/DMSSPlayModule/activity/ DMSSFilePlayActivity")
            .withString("fileName", filePath)
            .navigation()
    }

    private fun openImageViewer(position: Int) {
        val path = items[position].path!!
        var count = items.size
        var index = 0
        var size = 0
        // Position of the clicked item among the image items only
        for (i in 0 until count) {
            if (items[i].type == 2) {
                if (items[i].path == path) {
                    index = size
                }
                size++
            }
        }
        val intent = Intent()
        intent.putExtra("index", index)
        // ImageActivity gets the whole imagePaths list, so index lands on the tapped image only if
        // that list holds the type 2 paths in list order.
        intent.putExtra("paths", imagePaths)
        intent.setClass(hostFragment.activity!!, ImageActivity::class.java)
        // The result comes back to the host fragment with request code 0.
        hostFragment.goToActivityForResult(intent, 0)
    }
}
