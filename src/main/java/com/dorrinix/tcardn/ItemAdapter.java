/*
 * Lists strings with one highlighted row, drawn in white on blue while the rest are black on
 * white; setSelect moves the highlight and forces the list to redraw.
 */
package com.dorrinix.tcardn;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//アイテムリストクラス
public class ItemAdapter extends ArrayAdapter<String> {

	 /**
	  * Highlighted row, 0 at first, so the first row is highlighted before any click.
	  */
	 int m_nSelect = 0;
	 private LayoutInflater inflater;

	 public ItemAdapter(Context context, int textViewResourceId, List<String> items) {
		 super(context, textViewResourceId, items);
		 m_nSelect = 0;
		 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }

	 //ビュー取得
	 @Override
	 public View getView(int position,View convertView,ViewGroup parent) {
		 if(convertView == null){
			 // Inflated only when no recycled view is offered.
			 convertView = inflater.inflate(R.layout.list_item,null);
		 }
		 TextView textItem = (TextView)convertView.findViewById(R.id.textItem);
		 textItem.setText(getItem(position));
		 // Both branches set colours because a recycled view may still carry another row's
		 // highlight.
		 if (position == m_nSelect) {
			 textItem.setBackgroundColor(Color.BLUE);
			 textItem.setTextColor(Color.WHITE);
		 }
		 else {
			 textItem.setBackgroundColor(Color.WHITE);
			 textItem.setTextColor(Color.BLACK);
		 }
		 return convertView;
	 }

	 //選択(キー)取得
	 public int getSelect() {
		 return m_nSelect;
	 }

	 //選択(キー)設定
	 public void setSelect(int i) {
		 this.m_nSelect = i;
		 // Invalidating makes the list redraw every row with the new highlight.
		 notifyDataSetInvalidated();
	 }
}
