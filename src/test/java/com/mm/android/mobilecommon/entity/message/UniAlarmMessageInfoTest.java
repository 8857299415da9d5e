package com.mm.android.mobilecommon.entity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** An alarm message is the message of its id. */
public class UniAlarmMessageInfoTest {

    private static UniAlarmMessageInfo message(long id, String name) {
        UniAlarmMessageInfo m = new UniAlarmMessageInfo();
        m.setId(id);
        m.setName(name);
        return m;
    }

    /** The same message read twice (its name changed in between): a set holds it once and still finds it once its pictures change. */
    @Test
    public void sameIdIsOneMessageInASet() {
        UniAlarmMessageInfo first = message(1000L, "Front door");
        UniAlarmMessageInfo again = message(1000L, "Gate");
        Set<UniAlarmMessageInfo> set = new HashSet<>();
        set.add(first);
        set.add(again);
        assertEquals(1, set.size());
        first.getPicurlArray().add("a.jpg");
        assertTrue(set.contains(again));
    }
}
