package modeTitles;

/**
 * Creates a page (or presenter) object of the given class through its public no-argument
 * constructor, as ArcPartEditActivity2 does for the accessory settings page it hosts.
 */
public final class PresenterFactory {

    private PresenterFactory() {
    }

    public static <T> T create(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
