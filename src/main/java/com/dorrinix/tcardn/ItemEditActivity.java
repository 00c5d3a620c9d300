/*
 * Edits a list of strings passed in the "items" extra: the user can add, reorder, rename and
 * delete entries, then OK or the back key returns "items" and "index". m_IndexArray runs parallel
 * to the adapter list, holding each row's position in the input, or -1 for an added row. Every
 * add, move and delete updates both lists at the same position, while renaming keeps the index.
 * Up, down, edit and delete act on the row highlighted by ItemAdapter, and the context menu starts
 * edit and delete.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

//アイテム選択編集画面クラス
public class ItemEditActivity extends Activity {

	ListView m_ListItem;
	EditText m_EditAdd;
	LinearLayout m_AddPanel;
	ItemAdapter m_Adapter;
	/**
	 * Backing list of the adapter, so removing from it directly and notifying changes what the
	 * adapter shows.
	 */
	ArrayList<String> m_Items = new ArrayList<String>();	//アダプタの項目（同じ名前があっても位置で削除する）
	
	/**
	 * Example: input [A,B,C] gives [0,1,2]; adding D gives [0,1,2,-1]; moving C up gives
	 * [0,2,1,-1].
	 */
	ArrayList<Integer> m_IndexArray = new ArrayList<Integer>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_edit);

		//ビュー取得
		m_AddPanel = (LinearLayout)findViewById(R.id.addPanel);
		m_EditAdd = (EditText)findViewById(R.id.editItem);
		m_ListItem = (ListView)findViewById(R.id.listItem);

		registerForContextMenu(m_ListItem);

		//引数でアイテムを取得
		Intent intent = getIntent();
		// The caller must supply "items"; a null array throws at items.length.
		String[] items = intent.getStringArrayExtra("items");

		//内部インデクス作成
		for (int i = 0;i < items.length;i++) {
			m_IndexArray.add(i);
		}

		//カスタムアダプタ取得
		m_Adapter = new ItemAdapter(this, android.R.layout.simple_list_item_1, m_Items);
		//アイテム設定
		for (String item : items) {
			// Each add appends to m_Items, so both lists start with equal length.
			m_Adapter.add(item);
		}
		//リスビューにアダプタ設定
		m_ListItem.setAdapter(m_Adapter);
		
		//リスナ登録
		m_ListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// A click only moves the highlight; the buttons and menu act on it.
				m_Adapter.setSelect(position);
			}
		});
	}
	
	//Addボタン
	public void btnItemAdd(View view) {
		String item = m_EditAdd.getText().toString();
		// Empty text is ignored, but text of only spaces is added.
		if (item.length() == 0) {
			return;
		}
		m_Adapter.add(item);
		m_EditAdd.setText("");
		//フォーカス設定
		m_EditAdd.requestFocus();
		m_Adapter.notifyDataSetChanged();
		// -1 marks a row that has no position in the input.
		m_IndexArray.add(-1);
	}



	//OKボタン
	public void btnOK(View view) {
		int count = m_Adapter.getCount();
		// OK is refused on an empty list, while the back key returns empty arrays.
		if (count == 0) {
			Toast.makeText(this, R.string.alert_noitem, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] items = new String[count];
		for (int i = 0;i < count;i++) {
			items[i] = m_Adapter.getItem(i);
		}

		Intent intent = getIntent();
		intent.putExtra("items", items);
		// The ArrayList<Integer> is stored as a Serializable extra.
		intent.putExtra("index", m_IndexArray);
		setResult(RESULT_OK, intent);
		finish();
	}

	//戻るボタンリスナ
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//戻るボタン
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			int count = m_Adapter.getCount();
			String[] items = new String[count];
			for (int i = 0;i < count;i++) {
				items[i] = m_Adapter.getItem(i);
			}
			Intent intent = getIntent();
			intent.putExtra("items", items);
			intent.putExtra("index", m_IndexArray);
			setResult(RESULT_OK, intent);
			finish();

			// The result is already set and the screen finished, so the default back handling is
			// skipped.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	//↑ボタン
	public void btnUp(View view) {
		int pos = m_Adapter.getSelect();
		// The top row cannot move up.
		if (pos == 0) {
			return;
		}
		String value = m_Adapter.getItem(pos);
		// Removes from the backing list, then reinserts through the adapter; with [A,B,C] and
		// selection 2 this gives [A,C,B] with selection 1.
		m_Items.remove(pos);
		m_Adapter.insert(value,pos - 1);
		m_Adapter.setSelect(pos - 1);
		m_Adapter.notifyDataSetChanged();
		
		// Swaps the index entries so they still match the moved rows.
		int i = m_IndexArray.get(pos);
		int j = m_IndexArray.get(pos - 1);
		m_IndexArray.set(pos - 1, i);
		m_IndexArray.set(pos, j);
	}

	//↓ボタン
	public void btnDown(View view) {
		int pos = m_Adapter.getSelect();
		//末尾または空リストなら何もしない
		if (pos >= m_Adapter.getCount() - 1) {
			return;
		}
		String value = m_Adapter.getItem(pos);
		m_Items.remove(pos);
		m_Adapter.insert(value,pos + 1);
		m_Adapter.setSelect(pos + 1);
		m_Adapter.notifyDataSetChanged();

		int i = m_IndexArray.get(pos);
		int j = m_IndexArray.get(pos + 1);
		m_IndexArray.set(pos + 1, i);
		m_IndexArray.set(pos, j);
	}
	
	//削除
	public void deleteItem() {
		if (m_Adapter.getCount() == 0) {
			return;
		}
		// The selection is captured when the dialog opens and used when Yes is pressed.
		final int select = m_Adapter.getSelect();
	    new AlertDialog.Builder(this)
	        .setTitle(R.string.menu_del)
	        .setMessage(R.string.mes_delq)
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Items.remove(select);
					m_Adapter.notifyDataSetChanged();
					// select is an int, so remove(int) deletes by position, not by value.
					m_IndexArray.remove(select);
					//末尾を削除したら選択を前へ
					if (select > 0 && select >= m_Adapter.getCount()) {
						m_Adapter.setSelect(select - 1);
					}
				}
	        })
	        .setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
	        })
	        .show();
	}

	//変更
	public void editItem() {
		if (m_Adapter.getCount() == 0) {
			return;
		}
		final int select = m_Adapter.getSelect();
		// The current text pre-fills the input field.
		final String value = m_Adapter.getItem(select);

		final EditText editInput = new EditText(ItemEditActivity.this);
		editInput.setText(value);

		new AlertDialog.Builder(ItemEditActivity.this)
		    .setTitle(R.string.menu_edit)
		    .setView(editInput)
		    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            String rs = editInput.getText().toString();
		            // Replaces the text in place; m_IndexArray is unchanged, so the row keeps its
		            // input position. Empty text is accepted here.
		            m_Items.remove(select);
		            m_Adapter.insert(rs,select);
		            m_Adapter.notifyDataSetChanged();
		        }
		    })
		    .setNegativeButton("Cancel", null)
		    .show();
	}
	
	//**************************************
	//コンテキストメニュー
	//**************************************
	//コンテキストメニュー作成時
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Edit and delete act on the highlighted row, not on the row that was long-pressed.
		getMenuInflater().inflate(R.menu.item_edit_context, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	//コンテキストメニュー選択時
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete:
			deleteItem();
			return true;
		case R.id.menu_edit:
			editItem();
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
}
