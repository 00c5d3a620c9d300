/*
 * Mutable wrapper around a Java String with helpers for substrings, searching, comparing,
 * trimming, replacing and formatting. The mutating calls replace m_String in place, and Set and
 * Add return this so calls can be chained. Equality matches a CString or a plain String that holds
 * the same text.
 */
package com.dorrinix.tcardn;

//---------------------------------------------------------------------------
public class CString
{
public String m_String;

public CString() { m_String = ""; }
public CString(String str) { m_String = str; }
public CString(CString Str) { m_String = Str.get(); }

public String get() { return m_String; }
public String toString() { return m_String; }
public boolean equals(Object a) {
	if (a instanceof String)
		return m_String.equals(a);
	else if (a instanceof CString)
		return m_String.equals(((CString) a).get());
	else return false;
	}
/**
 * Hashes m_String, so wrappers holding equal text hash alike.
 */
public int hashCode() { return m_String.hashCode(); }

// Get the leftmost characters from this CString.
// 
// @param [count]  Left count is length of substring
// @return         Left characters from this CString
public CString Left(int count) {
	// Throws StringIndexOutOfBoundsException when count is negative or longer than the text.
	return new CString(m_String.substring(0,count));
	}

// Get the middle characters from this CString.
// 
// @param [iFirst]  index of first character
// @return          Middle characters from this CString
public CString Mid(int iFirst) {
	return new CString(m_String.substring(iFirst));
	}
public CString Mid(int iFirst,int nCount) {
	return new CString(m_String.substring(iFirst,iFirst+nCount));
	}
/**
 * Unlike Left, a count longer than the text gives an empty CString instead of throwing. For
 * example, "10:30" with count 2 gives "30".
 */
public CString Right(int count) {
	if (m_String.length() - count >= 0)
		return new CString(m_String.substring(m_String.length()-count));
	return new CString("");
	}
public int Find(CString str) {
	return m_String.indexOf(str.get());
	}
public int Find(String str) {
	return m_String.indexOf(str);
	}
public int Find(char ch) {
	return m_String.indexOf(ch);
	}
public int ReverseFind(CString str) {
	return m_String.lastIndexOf(str.get());
	}
public int ReverseFind(String str) {
	return m_String.lastIndexOf(str);
	}
public int ReverseFind(char ch) {
	return m_String.lastIndexOf(ch);
	}

public int GetLength() {
	return m_String.length();
	}
public boolean IsEmpty() {
	return "".equals(m_String);
	}
public char GetAt(int index) {
	return m_String.charAt(index);
	}
public int	Compare(CString str) {
	return m_String.compareTo(str.get());
	}
public int	Compare(String str) {
	return m_String.compareTo(str);
	}
public int	CompareNoCase(CString str) {
	return m_String.compareToIgnoreCase(str.get());
	}
public int	CompareNoCase(String str) {
	return m_String.compareToIgnoreCase(str);
	}
public void	MakeUpper() {
	m_String = m_String.toUpperCase();
	}
public void	MakeLower() {
	m_String = m_String.toLowerCase();
	}
/**
 * Treats str as a set of characters and keeps stripping the last character while it is in that
 * set. For example, "ab" followed by spaces and tabs, with a space-and-tab set, becomes "ab".
 */
public void	TrimRight(String str) {
String a;

	for (int i= 0 ; i < str.length() ; i++) {
		if (m_String.length() == 0)	return;
		a = m_String.substring(m_String.length()-1);
		if (a.equals(str.substring(i,i+1)) == true) {
			m_String = m_String.substring(0,m_String.length()-1);
			i = -1;		// check the new last character against the whole set again
			}
		}
	}
/**
 * Replaces every occurrence and returns 1 only if the text changed. Replacing "x" with "x", or a
 * string that is not present, returns 0.
 */
public int	Replace(CString from,CString paste) {
	String str = m_String.replace(from.get(),paste.get());
	if (str.equals(m_String) == false) {
		m_String = str;
		return 1;
		}
	return 0;
	}
public int	Replace(String from,String paste) {
	return Replace(new CString(from),new CString(paste));
	}
public int	Replace(CString from,String paste) {
	return Replace(from,new CString(paste));
	}
public int	Replace(String from,CString paste) {
	return Replace(new CString(from),paste);
	}

public void	Format(CString str,Object ... args) {
	m_String = String.format(str.get(),args);
	}

public void	Format(String str,Object ... args) {
	// Uses String.format with the default locale, and a pattern that does not match its arguments
	// throws IllegalFormatException.
	m_String = String.format(str,args);
	}
public void	Clear() {
	m_String = "";
	}

public int toInt() {
	return Integer.parseInt(m_String);
	}
/**
 * Throws NumberFormatException on non-digits or surrounding spaces, so " 5" fails.
 */
static int atoi(CString pStr) {
	return Integer.parseInt(pStr.get());
	}

public CString Set(String str) {
	m_String = str;
	return this;
	}
public CString Set(CString str) {
	m_String = str.get();
	return this;
	}
public CString Add(String str) {
	m_String += str;
	return this;
	}
public CString Add(CString str) {
	return Add(str.get());
	}
}
