/*
 * Wraps a Context to show simple dialogs titled TCARD, one of which finishes the hosting Activity
 * once the user dismisses it. It also offers profile lookups that hand back the caller's default.
 * FALSE and TRUE are int flags used as return codes.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

//---------------------------------------------------------------------------
public class Afx
{
// Definitions
public static final int FALSE = 0;
public static final int TRUE = 1;

private Context m_Context;

public Afx(Context context)
  {
  m_Context = context;
  }

public int	 MessageBox(String msg) {
  new AlertDialog.Builder(m_Context)
  .setTitle("TCARD")
  .setMessage(msg)
  .setPositiveButton("OK",null)
  .show();
  // Returns FALSE as soon as the dialog is shown, without waiting for the user to press OK.
  return FALSE;
  }

/**
 * The context given to the constructor must be an Activity, because both pressing OK and
 * cancelling cast it and call finish().
 */
public int	 MessageBoxAndClose(String msg)
  {
  new AlertDialog.Builder(m_Context)
    .setTitle("TCARD")
    .setMessage(msg)
    .setPositiveButton("OK",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          ((Activity)m_Context).finish();
          }
        })
    .setOnCancelListener(
      new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          ((Activity)m_Context).finish();
          }
        }
      )
    .show();
  return FALSE;
  }
/**
 * Returns dwDefault whatever section and key are given, so GetProfileInt("a","b",5) gives 5.
 */
public static int GetProfileInt(String szSection, String szKey, int dwDefault) { 
  return dwDefault;
  }
public static String GetProfileString(String szSection, String szKey, String dwDefault) { 
  return dwDefault;
  }
}
