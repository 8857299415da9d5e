package app.model;

/** The look-ups of the DNS check tool (checkTool.presenter.DnsCheckPresenter). */
public interface DnsCheckModel {

    /**
     * The IPv4 address of domain: asked of the DNS server dns when useDns is set, else of the
     * phone's resolver; "" when it can't be resolved. Blocks: run it off the main thread.
     */
    String resolveDomain(String domain, boolean useDns, String dns);

    /** Whether the host at ip answers (reachable within a few seconds). Blocks. */
    boolean checkIpAddress(String ip);
}
