package com.dorrinix.tcardn;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

// ファイルのパス、または URI
public class SelectFile {
    private final String m_Path;
    private String m_Name;

    SelectFile(String path) {
        m_Path = path;
        m_Name = isUri() ? "" : new File(path).getName();
    }

    boolean isUri() {
        return m_Path.indexOf("://") != -1;
    }

    String getPath() {
        return m_Path;
    }

    String getName() {
        return m_Name;
    }

    // ファイル名を取得する（URI はコンテントリゾルバの表示名）
    boolean takeName(Context con) {
        if (!isUri())
            return true;
        Cursor cursor = null;
        try {
            cursor = con.getContentResolver().query(Uri.parse(m_Path),
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
                return false;
            m_Name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            return m_Name != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    // 名前の拡張子
    String getExt() {
        int p = m_Name.lastIndexOf('.');
        return p == -1 ? "" : m_Name.substring(p + 1);
    }

    // URI は開くときまで確かめられないので存在するものとする
    boolean exists() {
        return isUri() || new File(m_Path).exists();
    }

    boolean isGoogleDrive() {
        return getProvider().startsWith("com.google.android.apps.docs.storage");
    }

    // URI のアクセス権限を保持する
    void takePermission(Context con) {
        con.getContentResolver().takePersistableUriPermission(Uri.parse(m_Path),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    // URI の提供元
    String getProvider() {
        String authority = Uri.parse(m_Path).getAuthority();
        return authority == null ? "" : authority;
    }
}
