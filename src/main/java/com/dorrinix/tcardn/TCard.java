package com.dorrinix.tcardn;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class TCard {
	protected ArrayList<String> ItemBuff = new ArrayList<String>();
	private boolean bSelect = true;
	private int mDataType = 0;		// 0=csv, 1=simple-csv, 2=tsv
	private int index;
	
	public TCard() {
	}
	public TCard( TCard card ) {
		this.ItemBuff	= (ArrayList<String>)card.ItemBuff.clone();
		this.bSelect	= card.bSelect;
		this.index		= card.index;
		this.mDataType	= card.mDataType;
	}
	public TCard( String rec ) {
		SetRecord( rec );
	}
	int SetRecord( String rec ) {
		return SetRecord( rec, false );
	}
	int SetRecord( String rec, boolean bTab ) {
		CString cs = new CString(rec);
		String[] as;

		if (bTab) {
			as = rec.split("\t", -1);
			mDataType = 2;
		}
		else if (cs.Find("\",\"")==-1 && cs.Find('"')!=0) {
			mDataType = 1;
			as = rec.split(",", -1);
		}
		else {
			// "," 区切りの csv 形式
			mDataType = 0;
			as = rec.split("\",\"");
			// "で始まっていたら1文字削る
			if (as[0].indexOf('"')==0) {
				as[0] = new CString(as[0]).Mid(1).get();
			}
			// "で終わっていたら1文字削る
			int last = as.length-1;
			int len = as[last].length();
			if (as[last].lastIndexOf('"') == len-1) {
				as[last] = new CString(as[last]).Left(len-1).get();
			}
		}

		for (int i = 0; i< as.length; i++) {
			as[i] = as[i].replaceAll("\u0001\u0002", "\n");		// 改行を復元
			as[i] = as[i].replaceAll("\u0003\u0004", "\",");	// ", を復元
			as[i] = as[i].replaceAll("\u0004\u0003", ",\"");	// ," を復元
		}
		ItemBuff = new ArrayList<String>(Arrays.asList(as));
		return as.length;
	}

	public String GetRecord() {
		StringBuilder builder = new StringBuilder();
		String str;
		int no = ItemBuff.size();
		for (int i=0; i<no; i++) {
			str = ItemBuff.get(i
			).replaceAll("\",", "\u0003\u0004"
			).replaceAll(",\"", "\u0004\u0003"
			).replaceAll("\r\n", "\u0001\u0002"
			).replaceAll("\n",   "\u0001\u0002");
            if (mDataType==0)   builder.append("\"");
            builder.append(str);
            if (mDataType==0)   builder.append("\"");
            if (i < no-1) {
                if (mDataType==0 || mDataType==1)   builder.append(",");
                else                                builder.append("\t");
            }
		}
		return builder.toString();
	}
	public int GetItemNo() {
		return ItemBuff.size();
	}
	public String GetItem(int index) {
		return ItemBuff.get(index);
	}
	public boolean IsSelect() {
		return( bSelect );
	}
	public void SetSelect(boolean Select) {
		bSelect = Select;
	}
	public void DelItem(int no) {
		ItemBuff.remove(no);
	}
	public void AddItem() {
		AddItem(-1);
	}
	public void AddItem(int Index) {
		if(Index==-1) {
			ItemBuff.add("");
		}
		else {
			ItemBuff.add(Index, "");
		}
	}
	public void AddItem(String STR) {
		ItemBuff.add(STR);
	}
	public void SetItem(int Index, String STR) {
		ItemBuff.set(Index, STR);
	}
	public void InitItem(int iNo) {
		ItemBuff.clear();
		for(int i=0; i<iNo; i++) {
			ItemBuff.add("");
		}
	}
	public int GetIndex() {
		return( this.index );
	}
	public void SetIndex(int Index) {
		this.index = Index;
	}
	public void Clear() {
		ItemBuff.clear();
	}
	public void PutRecord(BufferedWriter bw, boolean bTrim, int nDataType) {
		if (nDataType != -1) mDataType = nDataType;
		String rec = this.GetRecord();
		try {
			bw.write(rec);
			bw.write("\r\n");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void moveItem(ArrayList<Integer> arr) {
		ArrayList<String> tmp = new ArrayList<String>();
		for (int nIndex : arr) {
			if (nIndex == -1) {
				tmp.add("");
			}
			else {
				tmp.add(ItemBuff.get(nIndex));
			}
		}
		ItemBuff = tmp;
	}
	public void setItems(String[] arr) {
		ItemBuff.clear();
		for (String s : arr) {
			ItemBuff.add(s);
		}
	}
	public String[] getItems() {
		String[] arr = new String[ItemBuff.size()];
		for (int i = 0; i < ItemBuff.size(); ++i) {
			arr[i] = ItemBuff.get(i);
		}
		return arr;
	}
	public int getDataType() {
		return mDataType;
	}
	public void setDataType(int type) {
		mDataType = type;
	}
	public int	GetMark()						{	return( 0 );		}
	int			GetLineCount(int nLineWidth)	{	return( 1 );		}
}
