/*
 * Stand-in for the DDNS / device-portal account services that the add page's import (addWay 103,
 * DdnsPresenter through LoginModule.getDeviceListByAccount) signs in to: each service (the
 * presenter's ddnsType) keeps accounts, and each account the devices registered to it (name,
 * address, port, device user and password, channels). Nothing is sent anywhere: accounts and
 * devices are kept in memory. The services of type 1 and 2 receive the password hashed
 * (crypto.PasswordEncryptor, MD5 hex), the others plain. Answers are the codes the import page
 * handles: 0 the account's devices, 1 an account without devices, 2 a wrong name or password,
 * -1 no such service.
 */
package com.cloud.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DdnsAccountServer {

    public static final int OK = 0;
    public static final int NO_DEVICES = 1;
    public static final int WRONG_ACCOUNT = 2;
    public static final int UNREACHABLE = -1;

    /** The services the import page offers (its ddnsType values). */
    private static final int[] SERVICES = {0, 1, 2, 4};

    /** One device registered to an account. */
    public static final class Entry {
        public final String name, address, user, password;
        public final int port, channels;

        Entry(String name, String address, int port, String user, String password, int channels) {
            this.name = name;
            this.address = address;
            this.port = port;
            this.user = user;
            this.password = password;
            this.channels = channels;
        }
    }

    private static final class Account {
        final String password;
        final List<Entry> devices = new ArrayList<>();

        Account(String password) {
            this.password = password;
        }
    }

    private static final DdnsAccountServer INSTANCE = new DdnsAccountServer();

    private final Map<String, Account> accounts = new HashMap<>();

    public static DdnsAccountServer instance() {
        return INSTANCE;
    }

    private static String key(int service, String name) {
        return service + "/" + name.toLowerCase();
    }

    /** Opens an account on a service; false when the service doesn't exist or the name is taken. */
    public synchronized boolean register(int service, String name, String password) {
        if (!served(service) || name == null || name.isEmpty() || accounts.containsKey(key(service, name))) {
            return false;
        }
        accounts.put(key(service, name), new Account(password == null ? "" : password));
        return true;
    }

    /** Registers a device to an account; false when there is no such account. */
    public synchronized boolean addDevice(int service, String name, String deviceName, String address, int port,
                                          String user, String password, int channels) {
        Account account = name == null ? null : accounts.get(key(service, name));
        if (account == null) {
            return false;
        }
        account.devices.add(new Entry(deviceName, address, port, user, password, channels));
        return true;
    }

    /**
     * Signs in to the account and lists its devices into out.
     * @param password as the app sends it: MD5 hex for services 1 and 2, else plain
     */
    public synchronized int listDevices(int service, String name, String password, List<Entry> out) {
        if (!served(service)) {
            return UNREACHABLE;
        }
        Account account = name == null ? null : accounts.get(key(service, name));
        String expected = account == null ? null : (service == 1 || service == 2) ? md5(account.password) : account.password;
        if (account == null || !expected.equals(password)) {
            return WRONG_ACCOUNT;
        }
        out.addAll(account.devices);
        return account.devices.isEmpty() ? NO_DEVICES : OK;
    }

    private static boolean served(int service) {
        for (int s : SERVICES) {
            if (s == service) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
