package sdk;

/** Play pages and the play component, for callers outside the play module. The play part fills in the members its callers use. */
public interface PlayProvider {
}
