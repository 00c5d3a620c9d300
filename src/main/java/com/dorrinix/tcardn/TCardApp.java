/*
 * Hosts a card-file editor. At creation it resolves a file name from the launching intent, loads
 * it into a TCardArray, and stacks a list fragment and an edit fragment in one container, showing
 * one at a time; m_nViewMode records which one (0 list, 1 editor). The activity and both fragments
 * share m_Card, m_Current and the modified flag. Leaving the editor copies its fields back through
 * SaveEditControl before the list is refreshed or data is saved. Saving goes through Save, either
 * directly, after a confirmation dialog, or after a file picker or document-create result, and a
 * successful pick is added to a SelectFileList. A premium purchase hides the banner ad layout.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The activity is its own listener for list taps, long presses, spinner selection and search text;
 * the spinner callbacks are empty.
 */
public class TCardApp extends Activity implements AdapterView.OnItemSelectedListener ,
		AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener ,
		SearchView.OnQueryTextListener{

	/**
	 * Either loaded in onCreate or, after recreation, taken back from the list fragment; both
	 * fragments read and change this same object.
	 */
	private TCardArray m_Card = null;	//カードデータ

	/**
	 * An index into m_Card that list taps set and saved state restores. DeleteCard decrements it
	 * when the removed position is at or past the new end.
	 */
	private int m_Current = 0;  //カードリスト表示時、カードエディット時の現在位置
	private int m_nViewMode = 0;  //表示モード 0:カードリスト,1:カードエディット

	private Afx afx = new Afx(this);

	/**
	 * Holds either an absolute path or a full content URI string; FileProp tells them apart with
	 * SelectFile.isUri, and GetAbsolutePath splits it on '/'.
	 */
	private String m_FileName="";  //ファイル名(起動パラメータ)

	private ItemListFragment m_ItemList=null;  //カードリストフラグメント
	private TCardEditFragment m_CardEdit=null; //カードエディットフラグメント

	protected boolean m_bModify = false;    //変更フラグ
	protected boolean m_bAutoSave = false;    //自動保存モード

    AdView m_adView;        //広告

    /**
     * It is cleared at once when loading fails, so that onWindowFocusChanged does not touch
     * fragments that were never created.
     */
    private boolean m_bCreate=true;  //onCreate直後はtrue-->onWindowFocusChanged()後falseになる。


	//アプリ内課金
	final int ACTIVITY_OPTION = 0;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; ACTIVITY_OPTION and
	 * ACTIVITY_ITEMEDIT are 0 and 1.
	 */
	final int ACTIVITY_ITEMEDIT= 1, ACTIVITY_FILE_CREATE=2,ACTIVITY_PREMIUMBY=1001;
	private boolean m_bPremium=false;

	@Override  //作成
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//アクションバーにバックボタンを付ける
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

        //アプリ課金チェック
        if( !"Android SDK built for x86".equals(android.os.Build.MODEL))
            RegistCheck();


        // 広告の表示
        m_adView=new AdView(this);
        // The banner is built in code and added to the R.id.ad_id layout, which updatePremium can
        // later hide; pause, resume and destroy are forwarded to it from the lifecycle callbacks.
        m_adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        m_adView.setAdSize(AdSize.BANNER);
        LinearLayout layout=(LinearLayout)findViewById(R.id.ad_id);
        layout.addView(m_adView);
        AdRequest adReq=new AdRequest.Builder().build();
        m_adView.loadAd(adReq);


		
		//プレファレンス取得
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Read again in onActivityResult when the settings screen returns, so a change takes
		// effect without restarting.
		m_bAutoSave = pref.getBoolean("auto_save", false);

		//起動パラメータ取得
		Intent intent = getIntent();
		// An in-app launch passes the path as the "fname" extra; when that extra is absent the
		// intent's data URI is used instead.
		m_FileName = intent.getStringExtra("fname");   //アプリ内で渡すパラメータ

		// Without "fname" (an ACTION_VIEW intent, with or without extras) the intent data is read.
		if(m_FileName==null ){
			Uri uri = getIntent().getData();   //外部からのファイル経由で起動した場合のパラメータ
			String szPath=uri.getPath();

            //URIが外部ファイル
            if("file".equals(uri.getScheme()) ) {
                // A file: URI maps directly to a local absolute path.
                File file = new File(uri.getPath());
                m_FileName=file.getAbsolutePath();
            }else{
                //パスに拡張子があるか
                int p=szPath.lastIndexOf(".");
                // Only a path that has an extension and lies under /root/storage/emulated becomes
                // a plain path, by removing "/root"; e.g. /root/storage/emulated/0/a.tcsv becomes
                // /storage/emulated/0/a.tcsv.
                if(p!=-1) {
                    String szExt = szPath.substring(p + 1);   //拡張子
                    if (szPath.startsWith("/root/storage/emulated")) {   //外部ストレージのPATH
                        //拡張子があるならす(外部ストレージなら)
                        m_FileName=szPath.replace("/root","");
                    }
                }
                // Any other URI is kept as its full string, which is the form FileProp parses back
                // for its cursor query.
                if(m_FileName==null)
                    m_FileName=uri.toString(); //コンテントリゾルバが取得出来る
             }
		}

		//フラグメントの作成（読み込みに失敗して閉じる前に作り直されたときも）
		if(savedInstanceState == null || getFragmentManager().findFragmentByTag("ItemList") == null){
			//データのロード
			m_Card= new TCardArray(this);
			// Any Load result other than 1 is a failure: an error is shown and the activity
			// closes, leaving both fragments null, which the save and restore callbacks check for.
			if(m_Card.Load(m_FileName) != 1) {
				m_bCreate=false;
				afx.MessageBoxAndClose(getString(R.string.mes_file_error));
				return;
			}
			// Both fragments share R.id.container. The editor is added hidden so that the list
			// shows first, and the tags let a recreated activity find both again.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			m_ItemList = new ItemListFragment();
			m_CardEdit = new TCardEditFragment();
			transaction.add(R.id.container, m_ItemList, "ItemList");    //カードリストフラグメントを登録
			transaction.add(R.id.container, m_CardEdit, "CardEdit");
			transaction.hide(m_CardEdit);
			transaction.commit();
		}else{
			//最初からあるフラグメントのピックアップ
			FragmentManager manager = getFragmentManager();
			// After recreation the fragment manager has already restored both fragments, so the
			// card data is taken from the list fragment rather than reloaded.
			m_ItemList = (ItemListFragment)manager.findFragmentByTag("ItemList");
			m_CardEdit = (TCardEditFragment)manager.findFragmentByTag("CardEdit");
			//最初からあるカードデータを取り込む
			m_Card = m_ItemList.GetCard();
			if(m_Card==null){
				//強制終了時などカードデータがない場合は起動パラメータからやり直し
				m_Card= new TCardArray(this);
				if(m_Card.Load(m_FileName) != 1) {
					m_bCreate=false;
					afx.MessageBoxAndClose(getString(R.string.mes_file_error));
					return;
				}
			}else{
				// The reused data gets this activity instance as its context before any further
				// use.
				m_Card.setContext(this);

			}
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.attach(m_ItemList);
			transaction.attach(m_CardEdit);
			transaction.commit();
			// The mode is inferred from which fragment is hidden; onRestoreInstanceState later
			// sets it again from the bundle.
			if(m_ItemList.isHidden()) {
				m_nViewMode = 1;
			}
		}
	}

	@Override  //ウィンドウがフォアグランドになった時
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The list is filled here, after the window gets focus, and only once per creation.
		if(m_bCreate) {
			//リストビュー更新
			m_ItemList.updateAllList();
			m_bCreate=false;
		}
	}

    @Override
    protected void onResume(){
        super.onResume();
        m_adView.resume();
    }


	public TCardArray GetCard() { return m_Card; }
	/**
	 * m_Current must be a valid index into m_Card when this is called.
	 */
	public TCard GetCurrentCard(){ return m_Card.GetCard(m_Current);}

	public void SetCurrent(int nCurrent){ m_Current = nCurrent;}
	public int GetCurrent(){ return m_Current;}

	public void SetModifiedFlag(boolean bFlag){
		m_bModify = bFlag;
	}
	public boolean IsModified(){ return m_bModify;}
	public boolean IsAutoSave(){ return m_bAutoSave;}  //自動保存モード

	//カードリスト画面表示(CardEditからリストに戻る時)
	void ShowItemList(){
		// The editor's fields are written into the current card first, so the refreshed list shows
		// the edits.
		m_CardEdit.SaveEditControl();  //カードデータ更新
		m_ItemList.UpdateList();

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.show(m_ItemList);
		transaction.hide(m_CardEdit);
		transaction.commit();
		m_nViewMode = 0;
	}

	//カードエディット画面表示
	void ShowCardEdit(){

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.hide(m_ItemList);
		transaction.show(m_CardEdit);
		transaction.commit();
		m_nViewMode=1;

		//ステータスバー更新
		m_CardEdit.SetStatusBar();
	}

	@Override	//バックボタン
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the list screen with unsaved changes, back asks whether to save. Yes saves to
		// m_FileName and stays open; No closes without saving. On the editor screen, back returns
		// to the list and carries the editor's modified state into m_bModify.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//リスト画面で戻る場合はは未保存ならば保存
			if(m_nViewMode==0){
				// With nothing modified, back goes to the default handling.
				if(!IsModified())
					return super.onKeyDown(keyCode, event);

				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.menu_filesaveas)
						.setMessage(R.string.mes_file_saveq)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//現在開いている画面の情報を保存データに転送して、保存
								m_CardEdit.SaveEditControl();
								// Saves in CSV format over the current file; a failure only shows
								// a toast and keeps the modified flag set.
								if (m_Card.Save(m_FileName,TCardArray.TCARD_CSV)) {
									Toast.makeText(TCardApp.this, R.string.mes_file_savedone, Toast.LENGTH_SHORT).show();
									SetModifiedFlag(false);
								} else {
									Toast.makeText(TCardApp.this, R.string.mes_file_saveerror, Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setNeutralButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.show();
			}else {
				//詳細情報画面の場合は表示を戻す
				if (m_CardEdit.IsModified())
					SetModifiedFlag(true);
				ShowItemList();
			}
			return false;   //下位(親)に処理をさせない
		}

		return super.onKeyDown(keyCode, event);
	}

	//カードリスト選択時
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//指定した場所にカーソルを移動
		m_Current=position;

		//カードエディット画面表示
		ShowCardEdit();

		//ステータスバー、フィールドにカードデータを描画
		m_CardEdit.SetEditControl();
	}

	//カードリスト 長押し時
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		//指定した場所にカーソルを移動
		m_Current=position;

		//カードエディット画面表示
		ShowCardEdit();

		//ステータスバー、フィールドにカードデータを描画
		m_CardEdit.SetEditControl();

		return false;
	}

	@Override	//アクションバー
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch(item.getItemId()){
			// The home button toggles between the two screens; leaving the editor goes through
			// ShowItemList, which copies its fields back.
			case android.R.id.home:
				if(m_nViewMode==1)
					ShowItemList();
				else
					ShowCardEdit();
				return true;
		};

		return super.onMenuItemSelected(featureId, item);
	}

	@Override	//オプションメニュー表示時
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean bRes=super.onCreateOptionsMenu(menu);

		MenuInflater inflator = getMenuInflater();
		// Submitting a query in the action bar's search view goes to onQueryTextSubmit.
		inflator.inflate(R.menu.mainmenu,menu);
		((SearchView)menu.findItem(R.id.view_search).getActionView()).setOnQueryTextListener(this);

		//アクションアイテム
		int iMenuId[]={
				R.id.view_prev,
				R.id.view_next
		};
		// Previous and next are placed in the action bar when it has room.
		for(int i=0; i<iMenuId.length; i++) {
			MenuItem item=menu.findItem(iMenuId[i]);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return bRes;
	}

	//オプションメニューの処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// IDs that MenuExec does not handle fall through to the framework.
		boolean bRes=MenuExec(item.getItemId());
		if(!bRes){
			bRes=super.onOptionsItemSelected(item);
		}

		return bRes;
	}

	//メニューの処理
	public boolean MenuExec(int id){
		// Returns true for each ID it handles and false otherwise.
		switch(id) {
			case R.id.file_prop:   //ファイルプロパティ
				FileProp();
				break;
			case R.id.file_save:  //上書き保存
				FileSave();
				break;
			case R.id.file_saveas:  //名前を付けて保存
				// On KitKat and later, unless settings choose the old selector, the system
				// document creator picks the target and its result arrives as
				// ACTIVITY_FILE_CREATE; otherwise the in-app FileSelectDlg is used.
				if(RealPath.isKitKat() && ! OptionActivity.isFileSelectOld(this)) {  //KitKat以降
					Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("*/*");
					// The suggested title is only the extension, so the user types a name in front
					// of it.
					intent.putExtra(Intent.EXTRA_TITLE,".tcsv");
					startActivityForResult(intent, ACTIVITY_FILE_CREATE);
				}else {
					FileSaveAs();
				}
				break;
			case R.id.edit_add:  //カードに追加
				NewCard();
				break;
			case R.id.menu_view_version://バージョン表示
				About();
				break;
			case R.id.edit_item:  //項目名の編集
				ItemEdit();
				break;
			case R.id.option_setting://設定画面
				OptionSetting();
				break;
			case R.id.menu_premium:   //プレミアムパック
				PremiumBuy();
				break;
			default:
				return false;
		}
		return true;
	}

	//新規作成
	void NewCard(){
		//最後に追加
		m_Card.NewCard();

		//カードエディット画面表示
		ShowCardEdit();

		//最終項目に移動
		m_CardEdit.MoveCard(m_Card.GetCardNo()-1);
	}

	//カード削除
	void DeleteCard(int nPos){
		// The position is adjusted only when nPos is now at or past the end; e.g. deleting index 4
		// of 5 cards leaves 4 and moves m_Current back by one. With auto-save on the file is
		// written at once; otherwise the change is only flagged.
		m_Card.Del(nPos);

		//位置調整
		if(m_Card.GetCardNo() <=  nPos)
			m_Current--;

		//自動保存
		if(IsAutoSave() )
			Save();
		else
			SetModifiedFlag(true);

	}

    //ファイルプロパティ
    void FileProp(){
        SelectFile sfile = new SelectFile(m_FileName);
        String szInfo="";

        // For a content URI, the name, size and date come from the provider's cursor. A query with
        // no row shows nothing, and a provider without a last-modified column shows no date.
        if( sfile.isUri()) {
            //URIの場合は、カーソルから読み取り
            Uri uri = Uri.parse(m_FileName);
            // All columns are requested, and DISPLAY_NAME and SIZE are then read by their column
            // index.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if( cursor != null && !cursor.moveToFirst() ) {
                cursor.close();
                cursor = null;
            }

            if( cursor != null ) {
                String szName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                long szSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                int nDateColumn = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);

                // Times are formatted as yyyy/MM/dd HH:mm:ss in the default locale and time zone.
                SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String formDate = nDateColumn == -1 ? "" : dateformat1.format(cursor.getLong(nDateColumn));
                cursor.close();

                //アプリ名がパッケージ名？かも
                String  szApp=sfile.getProvider();

                //タイトル設定
                szInfo=getString(R.string.mes_prop_filename)+szName+"\n";
                szInfo+=getString(R.string.mes_prop_date)+formDate+"\n";
                szInfo+=getString(R.string.mes_prop_size)+szSize+getString(R.string.mes_prop_byte)+"\n";
                szInfo+=szApp+"\n";
                szInfo+="URI:"+m_FileName+"\n";
            }
        }else {
            // A plain path is read from the file system; a missing file reports time 0 and length
            // 0 instead of failing.
            File fname = new File(m_FileName);

            //タイトル設定
            szInfo = getString(R.string.mes_prop_filename) + m_FileName + "\n";

            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String formDate = dateformat1.format(fname.lastModified());

            szInfo+= getString(R.string.mes_prop_date) + formDate + "\n";
            szInfo+=getString(R.string.mes_prop_size) + fname.length() + getString(R.string.mes_prop_byte)+"\n";
            szInfo+="Local\n";
        }

        // This form of newInstance gives a single OK button whose callback ID 0 triggers no
        // action.
        DialogFragment frag = TCardDialogFragment.newInstance(
                getString(R.string.mes_prop_fileinfo),szInfo);
        frag.show(getFragmentManager(),"");
    }

    //ファイル上書き保存
    void FileSave(){
        // Overwriting is confirmed first. YES calls doCallback with R.id.file_save, which copies
        // the editor fields and then calls Save().
        String szQuestion=getString(R.string.menu_filesave);
        String szMes=getString(R.string.mes_file_saveq2);
        DialogFragment frag = TCardDialogFragment.newInstance(
                szQuestion,szMes,TCardDialogFragment.TYPE_YESNO,R.id.file_save);
        frag.show(getFragmentManager(), "");
    }
    public boolean Save(){
        return Save(m_FileName);
    }
    /**
     * Every save path ends here. Success clears the modified flag; failure leaves it set and shows
     * a toast. Callers copy the editor fields into the data first.
     */
    public boolean Save(String szName) {

        //保存
        if (m_Card.Save(szName,TCardArray.TCARD_CSV)) {
            Toast.makeText(this, R.string.mes_file_savedone, Toast.LENGTH_SHORT).show();
            SetModifiedFlag(false);
            return true;
        } else {
            Toast.makeText(this, R.string.mes_file_saveerror, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    //ファイルに名前を付けて保存
    void FileSaveAs(){
        // The default extension comes from settings, falls back to tcsv, and is preset in the file
        // dialog.
        final String szDefault_ext=PreferenceManager.getDefaultSharedPreferences(this).getString("default_ext","tcsv");

        FileSelectDlg dlg=new FileSelectDlg(this,true,new FileSelectDlg.OnSelectListener() {
            @Override
            public void onSelect(String szPath, boolean bLongTap) {
                m_CardEdit.SaveEditControl();

                // Only a successful save adds the chosen path to the recent-file list, which is
                // loaded, extended and written back.
                if(Save(szPath)) {
                    SelectFileList list = new SelectFileList(TCardApp.this);
                    list.Load();
                    list.Add(szPath);
                    list.Save();
                }
            }
        });
        dlg.setExt(szDefault_ext);
        dlg.show(getString(R.string.menu_filesaveas));
    }


    /**
     * Each touch is dispatched normally first and then fed to the gesture detector of whichever
     * fragment is shown; the detector's result is returned instead of the normal dispatch's.
     */
    public boolean dispatchTouchEvent(MotionEvent eve){
    	if(m_nViewMode==0){
    		super.dispatchTouchEvent(eve);
    		return m_ItemList.m_Gesture.onTouchEvent(eve);
    	}
    	else{
    		super.dispatchTouchEvent(eve);
    		return m_CardEdit.m_Gesture.onTouchEvent(eve);
    	}

  }

    @Override
    public boolean onQueryTextChange(String szKey){

		// Typing does nothing; a search runs only on submit.
		return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {

		// On the list screen the query goes to the list's DataSelect; in the editor it goes to the
		// editor's Search.
		if(m_nViewMode==0) {
			m_ItemList.DataSelect(query);
		}else{
			m_CardEdit.Search(query);
		}
        // Returning false also lets the search view run its default handling.
        return false;
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(m_CardEdit == null)   //読み込みに失敗して閉じるところ
			return;

		// Reads back what onSaveInstanceState wrote, under the same keys; the "Modifiy" spelling
		// must match on both sides. It then refills the editor and reopens the saved screen.
		m_Current = savedInstanceState.getInt("Current");
		m_nViewMode = savedInstanceState.getInt("ViewMode");
		m_bModify = savedInstanceState.getBoolean("Modifiy");
		m_FileName = savedInstanceState.getString("FileName");
		m_CardEdit.SetEditControl();
		m_CardEdit.SetStatusBar();

       	// ShowItemList copies the editor fields back, so restoring into list mode also writes the
       	// editor's state into the current card.
       	if(m_nViewMode==0)
    		ShowItemList();
    	else
    		ShowCardEdit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("TCard", "onSaveInstanceState");
		// The editor's fields are copied into the card data before the state is saved. After a
		// failed load there is no editor.
		if(m_CardEdit != null)
			m_CardEdit.SaveEditControl();

		// These keys are read back in onRestoreInstanceState.
		outState.putInt("Current",m_Current);
		outState.putInt("ViewMode",m_nViewMode);
		outState.putBoolean("Modifiy", m_bModify);
		outState.putString("FileName", m_FileName);
	}

	//オプション設定メニュー
	public void OptionSetting(){
		Intent intent = new Intent(this, OptionActivity.class);
		startActivityForResult(intent, ACTIVITY_OPTION);
	}

	//バージョン表示
	public void About(){
        String szMes="TCARD for Android\n\n";

        try {
        	String szProductName=this.getPackageName();   //アプリケーションのパッケージ名を取得
        	PackageManager packageManager=this.getPackageManager();  //指定したパッケージ名をもとに、PackageInfoオブジェクトを取得する
        	PackageInfo packageInfo = packageManager.getPackageInfo(szProductName,PackageManager.GET_META_DATA);
        	String version=packageInfo.versionName;    //バージョン名を取得
			szMes="TCARD for Android\n\nVer"+version+"\n\n";
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        String szTitle="Version";
		szMes+="Copyright (C) Example Soft Ltd.";
        DialogFragment frag = TCardDialogFragment.newInstance(szTitle, szMes);
        frag.show(getFragmentManager(), "");
	}
	//現在のファイルと同じフォルダのファイル名を得る
	public String GetAbsolutePath(String szName){
		// Keeps everything up to and including the last '/'; e.g. /sdcard/a.tcsv with b.txt gives
		// /sdcard/b.txt. With no '/', n is -1 and only szName is returned.
		int n = m_FileName.lastIndexOf('/');
		return m_FileName.substring(0,n+1)+szName;

	}

	//アクティビティ終了時
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == ACTIVITY_OPTION ){
			//プレファレンス取得
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			m_bAutoSave = pref.getBoolean("auto_save", false);
		}else if(requestCode==ACTIVITY_PREMIUMBY) {       //プレミアムパックの戻り
			// Premium is set only when the billing screen returns OK with premium01 true.
			if (resultCode == RESULT_OK &&  data.getExtras().getBoolean("premium01")) {
				m_bPremium = true;
				updatePremium();
			}
		}else if(requestCode==ACTIVITY_ITEMEDIT){       //項目編集の戻り
			if(resultCode==RESULT_OK){
				// The item editor returns the new item names and a list of positions. Fields are
				// reordered with moveItem before the names are set, then both fragments rebuild.
				String [] szItems = data.getExtras().getStringArray("items");
				ArrayList<Integer> movePos = data.getExtras().getIntegerArrayList("index");
				m_Card.moveItem(movePos);
				m_Card.GetItemCard().setItems(szItems);
				//リストビュー更新処理
				m_ItemList.updateAllList();
				//エディット部更新
				m_CardEdit.InitControl();

				SetModifiedFlag(true);
			}
		}else if(requestCode==ACTIVITY_FILE_CREATE){
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // The created document URI becomes a path where RealPath can manage it. An
                // extension containing '(' or a name without a CSV extension is refused with a
                // toast, and nothing is written.
                String szFname=RealPath.get(this,uri);
                SelectFile sfile=new SelectFile(szFname);
                sfile.takeName(this);
                String szName=sfile.getName();

                if(sfile.getExt().indexOf('(')!=-1){
                    Toast.makeText(this, getString(R.string.mes_file_nocsv)+":"+szName, Toast.LENGTH_LONG).show();
                    return ;
                }

                if(!SelectFileList.isCsvExtFile(szName)){
                    Toast.makeText(this, getString(R.string.mes_file_nocsv)+":"+szName, Toast.LENGTH_LONG).show();
                    return ;
                }

                m_CardEdit.SaveEditControl();

                if(Save(szFname)) {
                    SelectFileList list = new SelectFileList(this);
                    list.Load();
                    list.Add(szFname);
                    list.Save();
                }
            }
        }

		// Every request code reaches this call except the two refusals above, which return early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public TCardEditFragment getCardEdit(){ return m_CardEdit;}
	public ItemListFragment getItemList(){ return m_ItemList;}

	public void onUpdateList(){
		m_CardEdit.SetEditControl();
	}
	public int getListWidth(int max){
		return m_ItemList.getListWidth(max);
	}

    public void ItemEdit() {
        // The current item names go to ItemEditActivity and come back in onActivityResult under
        // the same "items" key.
        String[] items=m_Card.GetItemCard().getItems();
        Intent intent = new Intent(this, ItemEditActivity.class);
        intent.putExtra("items",items);
        startActivityForResult(intent, ACTIVITY_ITEMEDIT);
    }

	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    protected void onDestroy() {
        // The ad is destroyed before the activity itself.
        m_adView.destroy();
        super.onDestroy();
    }
    @Override
    public void onPause(){
        m_adView.pause();
        super.onPause();
    }

	//プレミアム更新
	void updatePremium(){
		//広告を削除
		LinearLayout layout=(LinearLayout)findViewById(R.id.ad_id);
		// Premium hides the whole ad layout; otherwise it is shown.
		if( m_bPremium==true)
			layout.setVisibility(View.GONE);
		else
			layout.setVisibility(View.VISIBLE);
	}

	//プレミアムパック購入
	void PremiumBuy() {
		Intent intent = new Intent(this, BillingActivity.class);
		startActivityForResult(intent, ACTIVITY_PREMIUMBY);
	}

    /**
     * アプリ課金
     */
    private void RegistCheck() {
		BillingCheck();
    }

	//購入済みならプレミアム表示にする
	private void BillingCheck() {
		// Premium starts false. It is set only when billing initialisation finishes and reports
		// premium01 as purchased, and that callback also runs updatePremium.
		m_bPremium = false;
		DorrinixBilling billing=new DorrinixBilling(this);
		billing.initialize(new DorrinixBilling.InitialListener() {
			@Override
			public void done() {
				if(billing.isPurchase("premium01")) {
					m_bPremium = true;
					updatePremium();
				}
			}
		});
	}

	public void hideKeyboard(View view) {
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
