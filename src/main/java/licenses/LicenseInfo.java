package licenses;

/**
 * One third-party library on the open-source screen: its name, its licence's name and page, and its
 * home page (either link may be empty). None of the listed libraries was modified, so the modified
 * state is 0 ("no"); 1 would mean modified.
 */
public class LicenseInfo {
    private final String name;
    private final String licenseName;
    private final String licenseUrl;
    private final String homeUrl;
    private int modifyState;

    public LicenseInfo(String name, String licenseName, String licenseUrl, String homeUrl) {
        this.name = name;
        this.licenseName = licenseName;
        this.licenseUrl = licenseUrl;
        this.homeUrl = homeUrl;
    }

    public String getName() {
        return name;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public int getModifyState() {
        return modifyState;
    }
}
