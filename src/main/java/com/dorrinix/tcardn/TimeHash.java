/*
 * Builds a check-coded string: the current time to milliseconds plus 10 random letters and digits
 * is scrambled by GetHash and Base64-encoded. GetHash of that result is then appended as a check
 * code. Check splits a string at 36 characters and accepts it only if the tail equals GetHash of
 * the head.
 */
package com.dorrinix.tcardn;

import com.dorrinix.tcardn.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

// 時間とチェックコードからなるハッシュを生成する
public class TimeHash {
  // 文字列をハッシュ化してBase64エンコードする
  private static String GetHash(String str ) {
    // The bytes are changed in place, so later positions can XOR with bytes that were already
    // changed. Since i plus the constant is positive, the AND is never negative and the modulo
    // always gives a valid index. An empty string skips the loop.
    byte[] org = str.getBytes();
    // 単純なXORのハッシュ暗号化
    for( int i = 0; i < org.length; i++ ) {
      int ch = (((i+0xA+1)& org[i]));
      org[i] = (byte) (org[i] ^ org[ch%org.length]);
    }
    String ret = Base64.encode(org);
    return ret;
  }
  //時間文字列とチェックコードからなるハッシュを生成する
  public static String Get() {
    // 日時
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    String raw = sdf.format(calendar.getTime());
    // ランダム文字列を付加する
    raw += GetRandomStr();
    String h = GetHash( raw );
    // 日時ハッシュにチェックコードを付加する
    String  str = h + GetHash(h);
    return str;
  }
  // ユニークな文字列かどうかのチェック
  public static boolean Check( String str ) {

    // Anything shorter than 72 characters is rejected before the split.
    if( str.length() < 72 )
      return false;

    // 日時ハッシュ
    String h = str.substring(0,36);
    // チェックコード
    String c = str.substring(36);
    String hc = GetHash( h );
    if( !c.equals(hc) )
      return false;
    else
      return true;
  }
  // ランダム文字列を取得する
  public static String GetRandomStr() {

    Random rand = new Random();
    StringBuilder buf = new StringBuilder();
    // For each of the 10 characters, a class is picked with equal chance: upper-case letter,
    // lower-case letter or digit. A character is then picked within that class.
    for( int i = 0; i < 10; i++) {
      int ch;
      int n = rand.nextInt(3);
      switch(n) {
        case 0:
          ch = rand.nextInt(26) + 'A';
          buf.append( (char)ch );
          break;

        case 1:
          ch = rand.nextInt(26) + 'a';
          buf.append( (char)ch );
          break;

        case 2:
          ch = rand.nextInt(10) + '0';
          buf.append( (char)ch );
          break;

      }
    }
    return buf.toString();
  }
}
