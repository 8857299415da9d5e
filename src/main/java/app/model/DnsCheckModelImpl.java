/*
 * Resolves a domain to an IPv4 address string and tests whether an IP answers. Without a given
 * server it takes the first IPv4 address from the system resolver. With a server, query builds one
 * DNS packet by hand, sends it over UDP and reads one reply, which firstAddress parses. Every
 * failure comes back as "" or false.
 */
package app.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * DnsCheckModel over the network: a plain DNS query (one A question over UDP, port 53) when a
 * server is given, else the system resolver.
 */
public class DnsCheckModelImpl implements DnsCheckModel {

    /**
     * Bounds both the UDP receive wait and the isReachable probe.
     */
    private static final int TIMEOUT_MS = 5000;

    @Override
    public String resolveDomain(String domain, boolean useDns, String dns) {
        String host = hostOf(domain);
        if (host.isEmpty()) {
            return "";
        }
        try {
            if (!useDns) {
                // The resolver may list IPv6 addresses first, so only the first Inet4Address is
                // returned.
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
                return "";
            }
            return query(host, dns);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    @Override
    public boolean checkIpAddress(String ip) {
        try {
            return InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
        } catch (IOException e) {
            return false;
        }
    }

    /** The host name of a server address that may carry a scheme, a port or a path. */
    private static String hostOf(String address) {
        if (address == null) {
            return "";
        }
        String host = address.trim().replaceFirst("^[a-zA-Z]+://", "");
        int end = host.length();
        // The cut falls at the earlier of '/' and ':', so "a.b:53/x" cuts at 3 and gives "a.b".
        for (char c : new char[]{'/', ':'}) {
            int i = host.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return host.substring(0, end);
    }

    /** Asks the server dns for the A record of host; the first address of the answer, or "". */
    private static String query(String host, String dns) throws IOException {
        // The random 16-bit id is echoed by the server and checked in firstAddress, so a stray
        // reply is rejected.
        int id = new Random().nextInt(0x10000);
        ByteArrayOutputStream q = new ByteArrayOutputStream();
        q.write(id >> 8);
        q.write(id);
        q.write(0x01); // recursion desired
        q.write(0x00);
        q.write(new byte[]{0, 1, 0, 0, 0, 0, 0, 0}); // one question
        // Each label is written with its length in front: "a.bc" becomes 1,'a',2,'b','c'.
        for (String label : host.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.US_ASCII);
            q.write(b.length);
            q.write(b);
        }
        q.write(new byte[]{0, 0, 1, 0, 1}); // end of name, type A, class IN
        byte[] request = q.toByteArray();
        // 512 bytes is the classic DNS-over-UDP limit; anything longer is cut off.
        byte[] reply = new byte[512];
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(dns), 53));
            DatagramPacket packet = new DatagramPacket(reply, reply.length);
            socket.receive(packet);
            // The answers are read from the request's length onward, which relies on the server
            // echoing the question unchanged.
            return firstAddress(reply, packet.getLength(), id, request.length);
        }
    }

    private static String firstAddress(byte[] r, int n, int id, int questionEnd) {
        // Rejects replies shorter than the 12-byte header, replies with another id, and replies
        // whose response code (the low 4 bits of byte 3) is not zero.
        if (n < 12 || (u16(r, 0) != id) || (r[3] & 0x0f) != 0) {
            return "";
        }
        int answers = u16(r, 6);
        int p = questionEnd;
        // The condition p + 10 < n keeps the fixed fields of the record within the bytes received.
        for (int i = 0; i < answers && p + 10 < n; i++) {
            p = skipName(r, p, n);
            int type = u16(r, p);
            // After the name come type (p), class (p+2), TTL (p+4) and data length (p+8).
            int length = u16(r, p + 8);
            p += 10;
            // Only a type-1 record with 4 data bytes is an IPv4 address; other records, such as
            // CNAMEs, are stepped over by their length.
            if (type == 1 && length == 4 && p + 4 <= n) {
                return (r[p] & 0xff) + "." + (r[p + 1] & 0xff) + "." + (r[p + 2] & 0xff) + "." + (r[p + 3] & 0xff);
            }
            p += length;
        }
        return "";
    }

    private static int skipName(byte[] r, int p, int n) {
        while (p < n) {
            int len = r[p] & 0xff;
            if (len == 0) {
                return p + 1;
            }
            // A compression pointer (top two bits set) takes 2 bytes and ends the name.
            if ((len & 0xc0) == 0xc0) {
                return p + 2;
            }
            p += len + 1;
        }
        return p;
    }

    private static int u16(byte[] r, int p) {
        return ((r[p] & 0xff) << 8) | (r[p + 1] & 0xff);
    }
}
