/*
 * Shows the .jpg snapshots found in three folders under the app's storage path as a grid sorted by
 * descending file name, and lets subclasses supply the bottom action menu. scanImages fills
 * imagePaths in onCreate and again in each onResume, and the inner ImageAdapter reads that list
 * and selectedPaths directly. setEditMode keeps the popup menu, the grid margin, the check marks
 * and the subclass callbacks in step. Views, selectedPaths and the popup are built in the first
 * onCreateView and reused afterwards, so any method that touches them needs that call to have
 * happened. Delete, share and export all work on the current selection.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mm.android.base.devicemain.ImageLoaderHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cloudstorage.CloudStorageListView;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import sdk.AppContext;

/**
 * Grid of locally saved snapshots (the photo counterpart of BaseVideoFragment), with edit mode for
 * selecting, deleting, sharing and exporting them. A tap outside edit mode opens ImageActivity on
 * the tapped picture.
 */
public abstract class BaseImageFragment extends BaseFragment implements CloudStorageListView {
    /**
     * Built once and kept across view recreation; later onCreateView calls detach it from its old
     * parent and return it again.
     */
    protected View rootView;
    /**
     * Null until the first onCreateView; holds full file paths, compared with equals.
     */
    protected ArrayList<String> selectedPaths;
    /**
     * Holds the subclass menu from createMenuView; it is shown at the grid's bottom in edit mode
     * and set to null in onDestroy.
     */
    protected PopupWindow popupWindow;
    private Activity activity;
    private GridView gridView;
    private View emptyView;
    private ImageAdapter adapter;
    /**
     * Set by computeThumbSize together with thumbWidth, which sets the thumbnail height in
     * getView.
     */
    private boolean portrait;
    private int thumbWidth;
    /**
     * Read by the adapter on every bind, both to show check marks and to decide between selecting
     * a picture and opening it.
     */
    private boolean editMode = false;
    /**
     * Read once at construction; scanImages builds its folder paths from it.
     */
    private final String appPath = SDCardUtil.getAppSDCardPath();
    /**
     * Replaced as a whole by scanImages and by onActivityResult; the adapter reads whichever list
     * is current.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Called once, in the first onCreateView, to get the popup's content.
     */
    protected abstract View createMenuView();

    /**
     * Receives true whenever at least one picture is selected.
     */
    protected abstract void setMenuIconsVisible(boolean visible);

    /**
     * Receives the new edit state from setEditMode.
     */
    protected abstract void switchSelectMode(boolean isSelectMode);

