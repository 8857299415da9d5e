/*
 * Shows local video snapshots in a grid and lets the user play, select, delete, share or export
 * the recording that sits next to each one. The grid entries are the .jpg files found under the
 * app's snapshot video folders, and the recordings are their .dav or .mp4 siblings. Subclasses
 * supply the bottom menu and react to selection and edit-mode changes through the four abstract
 * hooks, while videoPaths, selectedPaths and downloadPercents hold the state every action reads.
 * For export, the fragment runs itself as a Runnable on a worker thread, and ConvertListener,
 * copyFileWithProgress and updateProgress feed byte counts to the progress dialog until
 * showResultDelayed reports the outcome. Download percentages arrive from playback callbacks and
 * bus events and are drawn on each cell.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mm.android.base.devicemain.ImageLoaderHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cloudstorage.CloudStorageListView;

import convert.ConvertCallback;
import convert.Mp4Converter;

import app.playback.PlaybackCallbacks;

import event.PlayEvent;

import image.ImageSaver;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;


import router.RouteNavigator;

import sdk.AppContext;

/**
 * Implements Runnable so exportSelectedAsMp4 can start the fragment itself on exportThread, and
 * ResultListener so it receives download percentages once onCreateView registers it.
 */
public abstract class BaseVideoFragment extends BaseFragment implements CloudStorageListView, Runnable, PlaybackCallbacks.ResultListener {
    protected PopupWindow popupWindow;
    private boolean portrait;
    private int thumbWidth;
    private int thumbHeight;
    private View emptyView;
    private Activity activity;
    protected View rootView;
    /**
     * Export progress dialog; it and the bar, text, cancel button and save-path label below it are
     * rebuilt for every export.
     */
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private View cancelButton;
    private TextView savePathText;
    private View cloudDiskLayout;
    private Thread exportThread;
    /**
     * Bytes done per selected index during export; run puts 0 for each index just before handling
     * it, so onConvertProgress sums entries 0 up to the current index.
     */
    private HashMap<Integer, Long> convertedSizes;
    /**
     * Full paths of the chosen .jpg entries, a subset of videoPaths; delete, share and export all
     * derive the recording path from these.
     */
    protected ArrayList<String> selectedPaths;
    private VideoAdapter adapter;
    private GridView gridView;
    /**
     * Decode options shared by every getView call, so a sample size set for one thumbnail stays in
     * place for the next item until it is reassigned.
     */
    private BitmapFactory.Options options;
    private Bitmap bitmap;
    /**
     * Root under which the snapshot video folders are scanned and the .thumb folders are kept.
     */
    private final String appPath = SDCardUtil.getAppSDCardPath();
    /**
     * Replaced in onCreate by the public Movies directory; this value only holds until then.
     */
    private String exportDir = appPath + "/snapshot/mp4/";
    /**
     * Download percentage keyed by file base name, with no folder and no extension; scanning seeds
     * every found file with -10, and only values other than -10 and 100 show on the cell and block
     * export.
     */
    private HashMap<String, Integer> downloadPercents = new HashMap<>();
    private ArrayList<String> videoPaths = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Sum of convertedSizes, compared against totalBytes to get the overall percentage.
     */
    private double convertedBytes = 0.0;
    private long totalBytes = 0L;
    private long finishedBytes = 0L;
    /**
     * Size of each selected recording in selectedPaths order, so fileSizes.get(i) matches selected
     * index i.
     */
    private ArrayList<Long> fileSizes = new ArrayList<>();
    /**
     * Volatile because the UI thread clears it on cancel or teardown while the export thread and
     * the copy loop poll it.
     */
    private volatile boolean exporting = false;
    /**
     * Set as soon as the result is scheduled, so progress updates that arrive later are dropped.
     */
    private boolean resultShown = false;
    /**
     * Set by conversion status 2; it adds the mp4_msg_error line to the result toast and is then
     * cleared.
     */
    private boolean convertError = false;
    /**
     * One converter serves all exports; run calls init before the files and release after them.
     */
    private Mp4Converter converter = new Mp4Converter();
    private ConvertListener convertListener = new ConvertListener();
    /**
     * Count of selected files reported with status 5 or 6; the result shows the selected count
     * minus this as the success count.
     */
    private int failCount = 0;
    private int convertIndex = 0;

    /**
     * Returns false after leaving edit mode and true otherwise; edit mode is the only state this
     * handler changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.editMode) {
            this.setEditMode(false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the view for the bottom popup shown in edit mode; initMenu calls it once.
     */
    protected abstract View createMenuView();

    /**
     * Receives true when at least one entry is selected.
     */
    protected abstract void setMenuIconsVisible(boolean visible);

    /**
     * Called at the end of setEditMode, after the popup, grid margin and selection are updated.
     */
    protected abstract void onEditModeChanged(boolean edit);

    /**
     * Receives true when not every entry is selected, and false when the selection covers all of
     * videoPaths.
     */
    protected abstract void setSelectAllChecked(boolean checked);

