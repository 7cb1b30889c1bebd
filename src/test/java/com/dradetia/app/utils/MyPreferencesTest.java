/*
 * Checks that the MyPreferences singleton keeps search history and the first-enter flag through
 * clearData while account fields are emptied, and how VersionManager compares a server version
 * with the app's 1.0.
 */
package com.dradetia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradetia.app.model.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesTest {

    /** The search history is "" when empty (callers split it), kept across init, and kept on logout. */
    @Test
    public void historySurvivesLogoutAccountDoesNot() {
        MyPreferences p = MyPreferences.getPreferences();
        p.init(RuntimeEnvironment.getApplication());
        assertEquals("", p.getHistorySearch());
        assertEquals("", p.getUid());

        p.setHistorySearch("小猫,小狗");
        p.setUid("15");
        p.setUserName("tom");
        p.setFirstEnter(true);

        // Reading through getInstance after a fresh init must still return what was written
        // through getPreferences.
        MyPreferences q = MyPreferences.getInstance();
        q.init(RuntimeEnvironment.getApplication());
        assertEquals("小猫,小狗", q.getHistorySearch());

        // clearData empties uid and user name but leaves the history and the first-enter flag as
        // they were.
        q.clearData();
        assertEquals("", q.getUid());
        assertEquals("", q.getUserName());
        assertEquals("小猫,小狗", q.getHistorySearch());
        assertTrue(q.getFirstEnter());
    }

    /** The server's version is newer when its first differing part is the larger number (the app is 1.0). */
    @Test
    public void versionsCompareNumberByNumber() {
        VersionManager v = new VersionManager();
        VersionInfo info = new VersionInfo();
        v.setData(RuntimeEnvironment.getApplication(), info, null);
        // 2 beats 1 in the first part; 1.0.1 ties twice and then has a part to spare; in 1.10 the
        // 10 beats 0 as a number. In each case compare_version answers the opposite of
        // compareVersion.
        for (String newer : new String[]{"2", "1.0.1", "1.10"}) {
            info.setRecentAndroidVerion(newer);
            assertTrue(newer, v.compareVersion(RuntimeEnvironment.getApplication(), newer));
            assertFalse(newer, v.compare_version());
        }
        // 0.11 loses on its first part despite the 11; 1 and 1.0.0 count as equal to 1.0, so
        // missing and trailing zero parts match.
        for (String same : new String[]{"0.11", "1", "1.0.0"}) {
            info.setRecentAndroidVerion(same);
            assertFalse(same, v.compareVersion(RuntimeEnvironment.getApplication(), same));
            assertTrue(same, v.compare_version());
        }
    }
}