    /**
     * Receives true while not every picture is selected, and false once all of them are.
     */
    protected abstract void updateSelectAllText(boolean isSelectIcon);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in the video grid: in edit mode, back only leaves edit mode.
        if (this.editMode) {
            this.setEditMode(false);
            return false;
        }
        return true;
    }

    protected boolean hasPhotos() {
        // False before the first onCreateView, when the adapter doesn't exist yet.
        return this.adapter != null && this.adapter.getCount() > 0;
    }

    protected void toggleEditMode() {
        this.setEditMode(!this.editMode);
    }

    protected void onSelectAllClicked() {
        // Select all works as a toggle: with 5 pictures and 3 selected it adds the 2 missing ones,
        // and a second press with all 5 selected clears the selection.
        if (this.selectedPaths.size() == this.imagePaths.size()) {
            this.selectedPaths.clear();
        } else {
            for (String p : this.imagePaths) {
                if (!this.selectedPaths.contains(p)) {
                    this.selectedPaths.add(p);
                }
            }
        }
        this.updateSelectAllText(this.selectedPaths.size() != this.imagePaths.size());
        this.setMenuIconsVisible(!this.selectedPaths.isEmpty());
        this.adapter.notifyDataSetChanged();
    }

    protected void onDeleteClicked() {
        new CommonAlertDialog.Builder(this.activity).setMessage(R.string.common_msg_del_confirm)
                .setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.dismiss();
                deleteSelected();
            }
        }).setNegativeButton(com.mm.android.direct.EasyViewerPro.R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.dismiss();
            }
        }).show();
    }

    private void deleteSelected() {
        // Each selected path is removed from the list, first match only, and its file is then
        // deleted if it still exists.
        for (String path : this.selectedPaths) {
            Iterator<String> iterator = this.imagePaths.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(path)) {
                    iterator.remove();
                    break;
                }
            }
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        this.selectedPaths.clear();
        // Shows the empty background if the last picture went, and refreshes the grid.
        this.updateEmptyView();
        // Posted on the default EventBus so that subscribers can react to the removal.
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.DELETE_LOCAL_VIDEO_IMAGE_FILE));
        this.setEditMode(false);
    }

    /** Shares the selected pictures with another app (one picture: SEND, more: SEND_MULTIPLE). */
    protected void onMessageClicked() {
        ArrayList<Uri> uris = new ArrayList<>();
        // A single missing file stops the whole share with a toast, so nothing is sent.
        for (String path : this.selectedPaths) {
            File file = new File(path);
            if (!file.exists()) {
                this.toast("File not exist", 0);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uris.add(FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".fileprovider", file));
            } else {
                uris.add(Uri.parse("file://" + path));
            }
        }
        // With nothing selected the loop adds nothing, and no chooser opens.
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        // The grant flags let the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        this.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Copies the selected pictures into the shared Download folder (Android 10 and later). */
    protected void exportSelected() {
        int done = 0;
        for (String path : this.selectedPaths) {
            // The exported name is the part after the last slash, or the whole path if there is no
            // slash.
            String name = path.substring(path.lastIndexOf("/") + 1);
            if (FileUtils.copyPrivateToDownload(this.getActivity(), path, name, "image/jpeg")) {
                done++;
            }
        }
        // The message template takes the selected count for $1$ and the success count for $2$:
        // with 4 selected and 3 copied, it fills in 4 and 3.
        String result = this.getString(com.mm.android.direct.EasyViewerPro.R.string.localfile_export_image_result)
                .replace("$1$", this.selectedPaths.size() + "").replace("$2$", done + "");
        this.toast(result, 1);
        this.setEditMode(false);
    }

    /**
     * Needs gridView, adapter and popupWindow, so it only works between the first onCreateView and
     * onDestroy.
     */
    private void setEditMode(boolean edit) {
        this.editMode = edit;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
        if (edit) {
            if (!this.popupWindow.isShowing()) {
                this.popupWindow.showAtLocation(this.gridView, android.view.Gravity.BOTTOM, 0, 0);
            }
            // The bottom margin equals the popup's height, so the menu doesn't cover the last grid
            // row.
            params.bottomMargin = this.activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
        } else {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            // Leaving edit mode always drops the selection.
            this.selectedPaths.clear();
            params.bottomMargin = 0;
        }
        this.gridView.setLayoutParams(params);
        this.adapter.notifyDataSetChanged();
        // The subclass callbacks run last, after the selection and the grid are up to date.
        this.switchSelectMode(edit);
        this.setMenuIconsVisible(!this.selectedPaths.isEmpty());
        this.updateSelectAllText(this.selectedPaths.size() != this.imagePaths.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        // Tells the main activity that this fragment is current; onDestroy clears it again.
        if (this.activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) this.activity).setCurrentFragment(this);
        }
        // Runs before selectedPaths exists, which is why scanImages checks it for null.
        this.scanImages();
        this.computeThumbSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the views, the adapter and the popup; the adapter also serves
        // as the click and long-click listener.
        if (this.rootView == null) {
            this.selectedPaths = new ArrayList<>();
            this.rootView = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.localfile_photo_grid, container, false);
            this.gridView = (GridView) this.rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.photo_grid);
            this.emptyView = this.rootView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.photo_grid_background);
            this.adapter = new ImageAdapter(this.activity);
            this.gridView.setAdapter(this.adapter);
            this.gridView.setOnItemClickListener(this.adapter);
            this.gridView.setOnItemLongClickListener(this.adapter);
            // The column count depends on portrait, which computeThumbSize already set in
            // onCreate.
            this.updateColumnCount();
            this.updateEmptyView();
            int height = this.activity.getResources().getDimensionPixelOffset(R.dimen.local_file_menu_height);
            this.popupWindow = new PopupWindow(this.createMenuView(), ViewGroup.LayoutParams.MATCH_PARENT, height);
            this.popupWindow.setOutsideTouchable(false);
            // Starts with the action icons hidden, since nothing is selected yet.
            this.setMenuIconsVisible(false);
        }
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        // A view can have only one parent, so the kept root is detached before it is returned for
        // the new container.
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        // Pictures taken or deleted elsewhere show up on return.
        this.scanImages();
        // After the rescan, selections of files that no longer exist are gone; this call refreshes
        // either the grid or the empty background.
        this.updateEmptyView();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 1 carries a replacement list under "paths", as for the video grid.
        if (resultCode == 1 && intent != null && intent.getStringArrayListExtra("paths") != null) {
            // The list from ImageActivity replaces the scanned one and is sorted the same way.
            this.imagePaths = intent.getStringArrayListExtra("paths");
            Collections.sort(this.imagePaths, new ReverseNameComparator());
            this.updateEmptyView();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes both the thumbnail size and the column count, so both are redone before
        // redrawing.
        this.computeThumbSize();
        this.updateColumnCount();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (this.activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) this.activity).setCurrentFragment(null);
        }
        // The popup is a separate window, so it is dismissed here rather than left showing after
        // the fragment is gone.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        super.onDestroy();
    }

    private void updateEmptyView() {
        // Returns quietly before the first onCreateView, when no views exist yet.
        if (this.emptyView == null) {
            return;
        }
        boolean empty = this.imagePaths.isEmpty();
        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        this.gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
        this.adapter.notifyDataSetChanged();
    }

    private void computeThumbSize() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // A square screen counts as portrait.
        this.portrait = width <= display.getHeight();
        // The divisor must match updateColumnCount: 6 on a pad, 2 in portrait, 3 in landscape. On
        // a portrait phone 1080 pixels wide this gives (1080 - 48) / 2 = 516, and getView then
        // sets thumbnails to 516 - 20 = 496 pixels high.
        this.thumbWidth = (width - 48) / (AppContext.getAppProvider().isPad() ? 6 : (this.portrait ? 2 : 3));
    }

    private void updateColumnCount() {
        if (AppContext.getAppProvider().isPad()) {
            // Uses the same column counts as computeThumbSize.
            this.gridView.setNumColumns(6);
        } else {
            this.gridView.setNumColumns(this.portrait ? 2 : 3);
        }
    }

    /** The snapshot folders the Me tab lists too: .jpg files, newest name first. */
    private void scanImages() {
        ArrayList<String> found = new ArrayList<>();
        for (String dir : new String[] {this.appPath + "/snapshot/", this.appPath + "/snapshot/door/",
                this.appPath + "/snapshot/alarmbox/"}) {
            this.scanJpgFolder(new File(dir), found);
        }
        // The three folders are merged before sorting, so the order depends on file name alone,
        // not on folder.
        Collections.sort(found, new ReverseNameComparator());
        this.imagePaths = found;
        // Null during the scan from onCreate; later scans drop selected paths whose files are
        // gone.
        if (this.selectedPaths != null) {
            this.selectedPaths.retainAll(found);
        }
    }

    private void scanJpgFolder(File dir, ArrayList<String> out) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Lower-casing with Locale.US makes ".JPG" match too, whatever the device
                // language.
                return pathname.getName().toLowerCase(Locale.US).endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder doesn't exist or can't be read, and then nothing
        // is added.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                this.scanJpgFolder(file, out);
            } else {
                out.add(file.getPath());
            }
        }
    }

    /** "20240102030405" is shown as "2024-01-02 03:04:05"; other names as they are. */
    private static String formatName(String name) {
        try {
            // parse(String) reads from the start of the name and may stop before its end, so a
            // name that begins with 14 timestamp digits and has more text after them still shows
            // as a date. Only a ParseException returns the raw name.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(name);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
        } catch (ParseException e) {
            return name;
        }
    }

    private static String baseName(String path) {
        // "/x/snapshot/20240102030405.jpg" gives "20240102030405"; if there is no dot after the
        // last slash, the whole file name is kept.
        int start = path.lastIndexOf("/") + 1;
        int end = path.lastIndexOf(".");
        return end > start ? path.substring(start, end) : path.substring(start);
    }

    private static class ReverseNameComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // Comparing o2 before o1 sorts in descending order, so timestamped names come newest
            // first.
            return baseName(o2).compareTo(baseName(o1));
        }
    }

    private class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private final LayoutInflater inflater;
        private final DisplayImageOptions imageOptions;

        ImageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Shows the default background while loading and on failure, caches in memory, and
            // decodes as RGB_565, which uses two bytes per pixel instead of four.
            this.imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.localfile__default_bg)
                    .showStubImage(R.drawable.localfile__default_bg).cacheInMemory()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return BaseImageFragment.this.imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return BaseImageFragment.this.imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Reuses the video grid's item layout and hides its video_percent view, which
                // pictures don't use.
                convertView = this.inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.video_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (CornerRectImageView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_image);
                holder.checkIcon = (ImageView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked);
                holder.checkBackground = convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_checked_bg);
                holder.nameText = (TextView) convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_text);
                convertView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.video_percent).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = BaseImageFragment.this.imagePaths.get(position);
            // A picture shows as selected only in edit mode, even if selectedPaths still holds its
            // path.
            boolean selected = BaseImageFragment.this.editMode && BaseImageFragment.this.selectedPaths.contains(path);
            holder.checkIcon.setVisibility(BaseImageFragment.this.editMode ? View.VISIBLE : View.GONE);
            holder.checkIcon.setSelected(selected);
            holder.checkBackground.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.nameText.setText(formatName(baseName(path)));
            ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
            // The height is set only once thumbWidth is known.
            if (lp != null && BaseImageFragment.this.thumbWidth > 0) {
                lp.height = BaseImageFragment.this.thumbWidth - 20;
                holder.imageView.setLayoutParams(lp);
            }
            Object tag = holder.imageView.getTag();
            // The tag holds the path last loaded into this view, so a recycled view that already
            // shows this picture isn't loaded again.
            if (tag == null || !tag.toString().equals(path)) {
                holder.imageView.setTag(path);
                ImageLoaderHelper.displayImage(holder.imageView, path, this.imageOptions);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String path = BaseImageFragment.this.imagePaths.get(position);
            // In edit mode a tap toggles the picture's selection and updates the menu.
            if (BaseImageFragment.this.editMode) {
                if (BaseImageFragment.this.selectedPaths.contains(path)) {
                    BaseImageFragment.this.selectedPaths.remove(path);
                } else {
                    BaseImageFragment.this.selectedPaths.add(path);
                }
                this.notifyDataSetChanged();
                BaseImageFragment.this.updateSelectAllText(BaseImageFragment.this.selectedPaths.size() != BaseImageFragment.this.imagePaths.size());
                BaseImageFragment.this.setMenuIconsVisible(!BaseImageFragment.this.selectedPaths.isEmpty());
            } else {
                Intent intent = new Intent(BaseImageFragment.this.getActivity(), ImageActivity.class);
                // ImageActivity gets the tapped position and the full list; a result code of 1
                // brings a new list back to onActivityResult.
                intent.putExtra("index", position);
                intent.putStringArrayListExtra("paths", BaseImageFragment.this.imagePaths);
                BaseImageFragment.this.startActivityForResult(intent, 0);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (BaseImageFragment.this.editMode) {
                // Returning false leaves the long press unconsumed while already in edit mode.
                return false;
            }
            // A long press selects the picture and enters edit mode.
            String path = BaseImageFragment.this.imagePaths.get(position);
            if (!BaseImageFragment.this.selectedPaths.contains(path)) {
                BaseImageFragment.this.selectedPaths.add(path);
            }
            BaseImageFragment.this.setEditMode(true);
            return true;
        }
    }

    /**
     * Caches the item's views, so getView looks them up only when it inflates a new item.
     */
    private static class ViewHolder {
        CornerRectImageView imageView;
        ImageView checkIcon;
        View checkBackground;
        TextView nameText;
    }
}
