/*
 * Holds a Calendar and exposes its fields with 1-based months. It is built either from local date
 * and time parts or from the current instant.
 */
package com.dorrinix.tcardn;

import java.util.Calendar;

//---------------------------------------------------------------------------
public class COleDateTime
{
protected Calendar m_Time;

/**
 * Leaves m_Time null, so the getters need GetCurrentTime or another constructor to have set it
 * first.
 */
COleDateTime() {};
COleDateTime(int year,int month,int day,int hour,int minute,int second) {
  m_Time = Calendar.getInstance();
  // Calendar months are 0-based, so month 3 is stored as 2, and GetMonth adds the 1 back. The
  // default lenient Calendar rolls day 30 of month 2 in a non-leap year over into month 3.
  m_Time.set(year,month-1,day,hour,minute,second);
  m_Time.set(Calendar.MILLISECOND,0);
  }
COleDateTime(int year,int month,int day,int hour,int minute,int second,int mil)
  {
  m_Time = Calendar.getInstance();
  m_Time.set(year,month-1,day,hour,minute,second);
  m_Time.set(Calendar.MILLISECOND,mil);
  }
static COleDateTime GetCurrentTime() {
  COleDateTime time = new COleDateTime();
  time.m_Time = Calendar.getInstance();
  return time;
  }
int GetYear() {return m_Time.get(Calendar.YEAR);}
int GetMonth() {return m_Time.get(Calendar.MONTH)+1;}
int GetDay() {return m_Time.get(Calendar.DATE);}
int GetHour() {return m_Time.get(Calendar.HOUR_OF_DAY);}
int GetMinute() {return m_Time.get(Calendar.MINUTE);}
int GetSecond() {return m_Time.get(Calendar.SECOND);}
int GetMilliSecond() {return m_Time.get(Calendar.MILLISECOND);}
}