    /**
     * Called from the playback callbacks; the update moves to the UI thread because it touches the
     * adapter, and it is skipped once onDestroy has cleared the adapter.
     */
    @Override
    public void onResult(final int percent, final String name) {
        System.out.println("BaseVideoFragment" + percent);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseVideoFragment.this.adapter != null && BaseVideoFragment.this.activity != null) {
                    LogHelper.d("blue", "download name =" + name, null);
                    BaseVideoFragment.this.downloadPercents.put(name, percent);
                    BaseVideoFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the adapter, so onCreateView must have run first.
     */
    protected boolean hasVideos() {
        return this.adapter.getCount() > 0;
    }

    protected void toggleEditMode() {
        if (!this.editMode) {
            this.setEditMode(true);
        } else {
            this.setEditMode(false);
        }
    }

    /**
     * Asks for confirmation, then deletes on a worker thread and hands every list and view change
     * back to the UI thread.
     */
    protected void confirmDelete() {
        new CommonAlertDialog.Builder(this.activity).setMessage(R.string.common_msg_del_confirm)
                .setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog alertDialog, int which) {
                // The wait dialog stays up until the final UI runnable below hides it.
                BaseVideoFragment.this.showProgressDialogFragment(BaseVideoFragment.this.getActivity(), BaseVideoFragment.this.getString(R.string.common_msg_wait));
                (new Thread() {
                    @Override
                    public void run() {
                        // Each selected path is a .jpg snapshot; entries whose file is already
                        // gone are skipped here and only leave the selection when it is cleared at
                        // the end.
                        for (int i = 0; i < BaseVideoFragment.this.selectedPaths.size(); ++i) {
                            File video = new File(BaseVideoFragment.this.selectedPaths.get(i));
                            if (video.exists()) {
                                final String selected = BaseVideoFragment.this.selectedPaths.get(i);
                                // videoPaths is only changed on the UI thread, where the adapter
                                // reads it; only the first matching entry is removed.
                                BaseVideoFragment.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Iterator<String> iterator = BaseVideoFragment.this.videoPaths.iterator();

                                        while (iterator.hasNext()) {
                                            if (iterator.next().equals(selected)) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        BaseVideoFragment.this.adapter.notifyDataSetChanged();
                                    }
                                });

                                String videoPath = video.getAbsolutePath();
                                // The recording shares the snapshot's base name: a .dav sibling is
                                // deleted if present, otherwise an .mp4 one, e.g. /v/a.jpg checks
                                // /v/a.dav, then /v/a.mp4.
                                String davPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".dav";
                                File dav = new File(davPath);
                                if (dav.exists()) {
                                    dav.delete();
                                } else {
                                    String mp4Path = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".mp4";
                                    File mp4 = new File(mp4Path);
                                    if (mp4.exists()) {
                                        mp4.delete();
                                    }
                                }

                                // The snapshot itself is deleted last, after its grid entry was
                                // queued for removal.
                                video.delete();
                            }
                        }

                        // Posted after every per-file removal, so the empty check below sees the
                        // final list.
                        BaseVideoFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseVideoFragment.this.selectedPaths.clear();
                                BaseVideoFragment.this.setMenuIconsVisible(!BaseVideoFragment.this.selectedPaths.isEmpty());
                                BaseVideoFragment.this.adapter.notifyDataSetChanged();
                                BaseVideoFragment.this.gridView.invalidate();
                                BaseVideoFragment.this.gridView.postInvalidate();
                                if (BaseVideoFragment.this.videoPaths.isEmpty()) {
                                    BaseVideoFragment.this.emptyView.setVisibility(View.VISIBLE);
                                    BaseVideoFragment.this.gridView.setVisibility(View.GONE);
                                } else {
                                    BaseVideoFragment.this.emptyView.setVisibility(View.GONE);
                                    BaseVideoFragment.this.gridView.setVisibility(View.VISIBLE);
                                }

                                // The count label lives in the parent fragment's view and reads
                                // zero here because the selection was just cleared.
                                String count = BaseVideoFragment.this.getString(R.string.local_file_select_count) + "(" + BaseVideoFragment.this.selectedPaths.size() + ")";
                                ((TextView) BaseVideoFragment.this.getParentFragment().getView()
                                        .findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_photo_select_count)).setText(count);
                                // Announces the deletion on the event bus before edit mode is
                                // left.
                                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.DELETE_LOCAL_VIDEO_IMAGE_FILE));
                                BaseVideoFragment.this.setEditMode(false);
                                BaseVideoFragment.this.hideProgressDialogFragment();
                            }
                        });
                    }
                }).start();
                // The confirm dialog closes right after the worker starts; the worker does not
                // wait for it.
                alertDialog.dismiss();
            }
        }).setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.dismiss();
            }
        }).show();
    }

    /**
     * When the sizes already match, it clears the selection; otherwise it appends each missing
     * path, so no path is added twice. Example: 5 videos with 2 selected end with all 5 selected
     * and setSelectAllChecked(false).
     */
    protected void toggleSelectAll() {
        if (this.selectedPaths.size() == this.videoPaths.size()) {
            this.selectedPaths.clear();
        } else {
            for (String p : this.videoPaths) {
                if (!this.selectedPaths.contains(p)) {
                    this.selectedPaths.add(p);
                }
            }
        }

        this.setSelectAllChecked(this.selectedPaths.size() != this.videoPaths.size());
        this.setMenuIconsVisible(!this.selectedPaths.isEmpty());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Starts an export only when none is running and no selected file is mid-download, resets the
     * counters the progress math uses, shows a dialog that cannot be cancelled by back or outside
     * touch, and starts run on a new thread.
     */
    protected void exportSelectedAsMp4() {
        if (this.exporting) {
            return;
        }
        // Refuse to export while any selected file is still downloading.
        for (int i = 0; i < this.selectedPaths.size(); ++i) {
            String path = this.selectedPaths.get(i);
            LogHelper.d("blue", "path =" + path, null);
            for (Map.Entry<String, Integer> entry : this.downloadPercents.entrySet()) {
                // Matching is by substring, so a base-name key matches the selected path that
                // contains it; -10 is the value scanning seeds and 100 a finished download, so any
                // other value blocks the export.
                if (path.contains(entry.getKey()) && entry.getValue().intValue() != -10
                        && entry.getValue().intValue() != 100) {
                    this.toast(R.string.localfile_export_downloading_tips);
                    return;
                }
            }
        }

        // Counters are reset before the thread starts because run and the callbacks add to them.
        this.exporting = true;
        this.convertError = false;
        this.resultShown = false;
        this.convertedBytes = 0.0;
        this.totalBytes = 0L;
        this.finishedBytes = 0L;
        this.failCount = 0;
        this.fileSizes.clear();
        View view = LayoutInflater.from(this.getActivity())
                .inflate(com.mm.android.direct.EasyViewerPro.R.layout.localfile_export_mp4_progress, null);
        this.progressBar = (ProgressBar) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.progress_bar);
        this.progressText = (TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.progress);
        this.cancelButton = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.cancel);
        this.savePathText = (TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.mp4_savepath);
        this.savePathText.setText(this.getString(R.string.mp4_save_path) + this.exportDir);
        this.progressDialog = new Dialog(this.getActivity(), com.mm.android.direct.EasyViewerPro.R.style.Theme_dialog);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        this.progressDialog.setContentView(view);
        // The fragment itself is the Runnable; run reads selectedPaths and the counters reset
        // above.
        this.exportThread = new Thread(this);
        this.exportThread.start();
        // Cancel clears exporting so run and copyFileWithProgress stop at their next check, closes
        // the dialog and calls converter.cancel.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseVideoFragment.this.exporting = false;
                BaseVideoFragment.this.convertError = false;
                BaseVideoFragment.this.progressDialog.dismiss();
                BaseVideoFragment.this.converter.cancel();
                BaseVideoFragment.this.failCount = 0;
            }
        });
    }

    /**
     * Maps each selected snapshot to its .dav recording, or to the .mp4 when no .dav exists, and
     * aborts the whole share with a toast if neither file is there.
     */
    protected void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (int i = 0; i < this.selectedPaths.size(); ++i) {
                String path = this.selectedPaths.get(i);
                // Example: /v/a.jpg becomes /v/a.dav, and if that is missing, /v/a.mp4.
                path = path.substring(0, path.lastIndexOf(".")) + ".dav";
                if (!new File(path).exists()) {
                    path = path.replace(".dav", ".mp4");
                    if (!new File(path).exists()) {
                        this.toast("File not exist", 0);
                        return;
                    }
                }

                File file = new File(path);
                uris.add(FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".fileprovider", file));
            }
        } else {
            for (int i = 0; i < this.selectedPaths.size(); ++i) {
                String path = this.selectedPaths.get(i);
                path = path.substring(0, path.lastIndexOf(".")) + ".dav";
                if (!new File(path).exists()) {
                    path = path.replace(".dav", ".mp4");
                    if (!new File(path).exists()) {
                        this.toast("File not exist", 0);
                        return;
                    }
                }

                uris.add(Uri.parse("file://" + path));
            }
        }

        // One URI goes out with ACTION_SEND and a single stream extra; several go out with
        // ACTION_SEND_MULTIPLE and a list extra.
        if (uris.size() == 1) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            // Grants both read and write URI permission to the receiving app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0));
            this.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            this.startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Writes the selection count into a label of the parent fragment's view, so that parent view
     * must exist.
     */
    public void updateSelectCountText() {
        String count = this.getString(R.string.local_file_select_count) + "(" + this.selectedPaths.size() + ")";
        ((TextView) this.getParentFragment().getView()
                .findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_photo_select_count)).setText(count);
    }

    /**
     * Entering shows the menu popup at the bottom and gives the grid a bottom margin of the menu
     * height so its last row stays above the popup. Leaving dismisses the popup, clears the
     * selection and removes the margin. Both paths then refresh the cells and call the subclass
     * hooks.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            this.editMode = true;
            // Checked first so that entering edit mode again does not show the popup a second
            // time.
            if (!this.popupWindow.isShowing()) {
                this.popupWindow.showAtLocation(this.gridView, Gravity.BOTTOM, 0, 0);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
            params.bottomMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
            this.gridView.setLayoutParams(params);
        } else {
            this.editMode = false;
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

            // Leaving edit mode always discards the selection.
            this.selectedPaths.clear();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
            params.bottomMargin = 0;
            this.gridView.setLayoutParams(params);
        }

        this.adapter.notifyDataSetChanged();
        this.onEditModeChanged(edit);
        this.setMenuIconsVisible(!this.selectedPaths.isEmpty());
        this.setSelectAllChecked(this.selectedPaths.size() != this.videoPaths.size());
    }

    /**
     * A result code of 1 replaces the whole list with the paths extra and re-sorts it; other codes
     * leave the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == 1) {
            this.videoPaths = intent.getStringArrayListExtra("paths");
            Collections.sort(this.videoPaths, new ReverseNameComparator());
            this.adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Recomputes thumbnail size and column count for the new orientation before redrawing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.computeThumbSize();
        this.updateColumnCount();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Portrait when the width does not exceed the height. 48 pixels come off the width, the rest
     * is split into 2 columns in portrait or 3 in landscape, and the height is 20 less than the
     * width. Example: 1080x1920 gives (1080-48)/2 = 516 wide and 496 high; 1920x1080 gives 1872/3
     * = 624 wide and 604 high.
     */
    private void computeThumbSize() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        this.portrait = width <= display.getHeight();
        width -= 48;
        this.thumbWidth = width / (this.portrait ? 2 : 3);
        this.thumbHeight = this.thumbWidth - 20;
    }

    /**
     * Tablets always get 6 columns; phones get 2 in portrait and 3 in landscape, matching the
     * split in computeThumbSize.
     */
    private void updateColumnCount() {
        if (AppContext.getAppProvider().isPad()) {
            this.gridView.setNumColumns(6);
        } else {
            this.gridView.setNumColumns(this.portrait ? 2 : 3);
        }
    }

    /**
     * Registers with the host activity when it is the main activity and picks the export folder.
     * It then fills and sorts videoPaths before any view exists, so onCreateView can choose
     * between the grid and the empty view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        if (this.activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) this.activity).setCurrentFragment(this);
        }

        this.exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator;
        this.scanVideoFolders(this.appPath + "/snapshot/video/", this.appPath + "/snapshot/door/video/", this.appPath + "/snapshot/alarmbox/video/");
        Collections.sort(this.videoPaths, new ReverseNameComparator());
        // Needs activity, which is set at the top of this method.
        this.computeThumbSize();
    }

    /**
     * The root view is built once and kept; later calls reuse it, detaching it from any earlier
     * parent first because a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            // selectedPaths is first created here, so methods that read it depend on this having
            // run.
            this.selectedPaths = new ArrayList<>();
            this.options = new BitmapFactory.Options();
            // Starting sample size of 2; getView may overwrite it per image.
            this.options.inSampleSize = 2;
            this.rootView = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.localfile_video_grid, container, false);
            this.gridView = (GridView) this.rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_grid);
            this.emptyView = this.rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_grid_background);
            if (this.videoPaths.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.gridView.setVisibility(View.VISIBLE);
            }

            // The adapter also serves as the click and long-click listener.
            this.adapter = new VideoAdapter(this.activity);
            this.gridView.setAdapter(this.adapter);
            this.gridView.setOnItemClickListener(this.adapter);
            this.gridView.setOnItemLongClickListener(this.adapter);
            this.cloudDiskLayout = this.rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.login_cloud_disk_ll);
            this.cloudDiskLayout.setVisibility(View.GONE);
            ((TextView) this.rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.login_cloud_disk))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // initMenu comes after cloudDiskLayout is found because it sets that layout's params.
            this.updateColumnCount();
            this.initMenu();
        }

        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }

        // Registered on every call and cleared in onDestroyView, so download progress only arrives
        // while a view exists.
        PlaybackCallbacks.setResultListener(this);
        return this.rootView;
    }

    /**
     * Builds the popup from the subclass menu view at full width and menu height; setEditMode
     * shows it later.
     */
    private void initMenu() {
        int height = this.activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
        this.popupWindow = new PopupWindow(this.createMenuView(), -1, height);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Gives the hidden cloud-disk bar the same height as the menu.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, height);
        lp.addRule(12);
        this.cloudDiskLayout.setLayoutParams(lp);
        this.setMenuIconsVisible(!this.selectedPaths.isEmpty());
    }

    /**
     * Unregisters from the host activity and drops the lists, adapter, last decoded bitmap and
     * popup; onResult and the event handler check the adapter for null after this.
     */
    @Override
    public void onDestroy() {
        if (this.activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) this.activity).setCurrentFragment(null);
        }

        if (this.videoPaths != null) {
            this.videoPaths.clear();
            this.videoPaths = null;
        }

        if (this.selectedPaths != null) {
            this.selectedPaths.clear();
            this.selectedPaths = null;
        }

        if (this.adapter != null) {
            this.adapter = null;
        }

        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }

        this.hideProgressDialogFragment();
        super.onDestroy();
    }

    /**
     * Runs on exportThread. A first pass sums sizes for the progress math. A second pass handles
     * each selected file in order, converting a .dav with the converter or copying an existing
     * .mp4, and returns as soon as exporting is cleared.
     */
    @Override
    public void run() {
        File file = new File(this.exportDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        for (String path : this.selectedPaths) {
            // A selected .jpg maps to its .dav; when that is missing, the .mp4 size is used, and
            // File.length gives 0 for a file that does not exist.
            String videoPath = path.replace(".jpg", ".dav");
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                String mp4Path = videoPath.replace(".dav", ".mp4");
                long length = new File(mp4Path).length();
                this.fileSizes.add(length);
                this.totalBytes += length;
                continue;
            }
            long length = videoFile.length();
            this.fileSizes.add(length);
            this.totalBytes += length;
        }

        // convertedSizes is recreated for each export so old indexes never add to the new total.
        int index = 0;
        this.convertIndex = 0;
        this.convertedSizes = new HashMap<>();
        this.converter.init();

        for (; index < this.selectedPaths.size(); ++index) {
            // Seeded before the cancel check so the progress sum has an entry for the current
            // index.
            this.convertedSizes.put(index, 0L);
            if (!this.exporting) {
                return;
            }

            String videoPath = this.selectedPaths.get(index).replace(".jpg", ".dav");
            // Base name between the last slash and the last dot, e.g. /v/a.dav gives a, so the
            // output becomes exportDir + a.mp4.
            String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
            if (!new File(videoPath).exists()) {
                String mp4File = videoPath.replace(".dav", ".mp4");
                String mp4Path = this.exportDir + videoName + ".mp4";
                // From Android Q on, the .mp4 goes through FileUtils.copyPrivateToDownload with
                // the base name and MIME type, and full progress is reported at once; earlier
                // versions copy it into exportDir chunk by chunk.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copyPrivateToDownload(this.getActivity(), mp4File, videoName, "video/mp4");
                    this.convertListener.onConvertProgress(100, index);
                } else {
                    this.copyFileWithProgress(mp4File, mp4Path, index);
                }
            } else {
                // The converter reports back through convertListener with this index.
                this.converter.convert(this.convertListener, videoPath, this.exportDir + videoName + ".mp4", index);
            }
        }

        this.converter.release();
    }

    /**
     * Posts to the handler so the progress widgets change on its thread, not the export thread.
     * Example: 50,000 of 200,000 bytes gives 25%. With totalBytes 0 the division gives no usable
     * number, so the percentage is forced to 100 after it is computed. At 100%, the result is
     * scheduled two seconds later, and resultShown then drops further updates.
     */
    private void updateProgress() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BaseVideoFragment.this.resultShown) {
                        return;
                    }

                    int percent = (int) (BaseVideoFragment.this.convertedBytes * 1.0 / BaseVideoFragment.this.totalBytes * 100.0);
                    if (BaseVideoFragment.this.totalBytes == 0L) {
                        percent = 100;
                    }

                    BaseVideoFragment.this.progressBar.setProgress(percent);
                    BaseVideoFragment.this.progressText.setText(BaseVideoFragment.this.getString(R.string.mp4_converting) + percent + "%");
                    if (percent >= 100) {
                        BaseVideoFragment.this.showResultDelayed(2000);
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        });
    }

    /**
     * Unregisters the download listener. If an export is running, it clears exporting, cancels the
     * converter and waits for exportThread to return before closing the dialog, so the worker has
     * finished before the view goes away.
     */
    @Override
    public void onDestroyView() {
        PlaybackCallbacks.clearResultListener();
        if (this.exporting) {
            try {
                this.exporting = false;
                this.convertError = false;
                this.converter.cancel();
                if (this.exportThread != null) {
                    this.exportThread.join();
                }

                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        super.onDestroyView();
    }

    /**
     * Rescans the snapshot folders on every resume; the rescan also resets every download
     * percentage to -10, and then the grid or the empty view is shown to match.
     */
    @Override
    public void onResume() {
        this.scanVideoFolders(this.appPath + "/snapshot/video/", this.appPath + "/snapshot/door/video/", this.appPath + "/snapshot/alarmbox/video/");
        Collections.sort(this.videoPaths, new ReverseNameComparator());
        if (this.videoPaths.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
        }

        this.adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Download progress can also arrive as a PlayEvent on the event bus; its name and percent
     * bundle values update the same map as onResult, on the UI thread.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String mode = event.getCode();
            if (PlayEvent.DOWNLOAD_PROGRESS.equals(mode)) {
                final String name = ((PlayEvent) event).getBundle().getString("name");
                final int percent = ((PlayEvent) event).getBundle().getInt("percent");
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseVideoFragment.this.adapter != null && BaseVideoFragment.this.activity != null) {
                            LogHelper.d("blue", "download name =" + name, null);
                            BaseVideoFragment.this.downloadPercents.put(name, percent);
                            BaseVideoFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the list and the percentage map before scanning, so only files present now remain.
     * The filter accepts entries whose name ends in .jpg in any case, so a subfolder is only
     * descended into when its own name ends that way.
     */
    private void scanVideoFolders(String... dirAbsolutePath) {
        if (null != dirAbsolutePath) {
            this.videoPaths.clear();
            this.downloadPercents.clear();

            for (String dir : dirAbsolutePath) {
                File[] videos = (new File(dir)).listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
                    }
                });
                if (null != videos) {
                    for (File file : videos) {
                        if (file.isDirectory()) {
                            this.scanJpgFolder(file.getPath());
                        } else {
                            this.videoPaths.add(file.getPath());
                            // The key is the base name, e.g. /v/a.jpg gives a, matching the key
                            // that getView and export look up.
                            this.downloadPercents.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")), -10);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same filter and bookkeeping as scanVideoFolders, applied recursively to one folder; a null
     * path or an unreadable folder adds nothing.
     */
    private void scanJpgFolder(String dirAbsolutePath) {
        if (dirAbsolutePath != null) {
            File dir = new File(dirAbsolutePath);
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
                }
            });
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        this.scanJpgFolder(file.getPath());
                    } else {
                        this.videoPaths.add(file.getPath());
                        this.downloadPercents.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")), -10);
                    }
                }
            }
        }
    }

    // Orders paths by file name, descending.
    private class ReverseNameComparator implements Comparator {
        /**
         * Compares only the text between the last slash and the last dot, reversed, so clip2 sorts
         * before clip1 whichever folder each is in; names in the yyyyMMddHHmmss form therefore
         * list newest first.
         */
        @Override
        public int compare(Object o1, Object o2) {
            String name1 = o1.toString().substring(o1.toString().lastIndexOf("/") + 1, o1.toString().lastIndexOf("."));
            String name2 = o2.toString().substring(o2.toString().lastIndexOf("/") + 1, o2.toString().lastIndexOf("."));
            return name2.compareTo(name1);
        }
    }

    /**
     * Serves videoPaths to the grid and handles taps. A tap toggles selection in edit mode or
     * opens playback otherwise, and a long press enters edit mode with that item selected.
     */
    private class VideoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        public VideoAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Shows the default video background while loading and when loading fails; memory
            // caching and RGB_565 apply to every thumbnail.
            this.imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.localfile_body_davbg_n)
                    .showStubImage(R.drawable.localfile_body_davbg_n).cacheInMemory()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        /**
         * Zero after onDestroy nulls videoPaths.
         */
        @Override
        public int getCount() {
            return BaseVideoFragment.this.videoPaths != null ? BaseVideoFragment.this.videoPaths.size() : 0;
        }

        /**
         * Returns the position itself; callers look up the path in videoPaths.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled cell is given, and keeps its child views in a
            // ViewHolder tag.
            if (converView == null) {
                converView = this.inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.video_item, null);
                holder = new ViewHolder();
                holder.imageView = (CornerRectImageView) converView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_image);
                holder.checkIcon = (ImageView) converView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked);
                holder.checkBackground = converView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked_bg);
                holder.percentText = (TextView) converView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_percent);
                holder.nameText = (TextView) converView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_text);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }

            // In edit mode the check icon shows and the overlay follows membership in
            // selectedPaths; outside edit mode both are hidden.
            if (BaseVideoFragment.this.editMode && BaseVideoFragment.this.selectedPaths != null) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (BaseVideoFragment.this.selectedPaths.contains(BaseVideoFragment.this.videoPaths.get(position))) {
                    holder.checkIcon.setSelected(true);
                    holder.checkBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setSelected(false);
                    holder.checkBackground.setVisibility(View.GONE);
                    holder.nameText.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkBackground.setVisibility(View.GONE);
                holder.nameText.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
            }

            String path = BaseVideoFragment.this.videoPaths.get(position);
            String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            // Scanning adds a key for every listed file. -10 and 100 hide the label, and any other
            // value shows it, e.g. 42 shows 42%.
            int percent = BaseVideoFragment.this.downloadPercents.get(name);
            if (percent == -10) {
                holder.percentText.setVisibility(View.GONE);
            } else if (percent == 100) {
                holder.percentText.setVisibility(View.GONE);
            } else {
                holder.percentText.setVisibility(View.VISIBLE);
                holder.percentText.setText(percent + "%");
            }

            // Names that parse as yyyyMMddHHmmss are shown as a formatted time; all others appear
            // as the raw base name.
            String date = BaseVideoFragment.this.formatTime(name, "yyyyMMddHHmmss");
            if (date == null) {
                holder.nameText.setText(name);
            } else {
                holder.nameText.setText(date);
            }

            // Thumbnails live in a .thumb folder under snapshot, or under snapshot/door or
            // snapshot/alarmbox when the path contains those words; e.g.
            // .../snapshot/door/video/a.jpg maps to appPath/snapshot/door/.thumb/a.jpg.
            String itemPath = BaseVideoFragment.this.videoPaths.get(position);
            int nameStart = itemPath.lastIndexOf("/") + 1;
            String thumbPath = BaseVideoFragment.this.appPath + "/snapshot/.thumb/" + itemPath.substring(nameStart, itemPath.length());
            if (itemPath.contains("door")) {
                thumbPath = BaseVideoFragment.this.appPath + "/snapshot/door/.thumb/" + itemPath.substring(nameStart, itemPath.length());
            } else if (itemPath.contains("alarmbox")) {
                thumbPath = BaseVideoFragment.this.appPath + "/snapshot/alarmbox/.thumb/" + itemPath.substring(nameStart, itemPath.length());
            }

            // A missing thumbnail is made from the snapshot. A bounds-only decode reads the width,
            // the sample size becomes width divided by thumbWidth when larger (e.g. 1920/516 = 3),
            // and the image is then decoded, scaled to thumbWidth by thumbHeight and saved.
            if (!new File(thumbPath).exists()) {
                try {
                    BaseVideoFragment.this.options.inJustDecodeBounds = true;
                    BaseVideoFragment.this.bitmap = BitmapFactory.decodeFile(BaseVideoFragment.this.videoPaths.get(position), BaseVideoFragment.this.options);
                    if (BaseVideoFragment.this.options.outWidth > BaseVideoFragment.this.thumbWidth) {
                        BaseVideoFragment.this.options.inSampleSize = BaseVideoFragment.this.options.outWidth / BaseVideoFragment.this.thumbWidth;
                    }

                    BaseVideoFragment.this.options.inJustDecodeBounds = false;
                    BaseVideoFragment.this.bitmap = BitmapFactory.decodeFile(BaseVideoFragment.this.videoPaths.get(position), BaseVideoFragment.this.options);
                    if (BaseVideoFragment.this.bitmap != null) {
                        BaseVideoFragment.this.bitmap = Bitmap.createScaledBitmap(BaseVideoFragment.this.bitmap, BaseVideoFragment.this.thumbWidth, BaseVideoFragment.this.thumbHeight, false);
                        ImageSaver.save(BaseVideoFragment.this.bitmap, thumbPath);
                    }
                } catch (OutOfMemoryError e) {
                    // When memory runs out, the decode is retried with a sample size of 6; the
                    // bitmap is set on the cell directly and the thumbnail is still saved.
                    e.printStackTrace();
                    BaseVideoFragment.this.options.inSampleSize = 6;
                    BaseVideoFragment.this.bitmap = BitmapFactory.decodeFile(BaseVideoFragment.this.videoPaths.get(position), BaseVideoFragment.this.options);
                    if (BaseVideoFragment.this.bitmap != null) {
                        BaseVideoFragment.this.bitmap = Bitmap.createScaledBitmap(BaseVideoFragment.this.bitmap, BaseVideoFragment.this.thumbWidth, BaseVideoFragment.this.thumbHeight, false);
                        holder.imageView.setImageBitmap(BaseVideoFragment.this.bitmap);
                        ImageSaver.save(BaseVideoFragment.this.bitmap, thumbPath);
                    }
                }
            }

            // The path is kept as the image view's tag, so a recycled cell that already shows this
            // thumbnail is not loaded again.
            try {
                Object tag = holder.imageView.getTag();
                if (tag == null || !tag.toString().equals(thumbPath)) {
                    holder.imageView.setTag(thumbPath);
                    ImageLoaderHelper.displayImage(holder.imageView, thumbPath, this.imageOptions);
                }
            } catch (OutOfMemoryError e) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }

            return converView;
        }

        /**
         * In edit mode, toggles the tapped path in selectedPaths and updates that cell's views
         * directly instead of refreshing the grid; otherwise opens playback.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (BaseVideoFragment.this.editMode) {
                ImageView checkIcon = (ImageView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked);
                TextView nameText = (TextView) view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_text);
                if (BaseVideoFragment.this.selectedPaths.contains(BaseVideoFragment.this.videoPaths.get(position))) {
                    BaseVideoFragment.this.selectedPaths.remove(BaseVideoFragment.this.videoPaths.get(position));
                    checkIcon.setSelected(false);
                    view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked_bg).setVisibility(View.GONE);
                    nameText.setBackgroundResource(R.drawable.localfile_datetime_bg_8_corner);
                } else {
                    BaseVideoFragment.this.selectedPaths.add(BaseVideoFragment.this.videoPaths.get(position));
                    checkIcon.setSelected(true);
                    view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked_bg).setVisibility(View.VISIBLE);
                }

                BaseVideoFragment.this.setSelectAllChecked(BaseVideoFragment.this.selectedPaths.size() != BaseVideoFragment.this.videoPaths.size());
                BaseVideoFragment.this.setMenuIconsVisible(!BaseVideoFragment.this.selectedPaths.isEmpty());
                BaseVideoFragment.this.updateSelectCountText();
            } else {
                // Playback is refused with a toast when the SD card check fails.
                if (!SDCardUtil.checkSDCard()) {
                    BaseVideoFragment.this.toast(R.string.common_msg_sdcard_full, 0);
                    return;
                }

                Intent intent = new Intent();
                String path = BaseVideoFragment.this.videoPaths.get(position);
                intent.putExtra("name", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                // Plays the .dav sibling of the snapshot, or the .mp4 one when no .dav exists; the
                // route receives the path as fileName.
                String filePath = path.substring(0, path.lastIndexOf(".")) + ".dav";
                if (!new File(filePath).exists()) {
                    filePath = path.substring(0, path.lastIndexOf(".")) + ".mp4";
                }

                Bundle bundle = new Bundle();
                bundle.putString("fileName", filePath);
                RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withString("fileName", filePath)
                        .navigation(BaseVideoFragment.this.getActivity());
            }
        }

        /**
         * Outside edit mode, a long press selects the item if it isn't already, enters edit mode
         * and returns true to consume the press; in edit mode it returns false.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (BaseVideoFragment.this.editMode) {
                return false;
            } else {
                if (!BaseVideoFragment.this.selectedPaths.contains(BaseVideoFragment.this.videoPaths.get(position))) {
                    BaseVideoFragment.this.selectedPaths.add(BaseVideoFragment.this.videoPaths.get(position));
                }

                BaseVideoFragment.this.setEditMode(true);
                BaseVideoFragment.this.setSelectAllChecked(BaseVideoFragment.this.selectedPaths.size() != BaseVideoFragment.this.videoPaths.size());
                BaseVideoFragment.this.setMenuIconsVisible(!BaseVideoFragment.this.selectedPaths.isEmpty());
                return true;
            }
        }

        /**
         * Child views of one cell, stored as that cell's tag.
         */
        class ViewHolder {
            CornerRectImageView imageView;
            ImageView checkIcon;
            View checkBackground;
            TextView percentText;
            TextView nameText;
        }
    }

    /**
     * Receives converter callbacks per selected index, and run and copyFileWithProgress also call
     * it directly; it turns statuses into failure counts and progress into the shared byte totals.
     */
    class ConvertListener extends ConvertCallback {
        /**
         * Status 2 only marks convertError. Statuses 5 and 6 count a failure, then show the result
         * at once if convertIndex has reached the last selected index, or else report the file as
         * 100% so the overall total can still reach 100. Status 7 ends the export and posts the
         * mp4_convert_erroe_sdcard_full toast; other values change nothing.
         */
        @Override
        public void onConvertStatus(int status, int index) {
            if (status != 2) {
                if (status == 5 || status == 6) {
                    ++BaseVideoFragment.this.failCount;
                    if (BaseVideoFragment.this.convertIndex >= BaseVideoFragment.this.selectedPaths.size() - 1) {
                        BaseVideoFragment.this.showResultDelayed(0);
                    } else {
                        this.onConvertProgress(100, index);
                    }
                } else if (status == 7) {
                    if (BaseVideoFragment.this.progressDialog != null && BaseVideoFragment.this.progressDialog.isShowing()) {
                        BaseVideoFragment.this.progressDialog.dismiss();
                    }

                    BaseVideoFragment.this.exporting = false;
                    BaseVideoFragment.this.convertError = false;
                    BaseVideoFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseVideoFragment.this.toast(R.string.mp4_convert_erroe_sdcard_full, 0);
                        }
                    });
                }
            } else {
                BaseVideoFragment.this.convertError = true;
            }
        }

        /**
         * At 100%, a conversion still running for that index is stopped. The index's done bytes
         * become its size times percent over 100, and all entries are summed. Example: sizes 1000
         * and 3000, with index 0 done and index 1 at 50%, give 1000 + 1500 = 2500 of 4000, shown
         * as 62%.
         */
        @Override
        public void onConvertProgress(int percent, int index) {
            if (percent >= 100 && BaseVideoFragment.this.converter.isConverting(index)) {
                BaseVideoFragment.this.converter.stop(index);
            }

            BaseVideoFragment.this.convertedSizes.put(index, BaseVideoFragment.this.fileSizes.get(index) * percent / 100L);
            double total = 0.0;

            for (int i = 0; i < BaseVideoFragment.this.convertedSizes.size(); ++i) {
                total += (double) BaseVideoFragment.this.convertedSizes.get(i);
            }

            BaseVideoFragment.this.convertedBytes = total;
            BaseVideoFragment.this.updateProgress();
        }
    }

    /**
     * Copies in 1 KB chunks and reports progress after each chunk. A missing source returns
     * without any callback, clearing exporting stops the copy early, and any exception is reported
     * as status 6, which counts as a failure.
     */
    public void copyFileWithProgress(String oldPath, String newPath, int index) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return;
        }
        InputStream inStream = null;
        OutputStream fs = null;

        try {
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            float byteSum = 0.0F;
            int byteRead;
            while ((byteRead = inStream.read(buffer)) != -1) {
                if (!this.exporting) {
                    break;
                }
                byteSum += (float) byteRead;
                fs.write(buffer, 0, byteRead);
                // Percent is bytes copied over the source length, kept at 100 when the length is 0
                // and never above 100, e.g. 2048 of 10240 bytes gives 20.
                float allCount = oldFile.length();
                int percent = 100;
                if (allCount != 0.0F) {
                    int current = (int) (byteSum / allCount * 100.0F);
                    if (current <= 100) {
                        percent = current;
                    }
                }
                this.convertListener.onConvertProgress(percent, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.convertListener.onConvertStatus(6, index);
        } finally {
            // Both streams are closed whether the copy finished, stopped or failed.
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An unparsable name returns null. Null is also returned when something other than the parse
     * throws.
     */
    private String formatTime(String time, String format) {
        // Parses with the US locale, then rebuilds the value from a Calendar as year-month-day
        // hour:minute:second, with a 4-wide year and every other field zero-padded to 2 digits.
        String result = null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            Date date;
            try {
                date = parser.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }

            int year = calendar.get(1);
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            int hour = calendar.get(11);
            int minute = calendar.get(12);
            int second = calendar.get(13);
            result = String.format(Locale.US, "%4d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Marks the result as shown at once, then after delay milliseconds closes the dialog and
     * toasts mp4_convert_result. $1$ becomes the selected count and $2$ that count minus failures
     * (e.g. 5 selected and 1 failed give 5 and 4), plus the mp4_msg_error line when convertError
     * is set. It then clears the selection and failures, ends exporting and posts a separate exit
     * from edit mode.
     */
    private void showResultDelayed(final int delay) {
        this.resultShown = true;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseVideoFragment.this.progressDialog.dismiss();
                    String result = BaseVideoFragment.this.getString(R.string.mp4_convert_result);
                    StringBuffer sbf = new StringBuffer(result.replace("$1$", BaseVideoFragment.this.selectedPaths.size() + "").replace("$2$", BaseVideoFragment.this.selectedPaths.size() - BaseVideoFragment.this.failCount + ""));
                    if (BaseVideoFragment.this.convertError) {
                        sbf.append("\r\n");
                        sbf.append(BaseVideoFragment.this.getString(R.string.mp4_msg_error));
                        BaseVideoFragment.this.convertError = false;
                    }

                    Toast.makeText(BaseVideoFragment.this.activity, sbf.toString(), Toast.LENGTH_LONG).show();
                    BaseVideoFragment.this.selectedPaths.clear();
                    BaseVideoFragment.this.failCount = 0;
                    BaseVideoFragment.this.setMenuIconsVisible(!BaseVideoFragment.this.selectedPaths.isEmpty());
                    BaseVideoFragment.this.adapter.notifyDataSetChanged();
                    BaseVideoFragment.this.exporting = false;
                    // Edit mode is left in a later handler message, after this one finishes.
                    Runnable resetRun = new Runnable() {
                        @Override
                        public void run() {
                            BaseVideoFragment.this.setEditMode(false);
                        }
                    };
                    BaseVideoFragment.this.handler.postDelayed(resetRun, 0L);
                } catch (Exception e) {
                    // ignored
                }
            }
        }, delay);
    }
}
