/*
 * Shows one card of the shared card array as pairs of item labels and edit fields, and lets the
 * user edit it, move between cards by menu, swipe or the in-card search bar, and act on the
 * focused field. onAttach and onCreateView take the card array from the hosting activity, and
 * InitControl builds one field per item and fills it from the current card through SetEditControl.
 * Every move goes through MoveCard, which saves the fields with SaveEditControl before changing
 * the current index that the activity holds and then refreshing. Field position i in m_Edit always
 * matches item i of the card, and the context menu, history and statistics actions rely on that.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/** Tcard編集フラグメント **/

public class TCardEditFragment extends Fragment  {

  /**
   * The hosting activity cast to TCardApp, which holds the current card index, saving and the
   * keyboard helper.
   */
  private TCardApp m_App = null;                  // アプリケーションクラス
  private TCardArray m_Card;                      // カードデータ
  /**
   * Fixed capacity of 200. Only the first GetItemNo entries are filled and the rest stay null, so
   * a card layout must not have more than 200 items.
   */
  TextView[] m_Label = new TextView[200];         // ラベルビュー
  EditText[] m_Edit = new EditText[200];          // 項目ビュー

  private LinearLayout m_TCardView;               // カード編集ビュー
  private LinearLayout m_SearchBar;               // カード内検索バービュー
  /**
   * Fed from the root view's touch listener so that horizontal swipes change cards.
   */
  public GestureDetector m_Gesture;               // スワイプの処理
  private TextView m_textCardNo;                  // カード番号ビュー
  private TextView m_textFileName;                // ファイル名ビュー

