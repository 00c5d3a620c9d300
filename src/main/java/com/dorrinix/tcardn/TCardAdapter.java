/*
 * An ArrayAdapter that shows each TCard in the list as a RowView. The context must be a TCardApp,
 * and SetListItem stores a setting that getView hands to every row it binds.
 */
package com.dorrinix.tcardn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class TCardAdapter extends ArrayAdapter<TCard> {
	private TCardArray		m_Card;
	private List<TCard>		items;
	private LayoutInflater 	inflater;
	private TCardApp		m_App;
	private int             m_nListItem;
	
	public TCardAdapter( Context context, int textViewResourceId, List<TCard> items ) {
		super(context, textViewResourceId, items);
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_nListItem = 0;
		// The cast throws ClassCastException unless the context is a TCardApp.
		m_App = (TCardApp)context;
	}
	public void SetCard( TCardArray card ) {
		this.m_Card = card;
	}
	/**
	 * The new value reaches rows only as getView next binds them.
	 */
	public void SetListItem( int nItem ) {
		m_nListItem = nItem;
	}
	public int GetListItem () {
	    return m_nListItem;
	}
	
	/**
	 * Recycled views are assumed to be RowViews, and card and list item are set on every call so
	 * reused rows show no stale data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TCard		wCard	= items.get(position);
		RowView 	wRowView;

		if( convertView == null ) {
			wRowView = new RowView( m_App, wCard );
		}
		else {
			wRowView = (RowView)convertView;
		}

	    wRowView.setCard(wCard);
	    wRowView.setListItem(m_nListItem);
		return wRowView;
	}
}
