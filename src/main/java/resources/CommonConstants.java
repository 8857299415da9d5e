package resources;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * Raw resource ids, each the R.raw entry of the same name.
 */
public final class CommonConstants {
    private CommonConstants() {
    }

    public static final int doorcalling = R.raw.doorcalling;
}
