package com.dorrinix.tcardn;

public class CDate
{
// Check Safety Date
// @param
//   Y     Year
//   M     Month
//   D     Day
// @retval
//   Safty Date  true
//   invalid     false
static boolean CheckSafeDay(int Y,int M,int D) {
  if (M < 1 || M > 12)
    return false;
  if (D < 1 || D > 31)
    return false;
  if (GetEndOfMonth(Y,M) < D)
    return false;
  return true;
  }
// Get End of day
// @param
//   Y       Year
//   M       Month
// @retval   End of day
static int GetEndOfMonth(int Y,int M) {
int Days[] = {0,31,28,31,30,31,30,31,31,30,31,30,31};

  if ((Y%4) == 0) {
    if ((Y%100) != 0)
      Days[2] = 29;
    else if ((Y%400) == 0)
      Days[2] = 29;
    }
  return Days[M];
  }

// Get hour and minitue
// @param
//   Time  time string (e.g."10:00")
//   pHour   hour
//   pMinute minitue
// @retval
//   successfull   true
//   missing       false
static boolean StrToTime(String Time,int[] pHour,int[] pMinute) {
CString str = new CString(Time);

  int found = str.Find(':');
  if (found == -1)
    return false;
  try {
    pHour[0] = CString.atoi(str.Left(found));
    pMinute[0] = CString.atoi(str.Right(str.GetLength()-found-1));
  } catch (NumberFormatException e) {
    return false;
  }
  if (pHour[0] < 0 || pHour[0] > 23)
    return false;
  if (pMinute[0] < 0 || pMinute[0]> 59)
    return false;
  return true;
  }

}
