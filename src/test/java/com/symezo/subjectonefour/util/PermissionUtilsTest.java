/*
 * Checks when PermissionUtils.shouldShowPermissionGuide advises showing the permission guide:
 * never on the first day, at most once a day while permissions are missing, and never once all
 * three are granted.
 */
package com.symezo.subjectonefour.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noGuideOnTheFirstDay() {
        // the Application stored first_start_date at this start
        assertFalse(PermissionUtils.shouldShowPermissionGuide(app, true));
    }

    @Test
    public void guideAtMostOnceADayWhilePermissionsAreMissing() {
        PreferenceUtils.putLong(app, "first_start_date", System.currentTimeMillis() - 2 * DAY);
        assertTrue(PermissionUtils.shouldShowPermissionGuide(app, true));
        // The true result records the day, so a second call on the same day gives false.
        assertFalse(PermissionUtils.shouldShowPermissionGuide(app, true));
        // without the date check it still tells that permissions are missing
        assertTrue(PermissionUtils.shouldShowPermissionGuide(app, false));
        // Moving last_permission_date two days back lifts the daily limit, so only the granted
        // permissions can make the next call false.
        PreferenceUtils.putLong(app, "last_permission_date", System.currentTimeMillis() - 2 * DAY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // With all three permissions granted it gives false even though both dates are due.
        assertFalse(PermissionUtils.shouldShowPermissionGuide(app, true));
    }
}
