package com.symezo.subjectonefour;

import android.app.Application;

import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.util.PreferenceUtils;

/**
 * Loads the saved car type and subject at start and remembers the day of the first start.
 */
public class DriverExamOneApplication extends Application {

    private static DriverExamOneApplication instance;

    public static DriverExamOneApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.carType = PreferenceUtils.getInt(this, "car_type", 0);
        AppConfig.subjectType = PreferenceUtils.getInt(this, "subject_type", 1);
        // PermissionUtils shows no permission guide within a day of this date.
        if (PreferenceUtils.getLong(this, "first_start_date", -1L) < 0) {
            PreferenceUtils.putLong(this, "first_start_date", System.currentTimeMillis());
        }
    }
}
