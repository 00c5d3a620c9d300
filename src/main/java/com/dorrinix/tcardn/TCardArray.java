/*
 * Holds a table of cards under one item card of column names, read from and written to Shift_JIS
 * CSV or TSV text through either a file path or a content URI. Every card lives in AllCard, and
 * Card is the shown subset, rebuilt by SelectCard from each card's select flag. Both lists hold
 * the same objects in the same order, so methods that take a shown index find the AllCard position
 * by reference identity. Settings stored by SetSearch drive Search, which the selection,
 * navigation and extraction methods call card by card. Sort reorders AllCard by its key list and
 * rebuilds Card, and column edits are applied to the item card and every card together so that
 * field counts stay aligned.
 */
package com.dorrinix.tcardn;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class TCardArray
{
	public static final boolean FALSE = false;
	public static final boolean TRUE = true;

	/**
	 * File type codes produced by getFileType. Passing TCARD_CSV to Save lets the extension pick
	 * the format, and XML is neither read (LoadCsv returns 0) nor written (Save returns false).
	 */
	public static final int TCARD_CSV = 0x0;
	public static final int TCARD_TSV = 0x1;
	public static final int TCARD_XML = 0x2;
	public static final int TCARD_JSON = 0x3;
	// 検索条件
	private String SearchString;

	/**
	 * Column indexes that Search tests, in list order when stepping forward and in reverse order
	 * when stepping back.
	 */
	private ArrayList<Integer> SearchItem;

	/**
	 * Search modes stored in SearchMode. Search compares one field at a time with SearchString,
	 * using m_CompareMode.
	 */
	public static final int S_PART = 0x00;		///< 部分一致
	public static final int S_ALL = 0x01;		///< 完全一致
	public static final int S_FIRST = 0x02;		///< 先頭一致
	public static final int S_LAST = 0x03;		///< 末尾一致
	public static final int S_BIG = 0x04;		///< 大きい
	public static final int S_SMALL = 0x05;		///< 小さい
	public static final int S_EBIG = 0x06;		///< 以上
	public static final int S_ESMALL = 0x07;	///< 以下
	public static final int S_NOPART = 0x08;	///< 含まない
	public static final int S_NOT = 0x09;	///< 等しくない
	public static final int S_REGEXP = 0x0a; ///< 正規表現
	
	private int SearchMode;
	///< 検索 mode

	public static final int M_ALL = 0x00;		///< 全て
	public static final int M_MARK = 0x01;		///< マーク済カードのみ
	public static final int M_NOMARK = 0x02;	///< マークの無いカード
	public static final int M_MARKALL = 0x03;	///< マーク全件検索
	public static final int M_NOMARKALL = 0x04; ///< 未マーク全件検索

	private int SearchMark;

	/**
	 * Sort modes 2 and 3 are the descending forms of S_SORTCHAR (0) and S_SORTNUM (1). They share
	 * numbers with the search-mode constants, but only comp reads them.
	 */
	public static final int K_SORTCHAR = 0x02;	///< 降順 文字として比較
	public static final int K_SORTNUM = 0x03;	///< 降順 数値としての大小

	private Context m_Context;

	// 整列
	public static final int S_SORTCHAR = 0;		///< 文字列として比較
	public static final int S_SORTNUM = 1;		///< 数値としての大小

	/**
	 * Passed to every Zstr.comp and Zstr.find call made while sorting or searching; it starts as
	 * Zstr.FIND_ALL.
	 */
	private int m_CompareMode;

	// KeyboardEditの選択範囲
	private int m_nSelStart;

	/**
	 * Together with m_nSelStart, holds the character range of the last text hit inside the matched
	 * field, with the end exclusive. GetSearch and GetPrevSearch reset both to -1, and only
	 * S_PART, S_FIRST and S_LAST set them.
	 */
	private int m_nSelEnd;

	/**
	 * Cursor into SearchItem, kept between Search calls so that a call with flag false resumes at
	 * the next field of the same card. It is set to -1 when a mark mode accepts a card without
	 * testing any field.
	 */
	private int m_nSearchItem; ///< Search用の項目Index

	private CItemCard Item;
	/**
	 * Invariant: Card holds exactly the AllCard entries whose select flag is set, as the same
	 * objects and in AllCard order. Any change to AllCard or to select flags must be followed by
	 * SelectCard, or must edit both lists in step.
	 */
	private ArrayList<TCard> Card;	///< 表示用（選択されたカード）
	private ArrayList<TCard> AllCard; ///< 全カード領域
	private int QuartMode;  ///< フィルタ Mode
	// MSCSVの取込設定

	private boolean m_bMsCsvIn; ///< MSCSVモードで取込

	/**
	 * Set by Load and Save. A name containing "://" is opened as a content URI through the
	 * ContentResolver; anything else is opened as a file path.
	 */
	private String m_FileName; /// 現在編集中のファイル
	private boolean m_bReadOnly;
	private boolean m_bSharedFile;

	private boolean m_bCalcComma; ///< クリップボード コンマ有りカウント処理 設定
	private int m_nCalcNull; ///< クリップボード 処理数カウント処理 設定

	private int m_nMaxLine; ///< 今回の最大行数

	// 行の続き文字のチェック・編集処理
	private int m_nContinueLineState;

	private boolean m_bRegExp;

	/**
	 * Sort keys in priority order. comp checks each key in turn and falls back to the index
	 * stamped by SetIndex.
	 */
	private ArrayList<CTCardSort> m_SortArray;


	/**
	 * Starts with no items or cards and with multi-line quoted fields joined on load. SearchString
	 * stays unset until SetSearch runs, and Search reads its length.
	 */
	public TCardArray(Context context)
	{
		Item = new CItemCard();
		Card = new ArrayList<TCard>();
		AllCard = new ArrayList<TCard>();
		m_SortArray = new ArrayList<CTCardSort>();
		SearchItem = new ArrayList<Integer>();
		m_Context = context;
		QuartMode = 1;
		SearchMark = 0;
		m_CompareMode = Zstr.FIND_ALL;
		m_bReadOnly = false;
		m_bMsCsvIn = true;

	}

	public List<TCard> Get()
	{
		return Card;
	}

	/**
	 * Copies the other array's settings, item card and every card into this one as new TCard
	 * objects, so later edits to either array leave the other's cards alone. The shown list is
	 * then rebuilt from the select flags of the copies.
	 */
	public void set(TCardArray card)
	{
		m_bReadOnly = card.m_bReadOnly;
		m_bSharedFile = card.m_bSharedFile;

		SearchItem.clear();
		for (int i = 0; i < card.SearchItem.size(); i++) {
			SearchItem.add(card.SearchItem.get(i));
		}
		m_CompareMode = card.m_CompareMode;
		QuartMode = card.QuartMode;
		m_bCalcComma = card.m_bCalcComma; ///< クリップボード コンマ有りカウント処理 設定
		m_bMsCsvIn = card.m_bMsCsvIn;

		DeleteAll();
		Item = new CItemCard(card.Item); // 消去の後で項目名を写す
		for (int k = 0; k < card.AllCard.size(); k++) {
			TCard one = card.GetAllCard(k);
			AllCard.add(new TCard(one));
		}
		SelectCard();
		m_Context = card.m_Context;
	}

	public void setContext(Context context)
	{
		m_Context = context;
	}


	/**< 項目と全カードを消去
	*/
	public void DeleteAll()
	{
		Item.Clear();
		AllCard.clear();
		Card.clear();
	}

	public TCard GetCard(int ii)
	{
		return Card.get(ii);
	}

	/**< 全カードからカード取得
	* @param[in] ii
	*/
	public TCard GetAllCard(int ii)
	{
		return AllCard.get(ii);
	}

	public CItemCard GetItemCard()
	{
		return Item;
	}

	/**< 最後のカード
	* @return 最後のカード
	* <p> ::SW_viewSelectCard：未選択カードは表示されないので除く
	*/
	public TCard GetLastCard()
	{
		return Card.get(Card.size() - 1);
	}

	/**< Count
	* @return Card Count
	* <p> ::SW_viewSelectCard：未選択カードは表示されないので除く
	*/
	public int GetCardNo()
	{
		return Card.size();
	}

	public int GetAllCardNo()
	{
		return AllCard.size();
	}

	/**< To all index
	* @param[in] ii Card index
	* @return 関連allIndex
	* <p> ::SW_viewSelectCard：未選択カードは表示されないので除く
	*/
	public int GetAllIndex(int ii)
	{
		// The lookup is by reference, so it finds only the exact object held in Card. A card that
		// is not in AllCard is logged, and 0 is returned.
		TCard card = GetCard(ii);
		for (int i = 0; i < AllCard.size(); i++) {
			if (card == GetAllCard(i))
				return i;
		}
		Log.d("TCARD", "GeAllIndex Error");
		return 0;
	}

	/**< SelectをAllCardかCardに適用する
	* <p> ::選択されたカードだけを抽出する
	*/
	public void SelectCard()
	{
		// Rebuilds the shown list from scratch, so it always follows AllCard's order. Call it
		// after any change to the order of AllCard or to select flags.
		Card.clear();
		for (int i = 0; i < AllCard.size(); i++) {
			TCard one = AllCard.get(i);
			if (one.IsSelect()) {
				Card.add(one);
			}
		}
	}


	// ALL カード
	/**< all card-only Selectになっているカードをintでget
	* @param[in] ar intArray
	* @return Select
	* <p>AllCardからSelect状態のindexを取得する
	*/
	public int GetSelectIndex(ArrayList<Integer> ar)
	{
		// Appends to ar without clearing it first, so the returned size also counts any entries
		// the caller already had there.
		for (int i = 0; i < AllCard.size(); i++) {
			if (AllCard.get(i).IsSelect()) {
				ar.add(i);
			}
		}
		return ar.size();
	}

	/**<ALLcard-selectにindexのカード
	* @param[in] ar int Array
	* @return Count
	* <p> 選択されてないものは解除
	*/
	public int SetSelectIndex(ArrayList<Integer> ar)
	{
		// An empty list returns 0 and leaves every selection unchanged, instead of hiding all
		// cards.
		int count = ar.size();
		if (count == 0)
			return 0;

		for (int i = 0; i < AllCard.size(); i++) {
			AllCard.get(i).SetSelect(false);
		}
		for (int i = 0; i < ar.size(); i++) {
			int index = ar.get(i);
			// Out-of-range indexes are skipped, so the result can be smaller than ar.size(); a
			// duplicated index selects its card only once.
			if (0 <= index && index < AllCard.size()) {
				AllCard.get(index).SetSelect(true);
			}
		}
		SelectCard();
		return (Card.size());
	}

	// 行の続き文字のチェック・編集処理
	/**< 行続けを示す文字かどうかを判定
	* @param[in] line 行
	* <p>(1)クォート内で行が終わる場合trueをreturn
	*/
	private boolean IsContinueLine(String line)
	{
		boolean flag = false;
		// The state carries over from the previous physical line: 0 at the start of a field, 1
		// inside an unquoted field, 2 inside a quoted field. Only state 2 at the end of the line
		// means the record continues.
		int pos = m_nContinueLineState;
		char[] chp = line.toCharArray();
		for (int i = 0; i < line.length(); i++) {
			if (chp[i] == '\n') {
				// 行末ループを終了
				break;
			}

			switch (pos) {
			case 0:
				if (chp[i] == '\"') {
					pos = 2;
				} else if (chp[i] == ',') {
					pos = 0;
				} else {
					pos = 1;
				}
				break;
			case 1:
				if (chp[i] == ',') {
					pos = 0;
				}
				break;
			case 2:
				// A doubled quote inside quotes is an escaped quote and is skipped. A single quote
				// closes the field, and the extra i++ also skips the character after it, normally
				// the comma. Trace: starting in state 2, the line c",d ends in state 1, so the
				// record is complete.
				if (chp[i] == '\"') {
					if (i < line.length() - 1 && chp[i + 1] == '\"') {
						i++;
					} else {
						i++;
						pos = 0;
					}
				}
				break;
			}
		}
		// loopEnd
		m_nContinueLineState = pos;
		if (m_nContinueLineState == 2) {
			flag = true;
		}
		return flag;
	}


	/**< csv状態処理
	* @param[in] str 改行を含む文字列
	* @return　次も継続か判定
	* <p>(1)改行コードを\x1、\x2変換する
	*
	* <p>Memo状態詳細
	* <p>::excel流クォート処理
	* <p>::m_nContinueLineState = 0; 最初から改行無いならrecord終わり
	*/
	private boolean ContinueLineProc(StringBuilder strBuilder, String str)
	{
		boolean ret = false;
		// A non-empty builder means earlier lines of this record are already buffered, so this
		// line is appended whatever state it ends in.
		if (strBuilder.length() != 0) {
			// 継続行のクォート処理
			strBuilder.append(str);
			if (IsContinueLine(str)) // 改行があるなら
			{
				// \001\002 stands for the line break inside the joined record, in place of the
				// newline that readLine dropped.
				strBuilder.append("\001\002");
				ret = true;
			} else {
				// 結合したレコードは strBuilder に残し、LoadCsv が取り出す
				m_nContinueLineState = 0;
			}
		} else {
			// excel流クォート処理
			if (IsContinueLine(str)) // 改行あるなら
			{
				strBuilder.append(str);
				strBuilder.append("\001\002");
				ret = true;
			} else {
				m_nContinueLineState = 0; // 最初から改行無いならrecord終わり
			}
		}
		return ret;
	}


	/**
	 * For a content URI, the extension is taken from the name obtained through SelectFile, not
	 * from the URI text. The extension is compared in lower case: tsv and xml map to their own
	 * codes, and anything else maps to TCARD_CSV.
	 */
	private int getFileType(String filename)
	{
		if (filename.indexOf("://") != -1) {
			SelectFile sf = new SelectFile(filename);
			sf.takeName(m_Context);
			filename = sf.getName();
		}
		CString cs = new CString(filename);
		int pos = cs.ReverseFind('.');

		String ext = cs.Mid(pos + 1).get();
		ext = ext.toLowerCase();
		if (ext.equals("tsv")) {
			return TCARD_TSV;
		} else if (ext.equals("xml")) {
			return TCARD_XML;
		}
		return TCARD_CSV;
	}


	/**< Load処理
	* @param[in] filename		ファイル名
	*/
	public int Load(String filename)
	{
		// Both paths and URIs are decoded as Shift_JIS ("SJIS"). On an IOException a toast is
		// shown and 0 is returned; otherwise LoadCsv's result is returned.
		m_FileName = filename;
		try {
			InputStreamReader is;
			if (m_FileName.indexOf("://") == -1) {
				is = new InputStreamReader(new FileInputStream(filename), "SJIS");
			} else {
				Uri uri = Uri.parse(m_FileName);
				InputStream ins = m_Context.getContentResolver().openInputStream(uri);
				is = new InputStreamReader(ins, "SJIS");
			}
			BufferedReader reader = new BufferedReader(is);

			int ret = LoadCsv(reader, getFileType(m_FileName));

			reader.close();
			return ret;
		} catch (IOException e) {
			Toast.makeText(m_Context, "Load Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return 0;
	}


	/**
	 * The first line holds the item names. Returns 1 on success, -1 on a bad record or when a
	 * record has more items than the header, and 0 for XML or when an exception is
	 * caught.
	 */
	private int LoadCsv(BufferedReader reader, int type)
	{
		// Reset so that a quoted field left open by an earlier load cannot spill into this one.
		m_nContinueLineState = 0; // 最初は行継続では無い状態
		try {
			// Existing data is cleared first, so after a -1 or 0 result the array holds only what
			// was read before the stop.
			DeleteAll(); // data
			if (type == TCARD_XML) {
				reader.close();
				return 0;
			}
			boolean flag;

			// flag is true only for TSV, and it is handed to the header's SetRecord and to every
			// card's SetRecord in this load.
			flag = (type == TCARD_TSV);
			// ItemName
			String str = reader.readLine();
			Item.SetRecord(str, flag);
			// first is the column count that every data card is padded up to.
			int first = Item.GetItemNo();

			// i counts the physical lines read after the header and is used only in the log
			// message.
			int i = 0;
			StringBuilder strBuilder = new StringBuilder();
			for ( ; ; ) {
				str = reader.readLine();
				if (str == null)
					break;
				if (m_bMsCsvIn == true) {
					// A line that leaves a quoted field open is buffered and reading goes on. The
					// card is built only once the record closes.
					if (ContinueLineProc(strBuilder, str) == true) {
						i++;
						continue;
					}
					if (strBuilder.length() != 0) { // 継続行を結合したレコード
						str = strBuilder.toString();
						strBuilder.setLength(0);
					}
				}
				TCard card = new TCard();
				int n = 0;
				n = card.SetRecord(str, flag);
				// SetRecord returning 0 for any record aborts the whole load with -1.
				if (n == 0) {
					reader.close();
					return -1;
				}
				n = card.GetItemNo();
				if (n > first) {
					Log.d("TCARD", "Load Card Item Error:" + i + " FistItem:" + first + " CurrentItem:" + n);
					return -1;
				} else if (n < first) {
					// Short records are padded with empty fields up to the header's count; for
					// example, 2 fields under a 4-column header get 2 fields added.
					for (int k = 0; k < first - n; k++) {
						card.AddItem();
					}
				} else if (n > first) {
					Log.d("TCARD", "konai " + n + " ItemNo:" + first);
					int sa = n - Item.GetItemNo();
					for (int k = 0; k < sa; k++) {
						String itemstr = "項目" + Item.GetItemNo() + "1";
						Item.AddItem(itemstr);
					}
					for (int k = 0; k < AllCard.size(); k++) {
						sa = n - (GetAllCard(k).GetItemNo());
						for (int j = 0; j < sa; j++) {
							GetAllCard(k).AddItem();
						}
					}
					first = n;
				}

				AllCard.add(card);
				i++;
			}

			reader.close();

			// An empty file still gets one card, made of first empty quoted fields. For first = 3
			// this is "","","".
			if (AllCard.size() == 0) {
				String ret = "";
				for (int k = 0; k < first; k++) {
					if (k == 0)
						ret += "\"";
					else
						ret = ret + "\"" + "," + "\"";
				}
				ret += "\"";
				TCard card = new TCard();
				if (card.SetRecord(ret) == 0) {
					return -1;
				}
				AllCard.add(card);
			}
			// After a load every card is shown, whatever select flags the cards hold.
			Card.clear();
			for (int k = 0; k < AllCard.size(); k++) {
				Card.add(AllCard.get(k));
			}
			return 1;
		} catch (Exception e) {
			Log.d("TCARDd", e.getMessage());
		}
		return 0;
	}

	/**< newファイル
	* @param[in] item	item card
	*/
	public void NewFile(CItemCard item)
	{
		// Takes item by reference, so later column edits here also change the caller's object.
		DeleteAll();
		Item = item;
		NewCard(); // 空の内容を追加する
	}

	public void NewFile(String[] str)
	{
		CItemCard item = new CItemCard();
		for (String s : str) {
			item.AddItem(s);
		}
		NewFile(item);
	}

	/**< Save処理
	* @param[in] filename		ファイル名
	* @param[mode] mode
	*/
	public boolean Save(String filename, int mode)
	{
		// A URI is opened in "rwt" mode, so its old content is truncated; the text is written as
		// Shift_JIS. A mode of TCARD_CSV means the extension decides, so a .tsv name selects TSV.
		// A failure on close turns the result false, even after a good write.
		m_FileName = filename;
		Log.d("TCARD", "save " + filename);
		ParcelFileDescriptor pfd = null;
		BufferedWriter writer = null;
		boolean ret = false;
		try {
			if (m_FileName.indexOf("://") == -1) {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "SJIS"));
			} else {
				Uri uri = Uri.parse(m_FileName);
				pfd = m_Context.getContentResolver().openFileDescriptor(uri, "rwt");
				FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
				writer = new BufferedWriter(new OutputStreamWriter(fos, "SJIS"));
			}
			if (mode == TCARD_CSV) {
				mode = getFileType(m_FileName);
			}
			ret = Save(writer, mode);
		} catch (IOException e) {
			Toast.makeText(m_Context, "Save Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (writer != null)
					writer.close();
				if (pfd != null)
					pfd.close();
			} catch (Exception e) {
				Toast.makeText(m_Context, "Close Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				ret = false;
			}
		}
		return ret;
	}

	private boolean Save(BufferedWriter writer, int mode)
	{
		boolean f = false;
		if (mode == TCARD_XML) {
			return false;
		}

		// 拡張子の形式で書き出す（TCard の形式 0:csv, 1:simple-csv, 2:tsv）
		int type = (mode == TCARD_TSV) ? 2 : (Item.getDataType() == 2 ? 0 : Item.getDataType());
		// 項目名と全カードを書き出す
		try {
			// Unless TSV is requested, the item card's own data type is used, but a data type of 2
			// (TSV) is written as 0 (CSV); a TSV-loaded table saved as .csv therefore gets commas.
			// Any exception is swallowed and gives false.
			Item.PutRecord(writer, false, type);
			for (int i = 0; i < AllCard.size(); i++) {
				TCard card = GetAllCard(i);
				card.PutRecord(writer, false, type);
			}
			f = true;
		} catch (Exception e) {

		}
		return f;
	}

	/**< End追加（項目カードの写しの内容を空にして追加）
	*/
	public void Add()
	{
		// Uses the item card as a template for the field count and clears each field; the card
		// stored is a further copy. Whether it is shown depends on that copy's select flag, read
		// by SelectCard.
		TCard card = new TCard(Item);
		for (int i = 0; i < card.GetItemNo(); i++) {
			card.SetItem(i, "");
		}
		AllCard.add(new TCard(card));
		SelectCard();
		return;
	}

	public void Add(TCard card)
	{
		// Stores a copy, so the caller's card stays detached from this array.
		AllCard.add(new TCard(card));
		SelectCard();
		return;
	}


	public void Del(int i)
	{
		// i is a shown index, and both lists drop the same object. The AllCard position has to be
		// found before Card changes, because GetAllIndex reads Card[i].
		int ii = GetAllIndex(i);
		AllCard.remove(ii);
		Card.remove(i);
	}

	/**< 任意idx挿入
	* @param[in] i	任意idx
	* @param[in] card
	*/
	public void Insert(int i, TCard card)
	{
		// The copy is placed before shown card i in both lists, at that card's AllCard position,
		// so Card stays an in-order subsequence of AllCard. i must be a valid shown index; use Add
		// to append.
		int ii = GetAllIndex(i);
		TCard one = new TCard(card);
		AllCard.add(ii, one);
		Card.add(i, one);
	}

	/**< End追加(項目初期化)
	*/
	public void NewCard()
	{
		NewCard(-1);
	}

	public void NewCard(int processNo)
	{
		// Builds a quoted CSV record from the defaults and doubles any embedded quotes, so a
		// default of a"b becomes "a""b". With two items and the empty defaults of GetDefaultValue,
		// the record is "","". A processNo of -1 appends the card; any other value inserts it
		// before shown card processNo.
		String sCard = "";
		TCard card = new TCard();
		for (int i = 0; i < Item.GetItemNo(); i++) {
			String ret;

			ret = GetDefaultValue(processNo, i);

			ret = ret.replaceAll("\"", "\"\"");

			sCard += "\"";
			sCard += ret;
			sCard += "\"";
			if (i < Item.GetItemNo() - 1) {
				sCard += ",";
			}
		}
		card.SetRecord(sCard);


		if (processNo == -1) {
			Add(card);
		} else {
			Insert(processNo, card);
		}
	}

	/**< Duplicate Card
	*/
	public void DuplicateCard(int processNo)
	{
		// Copies the field values by round-tripping the record text. The copy lands just after the
		// source, and is appended when the source is the last shown card.
		String pattern = GetCard(processNo).GetRecord();
		TCard card = new TCard();
		card.SetRecord(pattern);

		int pos = processNo + 1;
		if (pos == GetCardNo()) {
			Add(card);
		} else {
			Insert(processNo + 1, card);
		}

	}

	// SetIndex
	public void SetIndex()
	{
		// Stamps each shown card with its shown position, which comp uses as the final tie-break.
		// Hidden cards keep whatever index they had.
		for (int i = 0; i < GetCardNo(); i++) {
			GetCard(i).SetIndex(i);
		}
	}

	/**
	 * Compares by each key in m_SortArray until one differs. A key position equal to the item
	 * count means the mark: modes 0 and 1 order marks ascending, and any other mode orders them
	 * descending.
	 */
	private int comp(TCard card1, TCard card2)
	{
		int ii = 0;
		int m;
		for (int i = 0; i < m_SortArray.size(); i++) {
			int pos = m_SortArray.get(i).m_SortItem;
			m = m_SortArray.get(i).m_SortMode;
			if (pos == card1.GetItemNo()) {
				// 項目数と同じ位置はマークで比較
				if (m == S_SORTCHAR || m == S_SORTNUM) {
					ii = card1.GetMark() - card2.GetMark();
				} else {
					ii = card2.GetMark() - card1.GetMark();
				}
				if (ii != 0) {
					return ii;
				}
			} else {
				String s, s1;
				s = card1.GetItem(pos);
				s1 = card2.GetItem(pos);
				switch (m) {
				case S_SORTCHAR:
					ii = Zstr.comp(s, s1, m_CompareMode);
					break;
				case K_SORTCHAR:
					ii = Zstr.comp(s1, s, m_CompareMode);
					break;
				// Numeric keys are parsed with Double.valueOf. If either value fails to parse (an
				// empty or non-numeric field), the key counts as equal and the next key decides.
				// For example, 10 against 9 gives 1 under S_SORTNUM and -1 under K_SORTNUM.
				case S_SORTNUM:
					try {
						double ss = Double.valueOf(s);
						double ss1 = Double.valueOf(s1);
						if (ss == ss1) {
							ii = 0;
						} else if (ss > ss1) {
							ii = 1;
						} else {
							ii = -1;
						}
					} catch (NumberFormatException e) {
						ii = 0;
					}
					break;
				case K_SORTNUM:
					try {
						double ss = Double.valueOf(s);
						double ss1 = Double.valueOf(s1);
						if (ss == ss1) {
							ii = 0;
						} else if (ss < ss1) {
							ii = 1;
						} else {
							ii = -1;
						}
					} catch (NumberFormatException e) {
						ii = 0;
					}
					break;
				}
				if (ii != 0) {
					return (ii);
				}
			}
		}
		return (card1.GetIndex() - card2.GetIndex());
	}


	/**< Sort処理
	* @param[in] type ソートする項目
	* <p>Memo
	* <p>○引数詳細
	* <p>::m : デフォ0:String 1：数値 2：降順String 3：降順数値　
	*/
	public void Sort(int type, int m)
	{
		// Replaces the whole key list with this single key, so any earlier multi-key setting is
		// dropped.
		m_SortArray.clear();
		m_SortArray.add(new CTCardSort(type, m));
		Sort();
	}

	/**
	 * In-place heap sort over all cards, hidden ones included, using 1-based heap positions i and
	 * j mapped to list index i-1. The first loop builds a heap with the greatest card by comp at
	 * the root, starting from k = n/2; for 5 cards, k = 2, whose children are positions 4 and 5.
	 * The second loop moves the root to the end and sifts the displaced last card down, which
	 * leaves the list ascending. Card is then rebuilt in the new order.
	 */
	public void Sort()
	{
		SetIndex();
		int ss = AllCard.size();
		// ヒープソート
		int k = ss / 2;
		while (k >= 1) {
			TCard card = AllCard.get(k - 1);
			int i = k;
			int j = 2 * i;
			while (j <= ss) {
				// j moves to the greater of the two children, so that the parent ends up no
				// smaller than either child.
				if (j < ss && (comp(AllCard.get(j - 1), AllCard.get(j)) < 0)) {
					j++;
				}
				if (comp(card, AllCard.get(j - 1)) >= 0) {
					break;
				}
				AllCard.set(i - 1, AllCard.get(j - 1));
				i = j;
				j = 2 * i;
			}
			AllCard.set(i - 1, card);
			k = k - 1;
		}

		while (ss > 1) {
			TCard v = AllCard.get(ss - 1);
			TCard card = AllCard.get(0);
			AllCard.set(ss - 1, card);
			ss = ss - 1;
			int i = 1;
			int j = 2 * i;
			while (j <= ss) {
				if ((j < ss) && (comp(AllCard.get(j - 1), (AllCard.get(j))) < 0)) {
					j++;
				}
				if (comp(v, AllCard.get(j - 1)) >= 0) {
					break;
				}
				AllCard.set(i - 1, AllCard.get(j - 1));
				i = j;
				j = 2 * i;
			}
			AllCard.set(i - 1, v);
		}
		SelectCard();
	}

	/**< 任意のindex檢索
	* @param[in] i		カードIndex
	*/
	public int GetSearch(int i)
	{
		return GetSearch(i, true);
	}

	/**
	 * Scans shown cards from i forward and returns the index of the first matching card, or -1.
	 * With flag false, the first card resumes at the field after the last hit, so repeated calls
	 * step through several hits in one card; every later card starts from its first search field.
	 */
	public int GetSearch(int i, boolean flag)
	{
		m_nSelStart = -1;
		m_nSelEnd = -1;
		int k = i;
		while (k < Card.size()) {
			int ii = Search(k, flag);
			if (ii != 0) {
				return k;
			}
			k++;
			if (!flag)
				flag = true;
		}
		return -1;
	}

	/**< 任意前のindex檢索
	* @param[in] i cardのIndex
	*/
	public int GetPrevSearch(int i)
	{
		// Backward counterpart: card i resumes one field before the last hit (flag false, step
		// -1), and each earlier card is searched from its last search field downward.
		m_nSelStart = -1;
		m_nSelEnd = -1;
		int k = i;
		boolean flag = false;
		while (k >= 0) {
			// 1つ前から検索する
			int ii = Search(k, flag, -1);
			if (ii != 0) {
				return (k);
			}
			k--;
			if (!flag)
				flag = true;
		}
		return (-1);

	}


	/**<  Searchれたcardか？
	* @param[in]		pos			cardIndex
	*/
	public int Search(int pos)
	{
		return Search(pos, true, 1);
	}

	public int Search(int pos, boolean flag)
	{
		return Search(pos, flag, 1);
	}

	/**
	 * pos indexes the shown list, not AllCard.
	 */
	public int Search(int pos, boolean flag, int bt)
	{
		TCard card = GetCard(pos);
		return Search(card, flag, bt);
	}

	public int Search(TCard card)
	{
		return Search(card, true, 1);
	}

	public int Search(TCard card, boolean flag)
	{
		return Search(card, flag, 1);
	}


	/**< pattern 検索
	* @param[in] card 検索するカード
	* @param[in] flag 検索項目の先頭から検索するか
	* @param[in] bt 検索項目を進める向き
	*/
	public int Search(TCard card, boolean flag, int bt)
	{
		int i2, comp;
		double d, dd;

		// M_MARK and M_NOMARK reject cards by mark before any text test. M_MARKALL and
		// M_NOMARKALL accept marked or unmarked cards outright, with no field position.
		switch (SearchMark) {
		case M_MARK:
			if (card.GetMark() == 0)
				return (0);
			break;
		case M_NOMARK:
			if (card.GetMark() == 1)
				return (0);
			break;
		case M_MARKALL:
			if (card.GetMark() == 1) {
				m_nSearchItem = -1;
				return (1);
			}
			break;
		case M_NOMARKALL:
			if (card.GetMark() == 0) {
				m_nSearchItem = -1;
				return (1);
			}
			break;
		}

		// With an empty search text, only S_ALL and S_NOT go on to compare fields; every other
		// mode fails at once.
		if (SearchString.length() == 0) {
			if (SearchMode != S_ALL && SearchMode != S_NOT) {
				return (0);
			}
		}

		// flag true restarts at the first search field (bt 1) or the last one (bt -1). flag false
		// moves one step past the field stored by the previous call.
		if (flag) {
			if (bt == 1)
				m_nSearchItem = 0;
			else
				m_nSearchItem = SearchItem.size() - 1;
		} else
			m_nSearchItem += bt;

		int index;
		// The search fields are tried in turn, and the first field that meets the mode makes the
		// card match. Under S_NOPART and S_NOT, one qualifying field is enough even when other
		// fields contain the text.
		while (m_nSearchItem >= 0 && m_nSearchItem < SearchItem.size()) {

			index = SearchItem.get(m_nSearchItem);
			String ss = card.GetItem(index);

			switch (SearchMode) {
			case S_PART: {
				int[] len = new int[1]; // 一致した長さを受け取る
				i2 = Zstr.find(ss, SearchString, m_CompareMode, len);
				if (i2 != -1) {
					// Keeps the hit's range inside the field, with the end equal to the start plus
					// the matched length.
					m_nSelStart = i2;
					m_nSelEnd = i2 + len[0];
					return (1);
				}
			}
				break;
			case S_ALL:
				comp = Zstr.comp(ss, SearchString, m_CompareMode);
				if (comp == 0) {
					return (1);
				}
				break;
			case S_FIRST:// S_FIRST: 先頭一致
				int[] len = new int[1]; // 一致した長さを受け取る
				i2 = Zstr.find(ss, SearchString, m_CompareMode, len);
				if (i2 == 0) {
					m_nSelStart = 0;
					m_nSelEnd = len[0];
					return (1);
				}
				break;
			case S_LAST: // Last一致
				if (ss.length() >= SearchString.length()) {
					len = new int[1]; // 一致した長さを受け取る
					// Only the tail of the field is searched, so a match ends exactly at its end.
					int tail = ss.length() - SearchString.length();
					i2 = tail + Zstr.find(ss.substring(tail), SearchString, m_CompareMode, len);
					// Trace: the field report.csv and the text .csv give tail 6; a find at 0 with
					// length 4 gives i2 = 6 = 10 - 4, so the range is 6 to 10.
					if (i2 == (ss.length() - len[0])) {
						m_nSelStart = i2;
						m_nSelEnd = i2 + len[0];
						return (1);
					}
				}
				break;
			case S_BIG:
			case S_SMALL:
			case S_EBIG:
			case S_ESMALL: // 日付等の数値の比較
				d = 0;
				// A numeric search text compares the numbers from Zstr.atof. Otherwise d is the
				// text comparison result and is tested against 0. For example, if Zstr.atof reads
				// the field and the text as 150 and 100, S_BIG and S_EBIG match.
				if (Zstr.isnumstr(SearchString)) {
					d = Zstr.atof(ss);
					dd = Zstr.atof(SearchString);
				} else {
					d = Zstr.comp(ss, SearchString, m_CompareMode);
					dd = 0;
				}
				switch (SearchMode) {
				case S_BIG:
					if (d - dd > 0)
						return (1);
					break;
				case S_EBIG:
					if (d - dd >= 0)
						return (1);
					break;
				case S_ESMALL:
					if (d - dd <= 0)
						return (1);
					break;
				case S_SMALL:
					if (d - dd < 0)
						return (1);
					break;
				}
				break;
			case S_NOPART:
				if (Zstr.find(ss, SearchString, m_CompareMode) == -1) {
					return (1);
				}
				break;
			case S_NOT:
				comp = Zstr.comp(ss, SearchString, m_CompareMode);
				if (comp != 0) {
					return (1);
				}
				break;
			}

			m_nSearchItem += bt;
		}
		return (0);
	}


	/**< 表示中のカードから検索条件に合うカードを選択する
	* <p>該当が無いときは全て選択のまま
	*/
	public int Select()
	{
		// Only shown cards are tested, so hidden cards stay hidden and repeated calls narrow the
		// selection. The count is of matches, so 0 means the shown set was kept as it was.
		int count = 0;
		for (int i = 0; i < Card.size(); i++) {
			TCard card = GetCard(i);
			if (Search(i) != 0) {
				card.SetSelect(true);
				count++;
			} else {
				card.SetSelect(false);
			}
		}
		if (count == 0) {
			for (int i = 0; i < Card.size(); i++) {
				TCard card = Card.get(i);
				card.SetSelect(true);
			}
		}
		SelectCard();
		return count;
	}


	boolean IsSelectMode()
	{
		// True whenever at least one card is hidden.
		if (AllCard.size() != Card.size())
			return true;
		return false;
	}

	/**< 未選択のカードから追加検索をする
	*/
	public int AddSelect()
	{
		// With nothing hidden there is nothing to add. Hidden cards that match are shown, and the
		// return counts only those newly shown.
		if (IsSelectMode() == false)
			return 0;

		int count = 0;
		for (int i = 0; i < AllCard.size(); i++) {
			TCard card = GetAllCard(i);
			if (card.IsSelect() == false) {
				if (Search(card) != 0) {
					card.SetSelect(true);
					count++;
				} else {
					card.SetSelect(false);
				}
			}
		}
		SelectCard();
		return count;
	}

	public void SelectEnd()
	{
		for (int i = 0; i < AllCard.size(); i++) {
			TCard card = AllCard.get(i);
			card.SetSelect(true);
		}
		SelectCard();
	}

	/**< マーク済カードを選択から除外する
	*/
	public int MarkSelectEnd()
	{
		// Hides every shown card with a non-zero mark and returns how many were hidden. Unlike
		// Select, it does not restore the shown set when every card ends up hidden.
		int count = 0;
		for (int i = 0; i < Card.size(); i++) {
			TCard card = Card.get(i);
			if (card.GetMark() != 0) {
				card.SetSelect(false);
				count++;
			}
		}
		SelectCard();
		return count;
	}

	/**< 反転する
	*/
	public void SelectSwap()
	{
		// Flips every card's flag; with 3 of 10 shown, the other 7 become the shown ones.
		for (int i = 0; i < AllCard.size(); i++) {
			TCard card = AllCard.get(i);
			boolean b = card.IsSelect();
			card.SetSelect(!b);
		}
		SelectCard();
	}

	public void AllDel()
	{
		// Removes the shown cards from AllCard one by one, by identity. Card is not changed inside
		// the loop, so index i stays valid, and hidden cards remain.
		for (int i = 0; i < Card.size(); i++) {
			int ii = GetAllIndex(i);
			AllCard.remove(ii);
		}
		Card.clear();
	}

	/**< ItemのAdd処理
	* @param[in] itemNo	追加位置（0オリジン）
	* @param[in] str	項目名
	*/
	public void AddItem(String str)
	{
		// Appends the new column after the last one.
		AddItem(Item.GetItemNo(), str);
	}

	public void AddItem(int itemNo, String str)
	{
		// The item card and every card, hidden ones too, get the column at the same position, so
		// field counts stay equal.
		Item.AddItem(itemNo);
		Item.SetItem(itemNo, str);

		for (int i = 0; i < AllCard.size(); i++) {
			GetAllCard(i).AddItem(itemNo);
		}
	}

	/**< Itemの削除処理
	* @param[in] itemNo				項目Index
	*/
	public void DeleteItem(int itemNo)
	{
		// Removes the column from the item card and from every card alike, hidden ones included.
		Item.DelItem(itemNo);
		// 全カードも同様に削除
		for (int i = 0; i < AllCard.size(); i++) {
			GetAllCard(i).DelItem(itemNo);
		}
	}

	/**
	 * Swaps the names and then each card's values through a temporary variable; swapping a column
	 * with itself changes nothing.
	 */
	public void SwapItem(int itemNo, int itemNo2, boolean a)
	{
		// 項目名をswapする
		String tmpStr = Item.GetItem(itemNo2);
		Item.SetItem(itemNo2, Item.GetItem(itemNo));
		Item.SetItem(itemNo, tmpStr);

		// carddata
		for (int i = 0; i < AllCard.size(); i++) {
			tmpStr = GetAllCard(i).GetItem(itemNo2);
			GetAllCard(i).SetItem(itemNo2, GetAllCard(i).GetItem(itemNo));
			GetAllCard(i).SetItem(itemNo, tmpStr);
		}
	}

	/**< 表示中のカードをcopy
	* @param[out] set
	*/
	public int Extract(TCardArray set, ArrayList<Boolean> itemflag)
	{
		set.NewFile(new CItemCard(Item)); // 項目の削除がこちらの項目名に及ばないよう写す
		set.AllDel(); // ItemInfo+cardを保持しているので全カード削除
		for (int i = 0; i < Card.size(); i++) {
			set.Add(GetCard(i));
		}
		// Removing a false entry and stepping i back keeps i aligned with set's shrinking column
		// indexes. Trace: flags [true,false,false,true] delete column 1 twice, leaving original
		// columns 0 and 3, and the caller's list ends as [true,true].
		for (int i = 0; i < itemflag.size(); i++) {
			boolean flag = itemflag.get(i);
			if (!flag) {
				set.DeleteItem(i);
				itemflag.remove(i);
				i--;
			}
		}
		return set.GetCardNo();
	}

	public int Extract(TCardArray set, int mode, ArrayList<Boolean> itemflag)
	{
		// Removes columns the same way after the searched extract, which also shortens the
		// caller's itemflag list.
		int num = Extract(set, mode);

		for (int i = 0; i < itemflag.size(); i++) {
			boolean flag = itemflag.get(i);
			if (!flag) {
				set.DeleteItem(i);
				itemflag.remove(i);
				i--;
			}
		}
		return num;
	}

	/**< 抽出処理
	* @param[out] set
	* @param[in]	mode 0:全カードからsearchされたcardを抽出
	*					それ以外:表示中のカードからsearchされたcardを抽出
	*					2:表示中の全カードも追加する
	*/
	public int Extract(TCardArray set, int mode)
	{
		int num = 0;
		// NewFile adds one empty card, and AllDel removes it again. The item card is copied, so
		// deleting items in set leaves this array's item names as they are.
		set.NewFile(new CItemCard(Item));
		set.AllDel(); // ItemInfo+cardを保持しているので全カード削除
		// Mode 2 copies every shown card here, before the search pass below.
		if (mode == 2) {
			for (int i = 0; i < Card.size(); i++) {
				set.Add(GetCard(i));
				num++;
			}
		}
		// Mode 0 tests every card, hidden ones too; any other mode tests only shown cards. Each
		// test restarts the field cursor.
		if (mode == 0) {
			for (int i = 0; i < AllCard.size(); i++) {
				if (Search(GetAllCard(i)) != 0) // pattern
				{
					set.Add(GetAllCard(i));
					num++;
				}
			}
		} else {
			for (int i = 0; i < Card.size(); i++) {
				if (Search(i) != 0) // pattern
				{
					set.Add(GetCard(i));
					num++;
				}
			}
		}
		return (num);
	}

	/**< 最大文字数Get
	* @param[in] itemNo	IndexofItem(Check itemNo)
	*/
	public int GetMaxLength(int itemNo)
	{
		// Starts from the item name's length, so the result is never below the header width; only
		// shown cards count.
		int length = Item.GetItem(itemNo).length();
		for (int i = 0; i < Card.size(); i++) {
			int lg = GetCard(i).GetItem(itemNo).length();
			length = Math.max(length, lg);
		}
		return length;
	}

	/**< 最少文字数
	* @param[in] itemNo	IndexofItem(Check itemNo)
	*/
	public int GetMinLength(int itemNo)
	{
		// Empty fields are skipped, and the header length is the starting value: a name of length
		// 2 with fields "" and "abc" gives 2.
		int length = Item.GetItem(itemNo).length();
		for (int i = 0; i < Card.size(); i++) {
			int lg = GetCard(i).GetItem(itemNo).length();
			if (lg != 0) {
				length = Math.min(length, lg);
			}
		}
		return length;
	}

	/**< 平均文字数
	* @param[in] itemNo	IndexofItem(Check itemNo)
	*/
	public int GetAveLength(int itemNo)
	{
		// Integer mean of the non-empty lengths, raised to at least the header length: lengths 3,
		// 4 and an empty field give 7 / 2 = 3.
		long length = 0;
		int n = 0;
		for (int i = 0; i < Card.size(); i++) {
			String s = GetCard(i).GetItem(itemNo);
			int lg = s.length();
			if (lg != 0) {
				length += lg;
				n++;
			}
		}
		if (n != 0) {
			length = length / n;
		}
		length = Math.max(Item.GetItem(itemNo).length(), length);
		return (int) length;
	}

	/**< My card行最大値
	* @param[in] itemNo　Item Index
	*/
	public int GetMaxLineCount(int itemNo)
	{
		// Keeps the result in m_nMaxLine as well as returning it.
		m_nMaxLine = Item.GetLineCount(itemNo);
		for (int i = 0; i < Card.size(); i++) {
			int ii = GetCard(i).GetLineCount(itemNo);
			m_nMaxLine = Math.max(m_nMaxLine, ii);
		}
		return (m_nMaxLine);
	}


	/**< 置換
	* @param[in] pos	itemNo
	* @param[in] s		置換pattern
	* @param[in] o		変更後pattern
	* @param[in] flag	falseのとき文字列置換を行う
	* @param[in] onlyIndex	個別変更設定がある場合にそのリストを取得
	*/
	public int Replace(int pos, String s, String o, boolean flag, ArrayList<Integer> onlyIndex)
	{
		// onlyIndex holds shown-card indexes and is copied before use; null means every shown
		// card.
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		if (onlyIndex != null) {
			for (int i = 0; i < onlyIndex.size(); i++) {
				indexs.add((onlyIndex.get(i)));
			}
		} else {
			for (int i = 0; i < Card.size(); i++) {
				indexs.add(i);
			}
		}
		int count = 0;
		for (int i = 0; i < indexs.size(); i++) {
			TCard card = GetCard(indexs.get(i));
			String s1 = card.GetItem(pos);
			// With flag true no text is replaced, so each field is written back unchanged and
			// nothing is counted.
			if (!flag) {
				s1 = s1.replace(s, o);
			}
			// Counts changed cards, not occurrences: replacing - with / in a-b-c counts once.
			if (s1.compareTo(card.GetItem(pos)) != 0) {
				count++;
			}
			card.SetItem(pos, s1);
		}
		return count;
	}

	/**< 完全一致置換 + 選択個別制御
	* @param[in] pos	itemNo
	* @param[in] s		置換pattern
	* @param[in] o		変更後pattern
	* @param[in] onlyIndex	個別変更設定がある場合にそのリストを取得
	*/
	public int ReplaceMatch(int pos, String s, String o, ArrayList<Integer> onlyIndex)
	{
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		if (onlyIndex != null) {
			for (int i = 0; i < onlyIndex.size(); i++) {
				indexs.add((onlyIndex.get(i)));
			}
		} else {
			for (int i = 0; i < Card.size(); i++) {
				indexs.add(i);
			}
		}
		int count = 0;
		for (int i = 0; i < indexs.size(); i++) {
			TCard card = GetCard(indexs.get(i));
			String s1 = card.GetItem(pos);
			// Case-sensitive equality on the whole field; an empty s replaces only empty fields.
			if (s1.equals(s)) {
				card.SetItem(pos, o);
				count++;
			}
		}
		return count;
	}


	/**< 設定ファイル(プロファイル)名を返す
	* <p>pathに設定ファイル名が無いときは、拡張子を設定ファイル用に変えて返す
	*/
	public String GetPropertyFileName(String path)
	{
		// Replaces the extension with .tcv unless it is already tcv; for example, data.csv becomes
		// data.tcv.
		CString str = new CString(path);

		int pos = str.ReverseFind('.');
		if (pos != -1) {
			if (!str.Right(str.GetLength() - pos - 1).equals("tcv")) {
				str = str.Left(pos);
				str.Add(".tcv");
			}
		} else {
			str.Add("tcv");
		}
		return str.get();
	}

	public boolean IsExistPropertyFile(String path_name)
	{
		String filename = GetPropertyFileName(path_name);

		// Checks the local file system through File, so only plain paths can be found.
		File f = new File(filename);
		if (f.exists())
			return true;
		return false;
	}

	/**< ProFileから拡張子を除いたcsvファイル名を
	*/
	public String GetCSVFileNameByProp(String path)
	{
		String ret = "";

		CString str = new CString(path);

		int pos = str.ReverseFind('.');
		if (pos != -1) {
			// A .tcv path, in any case, maps to a .tcsv sibling when that file exists, and
			// otherwise to the .csv name without checking it. Any other path gives an empty
			// string.
			if (str.Right(str.GetLength() - pos - 1).CompareNoCase("tcv") == 0) {
				// 拡張子があれば取り除く
				ret = str.Left(pos).get() + ".tcsv";
				File f = new File(ret);
				if (f.exists())
					return ret;
				else
					ret = str.Left(pos).get() + ".csv";
				return ret;
			}
		}
		return ret;
	}


	/**<プロファイル読み込み処理
	* @param[in] fname
	*/
	public void LoadPropertyFile(String fname)
	{
		if (!IsExistPropertyFile(fname)) {
			return;
		}

		String filename = GetPropertyFileName(fname);
	}

	/**< ItemCardに設定値を設定
	*/
	public void SetPropertyToItemCard()
	{
		int iItemNo = Item.GetItemNo();
	}



	/**< プロファイル保存処理
	* @param[in] fname
	*/
	public void SavePropertyFile(String fname)
	{
		ItemPropertyToCardProperty();
	}


	/**< プロファイルを使ったフォルダかどうか
	* @return true プロファイルを使ったフォルダ
	*/
	public Boolean GetIsProperty()
	{
		return false;
	}


	/**< CardMark処理
	* @param[in] start		markコピー元card
	* @param[in] end		markコピー先card開始
	* @param[in] flag		当Cardのmark処理
	*/
	public void CardMark(int start, int end, Boolean flag)
	{
		int pos = start;
		while (pos <= end) {
			if (pos >= GetCardNo()) {
				break;
			}
			pos++;
		}
	}


	public void SetProperty(Boolean flag)
	{

	}


	/**< 交換処理
	* @param[in] pos
	* @param[in] pos2
	*/
	public void Swap(int pos, int pos2)
	{
		// Both AllCard positions are looked up before either set. After the first set, an identity
		// lookup would find the card at its new place.
		TCard card = GetCard(pos);
		TCard card2 = GetCard(pos2);
		int i = GetAllIndex(pos);
		int i2 = GetAllIndex(pos2);

		AllCard.set(i, card2);
		AllCard.set(i2, card);
		Card.set(pos, card2);
		Card.set(pos2, card);
	}


	public void SetSearch(int type, int mode, String txt, int markMode)
	{
		// Takes the column index unchecked and replaces any earlier field list.
		SearchItem.clear();
		SearchItem.add(type);
		SearchMode = mode;
		SearchString = txt;
		SearchMark = markMode;
	}

	public Boolean SetSearch(ArrayList<Integer> types, int mode, String txt, int markMode)
	{
		SearchItem.clear();
		for (int i = 0; i < types.size(); i++)
		{
			// An index at or past the item count stops here with false. The fields added before it
			// stay in SearchItem, and the mode, text and mark keep their old values.
			if (types.get(i) >= Item.GetItemNo())
			{
				return false;
			}
			SearchItem.add(types.get(i));
		}
		SearchMode = mode;
		SearchString = txt;
		SearchMark = markMode;
		return true;
	}

	/**<選択項目の全項目へ検索設定
	* @return true/false	無いとfalse
	*/
	public Boolean SetAllSearch(int mode, String txt, int markMode)
	{
		// Searches every column. With no columns the list is empty and no text can match, but
		// M_MARKALL and M_NOMARKALL can still accept cards.
		ArrayList<Integer> types = new ArrayList<Integer>();
		CItemCard item = GetItemCard();
		for (int i = 0; i < item.GetItemNo(); i++) {
			types.add(i);
		}
		return SetSearch(types, mode, txt, markMode);
	}


	/**<追加項目の名前をリセット
	*/
	public void ItemNameReset()
	{
		// Renames every column, not only added ones, to 項目 plus its 1-based number: 項目1, 項目2, and
		// so on.
		for (int i = 0; i < Item.GetItemNo(); i++) {
			CString cs = new CString();
			cs.Format("項目%d", new Object[] { i + 1 });
			Item.SetItem(i, cs.get());
		}
	}

	public int GetEndNo()
	{
		// Index of the last shown card, or -1 when nothing is shown.
		int no;
		no = GetCardNo();
		return (no - 1);
	}

	/**< 引数の指定したmatrixの順序でItemを変更する
	* @param[in]	trans		移動後の順序
	*/
	public void moveItem(ArrayList<Integer> trans)
	{
		// Applies the same order to the item card and to each card, hidden ones included, so the
		// columns stay aligned.
		Item.moveItem(trans);
		for (int i = 0; i < AllCard.size(); i++) {
			TCard a = GetAllCard(i);
			a.moveItem(trans);
		}
	}

	// ヒストリ
	ArrayList<String> GetHistory(int intKind)
	{
		// Builds a sorted list of the distinct non-empty values of one field over shown cards, by
		// insertion that stops at the first greater entry, ignoring case. Trace: b, A, a gives
		// [b], then [A, b]; a is then dropped as equal to A.
		ArrayList<String> aryHis = new ArrayList<String>();

		for (int i = 0; i < GetCardNo(); i++) {
			TCard card = GetCard(i);
			String strKind = card.GetItem(intKind);
			if (strKind.length() > 0) {
				boolean flag_add = true;

				int nC;
				for (nC = 0; nC < aryHis.size(); nC++) {

					int ret = aryHis.get(nC).compareToIgnoreCase(strKind);
					if (ret == 0) {
						flag_add = false;
						break;
					} else if (ret > 0) {
						break;
					}
				}
				if (flag_add == true) {
					aryHis.add(nC, strKind);
				}
			}
		}
		return (aryHis);
	}


	TCardStats GetStats(int index)
	{
		int count = 0;
		double calc = 0;
		double calc2 = 0;
		double min = 0;
		double max = 0;
		// Only fields that Double.valueOf can parse are counted; empty and non-numeric fields are
		// skipped.
		for (int i = 0; i < GetCardNo(); i++) {
			String ss = GetCard(i).GetItem(index);
			if (ss.length() == 0)
				continue;
			try {
				double d = Double.valueOf(ss);
				calc += d;
				calc2 += Math.pow(d, 2);
				// min and max are seeded from the first parsed value instead of from the 0
				// defaults.
				if (count == 0) {
					min = d;
					max = d;
				} else {
					max = Math.max(max, d);
					min = Math.min(min, d);
				}
				count++;
			} catch (NumberFormatException e) {

			}
		}
		TCardStats stats = new TCardStats();
		stats.nSum = calc;
		stats.nAve = calc / count;
		stats.nMax = max;
		stats.nMin = min;
		stats.nCount = count;
		// Population variance, as the mean of squares minus the squared mean: the values 2 and 4
		// give 20 / 2 - 9 = 1.
		if (count != 0) {
			// 分散
			stats.Bunsan = calc2 / count - Math.pow(stats.nAve, 2);
		} else {
			stats.Bunsan = 0;
		}
		return stats;
	}

	/**
	 * Inner non-static class, so instances are created through an enclosing TCardArray, as
	 * GetStats does.
	 */
	public class TCardStats
	{
		public double nAve; ///< 平均値
		public double nSum; ///< 合計値
		public double nMin; ///< 最小値
		public double nMax; ///< 最大値
		public double Bunsan; ///< 分散
		public int nCount; ///< カウント
	}


	/**
	 * Returns an empty default for every item, so NewCard always builds an all-empty card.
	 */
	String GetDefaultValue(int processNo, int nItem)
	{
		return "";
	}

	void ItemPropertyToCardProperty()
	{
	}
}
