/*
 * Holds a sort item and a mode, and m_nOptions starts at zero.
 */
package com.dorrinix.tcardn;

public class CTCardSort {
public int		m_SortItem;
public int		m_SortMode;
public int		m_nOptions;
public	CTCardSort(int Item,int Mode){
	m_SortItem = Item;
	m_SortMode = Mode;
	}
}
