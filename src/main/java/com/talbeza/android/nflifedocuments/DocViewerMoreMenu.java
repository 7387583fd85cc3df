/*
 * Builds the "more" menu from an XML preference resource, then looks up the preference keyed
 * "PaidApp" and removes it from the root screen, so that entry is never shown.
 */
package com.talbeza.android.nflifedocuments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.talbeza.android.nflifedocuments_pro.R;

/**
 * [その他]画面用Activity
 *
 */
public class DocViewerMoreMenu extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //設定画面
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.docview_more_menu);

        Preference paid_app_link = findPreference("PaidApp");
        PreferenceScreen screen = getPreferenceScreen();
        screen.removePreference(paid_app_link);
    }
}