  private EditText m_EditSearch;            // カード内検索エディットビュー

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // The instance is retained, so onAttach runs again with a new activity while m_App is already
    // set. Only the first attach loads the card array, and later ones just refresh the activity
    // reference.
    if(m_App == null) {
      m_App = (TCardApp)getActivity();
      m_Card = m_App.GetCard();
    } else {
      m_App = (TCardApp)getActivity();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keeps the fragment's fields alive across activity re-creation instead of building a new
    // fragment.
    setRetainInstance(true);                // 再生成しない
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    setHasOptionsMenu(true);                    // Activity に menu のイベントを送る

    // The card array is read again each time the view is built, because the activity's array may
    // have changed while the view was gone.
    m_Card = m_App.GetCard();
    // インフレータの作成.
    View root = inflater.inflate(R.layout.fragment_tcardedit, container, false);
    m_TCardView = (LinearLayout)root.findViewById(R.id.TCardView);      // カード編集画面
    m_textCardNo = (TextView) root.findViewById(R.id.text_cardno);      // カード番号編集ビューを取得
    m_textFileName = (TextView) root.findViewById(R.id.text_filename);  // カードファイル名
    m_SearchBar = (LinearLayout) root.findViewById(R.id.search_bar);

    // Must run after m_TCardView and m_Card are set. SetStatusBar then needs m_textCardNo.
    InitControl();                           // カード用のテキストビューをセットさせる
    SetStatusBar();                         // ステータスバーをセットする

    m_EditSearch =(EditText)root.findViewById( R.id.edit_cardsearch);

    Button button_next = (Button) root.findViewById(R.id.btn_searchnext);       // 次を検索
    button_next.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The keyboard is hidden only when a match was found, so after a failed search the user
        // can keep typing.
        if(SearchNext())
          m_App.hideKeyboard( m_EditSearch );
      }
    });
    Button button_prev = (Button) root.findViewById(R.id.btn_searchprev);       // 前を検索
    button_prev.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if(SearchPrev())
          m_App.hideKeyboard( m_EditSearch );
      }
    });
    // Enter のイベントを処理する
    m_EditSearch.setOnKeyListener(new View.OnKeyListener() {
      // Enter on key-down is always consumed, even with empty search text, so no newline goes into
      // the search field. Every other key is passed on.
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if( event.getAction() == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_ENTER) {
          if( m_EditSearch.getText().toString().length() > 0) {
            if( SearchNext() )
              m_App.hideKeyboard( m_EditSearch );
          }
          return true;
        }
        return false;
      }
    });


    // The search bar is shown again if it was visible before, or if the card array is in select
    // mode. The saved search text is restored only in that case.
    if( savedInstanceState != null ) {
      boolean showsearch = savedInstanceState.getBoolean("SearchBar", false);
      if( m_Card.IsSelectMode() || showsearch ) {
        m_SearchBar.setVisibility(View.VISIBLE);
        String searchtxt = savedInstanceState.getString("CardSearchText", "");
        m_EditSearch.setText( searchtxt );
      }
    }
    // Thresholds are in pixels and pixels per second. A 130 px right-to-left move at 300 px/s
    // gives NextCard. If the finger also drifts more than 250 px vertically, the swipe is ignored.
    m_Gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

      private static final int SWIPE_MAX_OFF_PATH = 250;      // スワイプを禁止する縦幅
      private static final int SWIPE_MIN_DISTANCE = 120;          // スワイプの有効距離
      private static final int SWIPE_THRESHOLD_VELOCITY = 200;    // スワイプの有効速度
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any exception raised while handling the fling is swallowed, so a failed swipe simply
        // does nothing.
        try {
          if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH )
            return false;
          // right to left swipe
          if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            NextCard();
          }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            PrevCard();
          }
        } catch (Exception e) {
          // nothing
        }
        return super.onFling(e1, e2, velocityX, velocityY);
      }

      @Override
      public boolean onDown(MotionEvent e) {
        // Returning true on down makes the detector keep following the gesture. Without it onFling
        // would never be called.
        return true;
      }
    });
    // カードを操作するためのイベントリスナの設定
    root.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return m_Gesture.onTouchEvent(event);
      }

    });

    return root;
  }
  // カードエディット画面にカード項目テキストビューを設定する
  public void InitControl() {

    // Clearing both arrays and the container lets a rebuild for a different item count leave no
    // stale views behind. GetEdit stops at the first null entry.
    Arrays.fill(m_Edit, null);
    Arrays.fill(m_Label, null);
    m_TCardView.removeAllViews();

    CItemCard item = m_Card.GetItemCard();

    // カードデータのテキストビューを作成する
    for (int i = 0; i < item.GetItemNo(); i++) {
      // 項目名
      m_Label[i] = new TextView(m_App);
      m_Label[i].setText( item.GetItem(i));
      m_TCardView.addView(m_Label[i]);
      // 内容
      m_Edit[i] = new EditText(m_App);
      m_Edit[i].setText("");
      m_TCardView.addView(m_Edit[i]);
      // Each field gets the context menu built in onCreateContextMenu.
      registerForContextMenu( m_Edit[i] );
    }
    // 現在のカードの内容を編集ビューに設定する
    SetEditControl();
  }
  // カードの内容を表示する
  public void SetEditControl() {
    // Copies the current card's item values into the fields. It needs the fields built by
    // InitControl for the same item count.
    CItemCard item = m_Card.GetItemCard();
    TCard di = m_Card.GetCard(m_App.GetCurrent());
    for (int i = 0; i < item.GetItemNo(); i++) {
      m_Edit[i].setText(di.GetItem(i));
    }
  }
  // 編集ビューにある内容をオブジェクトに保存する
  public void SaveEditControl() {

    CItemCard item = m_Card.GetItemCard();

    int chg = m_App.GetCurrent();
    // With more than one card, a last card whose fields are all empty is removed rather than
    // saved. For example, with 5 cards and index 4 blank, card 4 is deleted, the index becomes 3
    // and the fields show card 3. A single card is never removed here.
    if( m_Card.GetCardNo() > 1 &&
        chg == m_Card.GetCardNo()-1) {      // 最後のカード？
      boolean novalue = true;
      for( int i = 0; i < item.GetItemNo(); i++) {
        if( !m_Edit[i].getText().toString().equals("")) {      // 1項目でも値が入っていれば続行
          novalue = false;
          break;
        }
      }
      if( novalue ) {           // 全ての項目が空白なら、カードを削除して処理を終了する(最後のカードなので前のカードに戻る)
        m_Card.Del(chg);                // 空のカードを削除する
        m_App.SetCurrent(chg-1);        // カード番号を変更する
        // The fields and the status bar show the card that is now current.
        SetStatusBar();
        SetEditControl();
        return;
      }
    }
    // 項目の比較
    TCard d = m_App.GetCurrentCard();
    boolean b = false;
    // Each changed field is written into the card. Only a real change triggers the automatic save
    // or sets the modified flag.
    for (int i = 0; i < d.GetItemNo(); i++) {
      String s = m_Edit[i].getText().toString();            // 項目コントロールを取得
      if (!d.GetItem(i).equals( s)) {         // 内容が変化しているなら変更
        d.SetItem(i, s);
        b = true;                           // 1項目でも編集があれば変更ありとする
      }
    }
    // アプリ共通に変更を適用する
    if( b ) {
      if( m_App.IsAutoSave() )
        m_App.Save();                               // 自動保存
      else
        m_App.SetModifiedFlag( true );              // 変更フラグを立てる
    }

  }
  // ステータスバーの設定
  public void SetStatusBar() {
    // The index is 0-based, so the display adds 1. Index 0 of 3 cards shows "1/3".
    String s = m_App.GetCurrent()+1 + "/" + m_Card.GetCardNo();
    m_textCardNo.setText(s);
  }

  // コントロールでカードが変更されたか
  public boolean IsModified() {
    // Uses the same comparison as SaveEditControl but writes nothing.
    TCard d = m_App.GetCurrentCard();
    for (int i = 0; i < d.GetItemNo(); i++) {
      String str = m_Edit[i].getText().toString();
      if (!d.GetItem(i).equals( str)) {         // 内容が変化しているなら変更
        return true;
      }
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
  }
  @Override
  public void onPause() {
    super.onPause();
  }
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_card, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every handled item falls through to the superclass result. No case returns true by itself.
    switch (item.getItemId()) {
      case R.id.view_top:
        ViewTop();
        break;

      case R.id.view_end:
        ViewEnd();
        break;

      case R.id.view_next:
        NextCard();
        break;

      case R.id.view_prev:
        PrevCard();
        break;

      case R.id.view_open:
        ViewOpen();
        break;

      case R.id.view_websearch:
        ViewWebSearch();
        break;

      case R.id.view_cardlist:
        m_App.ShowItemList();
        break;

      case R.id.edit_del:
        DeleteCard();
        break;
      case R.id.edit_textcopy:
        TextCopy();
        break;

      case R.id.menu_search:
        ShowSearchBar();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  // --- カード操作 -------------------------------------

  // 前のカードを表示する
  public void PrevCard() {
    // At the first card only a notice is shown, and the card does not change.
    if (m_App.GetCurrent() == 0) {
      Toast.makeText(m_App, R.string.alert_firstcard, Toast.LENGTH_SHORT).show();
      return;
    }
    MoveCard( m_App.GetCurrent()-1 );
  }
  // 次のカードを表示する
  public void NextCard() {

    // At the last card, a yes/no dialog tagged with R.id.edit_add is shown instead of moving.
    if (m_App.GetCurrent() >= (m_Card.GetCardNo() - 1)) {
      TCardDialogFragment dlg = TCardDialogFragment.newInstance(
          getString(R.string.alert_lastcard)
          , getString(R.string.alert_newcardq)
          , TCardDialogFragment.TYPE_YESNO, R.id.edit_add);
      dlg.show(getFragmentManager(), "");
    } else {
      MoveCard(m_App.GetCurrent()+1);
    }
  }
  // カードを移動する
  public void MoveCard(int no) {
    // Edits must be saved before the index changes, or they would be lost when the next card's
    // values overwrite the fields. This save can also delete a blank last card, so no is kept
    // within the cards that remain.
    SaveEditControl();
    m_App.SetCurrent(Math.min(no, m_Card.GetEndNo()));
    SetStatusBar();
    SetEditControl();
  }
// カードを削除する
  public void DeleteCard() {
    // The only remaining card cannot be deleted.
    if( m_Card.GetCardNo() == 1 ) {
      Toast.makeText(m_App, R.string.alert_onlycarddel, Toast.LENGTH_SHORT).show();
    } else {

      AlertDialog.Builder build = new AlertDialog.Builder(m_App);
      build.setTitle(R.string.menu_del);
      build.setMessage(R.string.mes_delq);
      // After the activity deletes the current card, the status bar and fields are refreshed from
      // whatever index the activity now holds.
      build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
    // カードを削除する
          m_App.DeleteCard( m_App.GetCurrent());
    // 削除後のカードを表示する
          SetStatusBar();
          SetEditControl();
        }
      });
      build.setNeutralButton("No", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        }
      });

      build.show();
    }
  }

  void ViewTop() {
    MoveCard(0);            // 先頭カードを表示する
  }

  void ViewEnd() {
    MoveCard( m_Card.GetEndNo() );
  }

  /**
   * Searches forward from the card after the current one. On a hit it moves there and toggles the
   * search bar, which hides the bar if it was already visible.
   */
  void Search( String search ) {

    m_Card.SetAllSearch(TCardArray.S_PART,search,TCardArray.M_ALL);                      // 検索フラグを設定する
    // -1 means no card after the current one matches.
    int pos = m_Card.GetSearch(m_App.GetCurrent()+1);
    if( pos == -1 ) {
      Toast.makeText(m_App, R.string.mes_nocard,Toast.LENGTH_SHORT).show();
    } else {
      MoveCard(pos);
      ShowSearchBar();                              // 検索バーの表示を切り替える
    }
  }
  // カードを次へ検索する
  public boolean SearchNext() {
    String search = m_EditSearch.getText().toString();
    if( search.length() == 0 )
      return false;
    // The search condition is rebuilt from the field text on every call, so edits to the text take
    // effect at once. An empty text returns false before any search.
    m_Card.SetAllSearch(TCardArray.S_PART,search,TCardArray.M_ALL);                      // 検索フラグを設定する
    int pos = m_Card.GetSearch(m_App.GetCurrent()+1);
    if( pos == -1 ) {
      Toast.makeText(m_App, R.string.mes_nocard,Toast.LENGTH_SHORT).show();
      return false;
    } else {
      MoveCard(pos);
    }
    return true;
  }
  // カードを前へ検索する
  public boolean SearchPrev() {
    String search = m_EditSearch.getText().toString();
    if( search.length() == 0 )
      return false;
    m_Card.SetAllSearch(TCardArray.S_PART,search,TCardArray.M_ALL);                      // 検索フラグを設定する
    // Searches backward from the card before the current one. -1 means no match.
    int pos = m_Card.GetPrevSearch( m_App.GetCurrent()-1);
    if( pos == -1 ) {
      Toast.makeText(m_App, R.string.mes_nocard,Toast.LENGTH_SHORT).show();
      return false;
    } else {
      MoveCard(pos);
    }
    return true;
  }
  // フォーカスのあるエディットビューを取得する
  EditText GetFocusEdit() {
    // Returns null when the focus is not on one of the card fields.
    View v = m_TCardView.findFocus();
    return GetEdit(v);
  }
  // 指定したエディットビューを取得する
  EditText GetEdit( View v ) {

    EditText txtfocus = null;

    // Stops at the first null, which marks the end of the fields in use.
    for( EditText edit : m_Edit ) {
      if( edit == null ) {
        break;
      }
      if( edit == v ) {
        txtfocus = edit;
        break;
      }
    }
    return txtfocus;
  }
  // エディットビューから項目番号を取得する
  int GetEditIndex( EditText ed ) {

    // Compares views by identity over the whole array. -1 means the view is not a card field.
    for( int id = 0; id < m_Edit.length; id++) {
      if( m_Edit[id] == ed )
        return id;
    }
    return -1;
  }
  // フォーカスのあるエディットビューの値をWEB検索する
  public void ViewWebSearch() {
    EditText view = GetFocusEdit();
    if( view == null ) {
      return;
    }
    String text = view.getText().toString();
    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
    intent.putExtra(SearchManager.QUERY, text);
    startActivity(intent);
  }

  // フォーカスのあるエディットビューの値をマップ検索する
  public void ViewMapSearch() {
    EditText view = GetFocusEdit();
    if( view == null ) {
      return;
    }
    String text = view.getText().toString();
    // A geo URI centred at 0,0 with the encoded field text as the query, so the map app searches
    // for the text.
    Uri gmmIntentUri = Uri.parse("geo:0,0?q="+ Uri.encode(text));
    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
    startActivity(mapIntent);
  }
  // フォーカスのあるエディットビューの値でファイル・URL・メール・TELなどを開く
  public void ViewOpen() {

    EditText view = GetFocusEdit();
    if (view == null)
      return;

    String text = view.getText().toString();
    if (text.indexOf("://") != -1) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));

    } else if ( text.indexOf("@") != -1 && text.indexOf(".") != -1) {
      Uri uri = Uri.parse( "mailto:" ) ;
      Intent it = new Intent( Intent.ACTION_SENDTO, uri ) ;
      it.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
      startActivity( it ) ;

    } else if ( isTelNo( text )) {
      startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text)));
    } else if ( text.indexOf(".") != -1 ) {
      // The path from the field goes through the activity's GetAbsolutePath before the existence
      // check.
      String path = m_App.GetAbsolutePath( text);
      if( !new File( path ).exists() ) {
        Toast.makeText(m_App, R.string.alert_nofile, Toast.LENGTH_SHORT).show();
      } else {
        // 拡張子からMIMEタイプを求めてファイルを開く
        String url = "file://" + path;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A name with no readable extension returns without any notice.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension.equals(""))
          return;

        // An extension with no known MIME type shows a notice instead of opening.
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mimetype == null) {
          Toast.makeText(m_App, R.string.alert_noapp, Toast.LENGTH_SHORT).show();
          return;
        } else {
          intent.setDataAndType(Uri.parse(url), mimetype);
          // Starts the viewer as a new task.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
    }
  }

  // 電話番号か？(数字と - + ( ) のみ許す)
  public boolean isTelNo( String strinput ) {

    // True only if every character is a digit or one of "-+()". "+81(3)12-34" passes and "12a"
    // fails. An empty string also returns true.
    char[] input  = strinput.toCharArray();
    for( int i = 0; i < strinput.length(); i++) {
      if (!Character.isDigit(input[i])) {
        if( input[i] != '-' && input[i] != '+' && input[i] != '(' && input[i] != ')')
          return false;
      }
    }
    return true;
  }
  // フォーカス項目の末尾にクリップをペーストする
  public void EditPasteLast() {
    EditText view = GetFocusEdit();
    if (view == null)
      return;

    // Appends the text of the first clipboard item to the end of the focused field and moves the
    // cursor to the end. Nothing changes when the clipboard is empty.
    ClipboardManager clipboard = (ClipboardManager)m_App.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clipData = clipboard.getPrimaryClip();
    if( clipData != null ) {
      ClipData.Item item = clipData.getItemAt(0);
      String text = view.getText().toString();
      text += item.getText();
      view.setText(text);
      view.setSelection(text.length());
    }
  }
  // フォーカス項目をコピーする
  public void EditCopy() {
    EditText view = GetFocusEdit();
    if (view == null)
      return;

    // Puts the focused field's whole text on the clipboard as one plain-text item labelled
    // "text_data".
    ClipboardManager clipboard = (ClipboardManager)m_App.getSystemService(Context.CLIPBOARD_SERVICE);
    String text = view.getText().toString();
    ClipData.Item item = new ClipData.Item(text);
    String[] mimeType = new String[1];
    mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
    ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
    clipboard.setPrimaryClip(cd);

  }
  // カードのテキストをコピーする
  public void TextCopy() {
    // Saves first so the copied text matches the fields on screen. That save can delete a blank
    // last card and move to the previous one, which is then the card copied.
    SaveEditControl();

    TCard d = m_App.GetCurrentCard();

    String[] title = m_Card.GetItemCard().getItems();
    String[] text = d.getItems();
    StringBuilder buf = new StringBuilder();
    // One line per item in the form "title:value". An item named Item with value abc gives
    // "Item:abc" followed by a newline. The card must have at least as many values as there are
    // titles.
    for( int i = 0; i < title.length; i++ ) {
      buf.append(title[i]);
      buf.append(":");
      buf.append(text[i]);
      buf.append("\n");
    }
    String str = buf.toString();
    ClipboardManager clipboard = (ClipboardManager)m_App.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData.Item item = new ClipData.Item(str);
    String[] mimeType = new String[1];
    mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
    ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
    clipboard.setPrimaryClip(cd);

  }
  @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    super.onCreateContextMenu(menu, v, menuInfo);
    // The menu is built only for card fields.
    EditText edfocus = GetEdit(v);
    if (edfocus == null )                         // 対象が編集ビューでない
      return;

    int position = edfocus.getSelectionEnd();                       // カーソル位置
    CharSequence d = edfocus.getText();
    // It is built only when the cursor sits at the end of the text, so a long press with the
    // cursor inside the text adds none of these items.
    if( d.length() != position )
      return;

    MenuInflater inflater = getActivity().getMenuInflater();        // インフレーターを取得
    inflater.inflate(R.menu.menu_edit, menu);

    // 編集項目がない時は、コピーとWEBと地図とオープンを禁止する
    if( d.length() == 0 ) {
      menu.removeItem(R.id.edit_copy);
      menu.removeItem(R.id.view_websearch);
      menu.removeItem(R.id.view_mapsearch);
      menu.removeItem(R.id.view_open);
    }
  }
  // 編集履歴を表示して貼り付けできるようにする
  public void EditHistory() {
    final EditText edit = GetFocusEdit();
    if (edit == null)                               // フォーカスが編集ビューでない
      return;
    int pos = GetEditIndex(edit);       // 項目位置を取得
    if( pos == -1 )
      return;

    // The history of values for this item position. Choosing one replaces the field's whole text.
    final String[] items = m_Card.GetHistory(pos).toArray( new String[0] );
    // アラートダイアログ生成
    AlertDialog.Builder builder = new AlertDialog.Builder(m_App);
    builder.setTitle(R.string.menu_history);
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int index) {

        edit.setText(items[index]);
      }
    });
    builder.show();

  }
  public void ViewSum() {
    final EditText edit = GetFocusEdit();
    if (edit == null)                               // フォーカスが編集ビューでない
      return;
    // 項目位置を取得
    int pos = GetEditIndex(edit);
    if( pos == -1 )
      return;

    // Statistics for this item position, shown as sum, average, maximum and minimum in a dialog.
    TCardArray.TCardStats stats = m_Card.GetStats(pos);

    LayoutInflater factory = (LayoutInflater)m_App.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The dialog layout is inflated using the activity's layout_root view as the parent.
    View textEntryView = factory.inflate(R.layout.sum_dlg,(ViewGroup) m_App.findViewById(R.id.layout_root));

    EditText editSum = (EditText)textEntryView.findViewById(R.id.editSum);
    EditText editAve = (EditText)textEntryView.findViewById(R.id.editAve);
    EditText editMax = (EditText)textEntryView.findViewById(R.id.editMax);
    EditText editMin = (EditText)textEntryView.findViewById(R.id.editMin);

    editSum.setText(""+stats.nSum);
    editAve.setText(""+stats.nAve);
    editMax.setText(""+stats.nMax);
    editMin.setText(""+stats.nMin);

    AlertDialog.Builder builder = new AlertDialog.Builder(m_App);
    builder.setTitle(R.string.menu_sumave);
    builder.setView(textEntryView);
    builder.show();

  }
  // コンテキストメニューで選択された
  @Override
  public boolean onContextItemSelected(MenuItem item) {

    // Each action works on the currently focused field. The superclass result is returned for
    // every item.
    switch (item.getItemId()) {

      case R.id.view_mapsearch:
        ViewMapSearch();
        break;

      case R.id.edit_paste:
        EditPasteLast();
        break;

      case R.id.edit_copy:
        EditCopy();
        break;

      case R.id.edit_history:
        EditHistory();
        break;

      case R.id.view_open:
        ViewOpen();
        break;

      case R.id.view_websearch:     // web検索をする
        ViewWebSearch();
        break;

    case R.id.view_sumave:     //統計のダイアログを出す
      ViewSum();
      break;
    }

    return super.onContextItemSelected(item);
  }
  // 検索バーの表示・非表示を切り替える
  public void ShowSearchBar() {

    // Shows the bar if hidden and hides it if shown. Showing also moves the focus to the search
    // field.
    if( m_SearchBar.getVisibility() == View.VISIBLE) {
      m_SearchBar.setVisibility(View.GONE);
    } else {
      m_SearchBar.setVisibility(View.VISIBLE);
      m_EditSearch.setFocusable(true);
      m_EditSearch.requestFocus();
    }
  }
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onCreateView to restore the search text and the bar's visibility.
    outState.putString("CardSearchText", m_EditSearch.getText().toString());
    outState.putBoolean("SearchBar", (m_SearchBar.getVisibility() == View.VISIBLE));

  }
}
