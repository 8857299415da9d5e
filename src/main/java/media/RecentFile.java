package media;

/**
 * One entry of the Me tab's recent-files strip: a local video (type 1) or picture (type 2) by its
 * path, or a marker without a path (3: "all files" after the list, 4: no files at all).
 */
public class RecentFile {

    private final int type;
    private final String path;

    public RecentFile(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
