package encodeconfig;

/**
 * Resolution names of the encode config and their sizes. The analogue names (D1, CIF...) stand for
 * a different height under PAL and NTSC; other names have one size. A name of the form "WxH"
 * stands for that size, and a size without a name is named that way.
 */
public class ResolutionParser {

    /** name, PAL width, PAL height, NTSC width, NTSC height. */
    private static final Object[][] SIZES = {
            {"D1", 704, 576, 704, 480},
            {"HD1", 352, 576, 352, 480},
            {"2CIF", 704, 288, 704, 240},
            {"CIF", 352, 288, 352, 240},
            {"QCIF", 176, 144, 176, 120},
            {"960H", 960, 576, 960, 480},
            {"QVGA", 320, 240, 320, 240},
            {"VGA", 640, 480, 640, 480},
            {"SVGA", 800, 600, 800, 600},
            {"XVGA", 1024, 768, 1024, 768},
            {"720P", 1280, 720, 1280, 720},
            {"1.3M", 1280, 960, 1280, 960},
            {"1080P", 1920, 1080, 1920, 1080},
            {"3M", 2048, 1536, 2048, 1536},
            {"4M", 2688, 1520, 2688, 1520},
            {"5M", 2592, 1944, 2592, 1944},
            {"4K", 3840, 2160, 3840, 2160},
    };

    /** {width, height} of the named resolution under the standard ("PAL" or "NTSC"); {0, 0} if unknown. */
    public static int[] parse(String resolution, String videoStandard) {
        boolean ntsc = "NTSC".equalsIgnoreCase(videoStandard);
        if (resolution != null) {
            for (Object[] row : SIZES) {
                if (row[0].equals(resolution)) {
                    return ntsc ? new int[]{(Integer) row[3], (Integer) row[4]}
                            : new int[]{(Integer) row[1], (Integer) row[2]};
                }
            }
            int x = resolution.toLowerCase().indexOf('x');
            if (x > 0) {
                try {
                    return new int[]{Integer.parseInt(resolution.substring(0, x).trim()),
                            Integer.parseInt(resolution.substring(x + 1).trim())};
                } catch (NumberFormatException ignored) {
                    // not a size
                }
            }
        }
        return new int[]{0, 0};
    }

    /** The name of a size under either standard, else "WxH". */
    public static String getResolutionName(int width, int height) {
        for (Object[] row : SIZES) {
            if (((Integer) row[1] == width && (Integer) row[2] == height)
                    || ((Integer) row[3] == width && (Integer) row[4] == height)) {
                return (String) row[0];
            }
        }
        return width + "x" + height;
    }
}
