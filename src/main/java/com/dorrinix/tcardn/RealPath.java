package com.dorrinix.tcardn;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

// URI から TCardArray が読み書きできる名前を得る
public class RealPath {
    static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // file:// はファイルのパス、それ以外は URI の文字列
    static String get(Context con, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        return uri.toString();
    }
}
