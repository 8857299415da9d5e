package sdk;

/** Pages shown inside ContainActivity, chosen by index. The shell part fills in the members its callers use. */
public interface PageProvider {
}
