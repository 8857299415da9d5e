/*
 * Scans the app's three snapshot folders and their image and video subfolders for files, then
 * hands the results to a SettingView. queryLocalFiles starts a coroutine on the main thread, runs
 * both scans one after the other on the IO dispatcher, and passes three lists to showMediaFiles:
 * images, videos, and a merged list of typed RecentFile entries. All three lists are ordered by
 * file name, descending. uninit cancels the scope, which stops any scan still running.
 */
package com.mm.android.phone.kotlin.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mm.android.mobilecommon.utils.SDCardUtil
import contract.BasePresenter2
import contract.SettingView
import media.RecentFile
import java.io.File
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Subscription

class UniSettingFragmentPresenter constructor(
    mView: SettingView,
    private val context: Context
) : BasePresenter2 {

    val view: SettingView = mView

    /**
     * The Main dispatcher makes showMediaFiles run on the UI thread. SupervisorJob keeps one
     * failed launch from cancelling the scope for later queries.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val sdCardPath: String = SDCardUtil.getAppSDCardPath()

    val videoDirs: Array<String> = arrayOf(
        "$sdCardPath/snapshot/video/",
        "$sdCardPath/snapshot/door/video/",
        "$sdCardPath/snapshot/alarmbox/video/",
    )

    val imageDirs: Array<String> = arrayOf(
        "$sdCardPath/snapshot/",
        "$sdCardPath/snapshot/door/",
        "$sdCardPath/snapshot/alarmbox/",
    )

    override fun dispatchIntentData(intent: Intent?) {
    }

    override fun dispatchBundleData(bundle: Bundle?) {
    }

    override fun queryLocalFiles(maxNum: Int) {
        scope.launch {
            // The two scans run one after the other, not in parallel.
            val videoFiles = withContext(Dispatchers.IO) { collectVideoFiles(videoDirs) }
            val imageFiles = withContext(Dispatchers.IO) { collectImageFiles(imageDirs) }
            // Arguments are evaluated left to right and sortByName sorts in place, so both input
            // lists are already sorted when combineTypedFiles runs.
            view.showMediaFiles(
                sortByName(imageFiles),
                sortByName(videoFiles),
                combineTypedFiles(videoFiles, imageFiles)
            )
        }
    }

    /**
     * Compares the text between the last "/" and the last "." in reverse. For example, ".../a.jpg"
     * and ".../b.jpg" compare "a" with "b", and "b" sorts first.
     */
    private class PathNameComparator : Comparator<String> {
        override fun compare(a: String, b: String): Int {
            val left = a.substring(a.lastIndexOf("/") + 1, a.lastIndexOf("."))
            val right = b.substring(b.lastIndexOf("/") + 1, b.lastIndexOf("."))
            return right.compareTo(left)
        }
    }

    private class RecentFileComparator : Comparator<RecentFile> {
        override fun compare(a: RecentFile, b: RecentFile): Int {
            // Same key as PathNameComparator, taken from path, which must be non-null.
            val left = a.path!!.substring(a.path!!.lastIndexOf("/") + 1, a.path!!.lastIndexOf("."))
            val right = b.path!!.substring(b.path!!.lastIndexOf("/") + 1, b.path!!.lastIndexOf("."))
            return right.compareTo(left)
        }
    }

    private fun combineTypedFiles(
        videoFiles: ArrayList<String>,
        imageFiles: ArrayList<String>
    ): ArrayList<RecentFile> {
        val result = ArrayList<RecentFile>()
        // Type 1 marks a video and type 2 marks an image.
        val videoRecentFiles = videoFiles.toRecentFiles(1)
        val imageRecentFiles = imageFiles.toRecentFiles(2)
        result.addAll(videoRecentFiles)
        result.addAll(imageRecentFiles)
        // The sort is stable, so entries with equal names keep video before image.
        Collections.sort(result, RecentFileComparator())
        return result
    }

    private fun ArrayList<String>.toRecentFiles(type: Int): ArrayList<RecentFile> {
        val recentFiles = ArrayList<RecentFile>()
        for (filePath in this) {
            recentFiles.add(RecentFile(type, filePath))
        }
        return recentFiles
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private fun sortByName(files: ArrayList<String>): ArrayList<String> {
        Collections.sort(files, PathNameComparator())
        return files
    }

    override fun onResume() {
    }

    fun collectImageFiles(path: Array<String>): ArrayList<String> {
        val fileList = ArrayList<String>()
        collectFiles(path, fileList)
        return fileList
    }

    fun collectVideoFiles(path: Array<String>): ArrayList<String> {
        val fileList = ArrayList<String>()
        collectFiles(path, fileList)
        return fileList
    }

    // Lists only ".jpg" entries; the list is cleared before the first file found in each call.
    private fun collectFiles(path: Array<String>?, fileList: ArrayList<String>) {
        if (path == null) return
        var isFirst = true
        for (s in path) {
            val fileArray: Array<File>
            val file = File(s)
            // The filter also applies to subdirectories, so only those whose names end in ".jpg"
            // are searched. listFiles returns null for a missing or unreadable folder, and that
            // folder is skipped.
            fileArray = file.listFiles { pathname -> pathname.name.lowercase(Locale.US).endsWith(".jpg") }
                ?: continue
            for (f in fileArray) {
                if (f.isDirectory) {
                    // The recursive call has its own isFirst flag but shares fileList.
                    collectFiles(arrayOf(f.path), fileList)
                } else {
                    if (isFirst) {
                        isFirst = false
                        fileList.clear()
                    }
                    fileList.add(f.path)
                }
            }
        }
    }

    override fun addRxSubscription(subscription: Subscription) {
    }

    override fun uninit() {
        scope.cancel()
    }
}
