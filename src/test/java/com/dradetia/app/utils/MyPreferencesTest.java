package com.dradetia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

        MyPreferences q = MyPreferences.getInstance();
        q.init(RuntimeEnvironment.getApplication());
        assertEquals("小猫,小狗", q.getHistorySearch());

        q.clearData();
        assertEquals("", q.getUid());
        assertEquals("", q.getUserName());
        assertEquals("小猫,小狗", q.getHistorySearch());
        assertTrue(q.getFirstEnter());
    }
}
