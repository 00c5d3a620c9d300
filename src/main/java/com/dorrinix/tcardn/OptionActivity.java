package com.dorrinix.tcardn;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

// オプション設定画面
public class OptionActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
    }

    // 旧ファイル選択ダイアログを使うか
    static boolean isFileSelectOld(Context con) {
        return PreferenceManager.getDefaultSharedPreferences(con).getBoolean("file_select_old", false);
    }
}
