package encodeconfig;

/**
 * Names of the device SDK's video compression values (CFG_VIDEO_FORMAT.emCompression, by index)
 * and of the H.264 profiles (emProfile, one-based: profileNames[emProfile - 1]), as the device
 * lists them in its encode capabilities.
 */
public class VideoFormatNames {

    /** emCompression 0..9; 7 is H.264, which is refined by its profile. */
    public static final String[] compressionNames = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263",
            "MJPEG", "FCC-MPEG4", "H.264", "H.265", "SVAC"};

    /** emProfile 1..4: baseline, main, extended, high. */
    public static final String[] profileNames = {"H.264B", "H.264", "H.264E", "H.264H"};
}
