package com.star.livecloud.demo;

import com.star.livecloud.activity.MyLanguageSettingActivity;

/**
 * The language picker opened from the login and settings screens.
 */
public class LanguageSettingActivity extends MyLanguageSettingActivity {
}
