package com.dradetia.app;

import static org.junit.Assert.assertEquals;

import com.dradetia.app.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FTest {

    /** With nothing saved the start gives an empty user, never null. */
    @Test
    public void initWithoutSavedUserGivesEmptyUser() {
        F.mUser = null;
        F.init(RuntimeEnvironment.getApplication());
        assertEquals(0, F.mUser.getId());
    }

    /** The user saved by saveUserInfo is back after the next start. */
    @Test
    public void savedUserIsRestoredAtStart() {
        F.init(RuntimeEnvironment.getApplication());
        User u = F.fromJson("{\"userId\":42,\"nickName\":\"小明\",\"dradetiaCurrency\":100}", User.class);
        F.saveUserInfo(u);

        F.mUser = null;
        F.init(RuntimeEnvironment.getApplication());
        assertEquals(42, F.mUser.getId());
        assertEquals("小明", F.mUser.getNickName());
        assertEquals(100, F.mUser.getDradetiaCurrency());
    }
}
