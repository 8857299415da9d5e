package sdk;

/** Record (video file) queries: local, device, cloud and event records. The play part fills in the members its callers use. */
public interface RecordProvider {
}
