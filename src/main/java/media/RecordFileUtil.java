package media;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import sdk.AppContext;

/**
 * File names of downloaded records: a record of device sn, channel channelName, starting at
 * startTime, is saved in the download folder as sn_channelName_yyyyMMddHHmmss.mp4, its cover
 * beside it with .jpg.
 */
public class RecordFileUtil {

    /** The names (not paths) of the files in dir that end with extension; empty when there is no such folder. */
    public static ArrayList<String> listFiles(String dir, String extension) {
        ArrayList<String> names = new ArrayList<>();
        if (dir == null) {
            return names;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            if (file.isFile() && (extension == null || file.getName().toLowerCase(Locale.US).endsWith(extension.toLowerCase(Locale.US)))) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /** The last part of path. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }

    /** [0] the video's path, [1] its cover's path, in the download folder. */
    public static String[] buildRecordPaths(String deviceSn, String channelName, long startTime) {
        String dir = AppContext.getPreferenceProvider().getDownloadDir();
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        String name = deviceSn + "_" + channelName + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(startTime));
        return new String[]{dir + name + ".mp4", dir + name + ".jpg"};
    }
}
