/*
 * Static string helpers: comparison with optional case folding, substring search that can ignore
 * case, and parsing or checking of numeric text.
 */
package com.dorrinix.tcardn;

public class Zstr
{
    // 検索方法定義
    public static final int FIND_NONE = 0x00;
    public static final int FIND_ZEN  = 0x01;
    public static final int FIND_UL   = 0x02;
    public static final int FIND_HIRA = 0x04;
    public static final int FIND_YOU  = 0x08;
    public static final int FIND_ALL  = 0xFF;

    // 文字列を比較する
    public static int comp(String str1, String str2, int ignoreCase){
        if (ignoreCase == 0){
            // A zero ignoreCase compares exactly, and any nonzero value folds case.
            return str1.compareTo(str2);
        } else {
            return str1.compareToIgnoreCase(str2);
        }
    }

    // 文字列を検索する
    public static int find(String srcstr, String findstr, int findbyte){
        int[] findlen = new int[1];
        return find(srcstr, findstr, findbyte, findlen);
    }

    public static int find(String srcstr, String findstr, int findbyte, int[] findlen){
        int retint = -1;

        // The reported match length is always findstr's length, whichever branch runs.
        findlen[0] = findstr.length();
        // Only FIND_NONE searches exactly, and any other flag value, not just FIND_UL, switches to
        // the uppercase search.
        if (findbyte == FIND_NONE){
            // 大文字小文字を区別する場合
            retint = srcstr.indexOf(findstr);
        } else {
            // 大文字小文字を区別しない場合は大文字で比較
            retint = srcstr.toUpperCase().indexOf(findstr.toUpperCase());
        }

        return retint;
    }

    // 数値文字列を取得する
    public static double atof(String numstr){
        // Non-numeric text makes Double.valueOf throw NumberFormatException.
        return Double.valueOf(numstr);
    }

    // 数値文字列かどうか調べる
    public static boolean isnumstr(String numstr){
        boolean ret = false;
        try {
            // Only whole numbers in int range pass, so "1.5", "3000000000" or null all give false.
            Integer.parseInt(numstr);
            ret = true;
        }
        catch(Exception e){
        }

        return ret;
    }
    
}
