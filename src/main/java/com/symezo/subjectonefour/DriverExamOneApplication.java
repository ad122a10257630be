package com.symezo.subjectonefour;

import android.app.Application;

import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * Loads the saved car type and subject at start and remembers the day of the first start. The
 * outside services start only once the privacy policy was accepted.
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
        if (PreferenceUtils.getBoolean(this, "privacy_allow", false)) {
            initSdk();
        }
    }

    public static void initSdk() {
        UMConfigure.init(instance, AppUtils.getChannel(instance));
    }
}
