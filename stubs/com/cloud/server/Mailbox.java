/*
 * Stand-in for the mail path from the vendor's cloud to its users (the cloud's mail sender and the
 * user's mailbox): each mail the cloud sends is kept under the address it went to (an e-mail address,
 * or a phone number for a text), and the outside world - the user reading the mail - takes it with
 * read(address). Nothing goes to the network.
 */
package com.cloud.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Mailbox {

    private static final Map<String, List<String>> UNREAD = new HashMap<>();

    private Mailbox() {
    }

    /** The cloud sends a mail with this text to the address. */
    static synchronized void send(String address, String text) {
        String key = address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
        List<String> box = UNREAD.get(key);
        if (box == null) {
            box = new ArrayList<>();
            UNREAD.put(key, box);
        }
        box.add(text);
    }

    /** The user reads the newest unread mail to the address: its text (the older unread ones are read with it); null when none is unread. */
    public static synchronized String read(String address) {
        List<String> box = UNREAD.remove(address == null ? "" : address.trim().toLowerCase(Locale.ROOT));
        return box == null ? null : box.get(box.size() - 1);
    }
}
