package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** カードリストフラグメント **/
public class ItemListFragment extends Fragment {

    private TCardApp m_App = null;          // アプリケーションクラス
    private TCardArray m_Card = null;       // カードデータ
    private ListView m_ListView;            // カードリストビュー
    private TCardAdapter m_Adapter;
    public GestureDetector m_Gesture;       // タッチの処理

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_App = (TCardApp) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);            // 再生成しない（カードデータを保持する）
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_ListView = new ListView(m_App);
        m_ListView.setOnItemClickListener(m_App);
        m_ListView.setOnItemLongClickListener(m_App);
        m_Gesture = new GestureDetector(m_App, new GestureDetector.SimpleOnGestureListener());
        return m_ListView;
    }

    // 保持しているカードデータ（ない場合は null）
    public TCardArray GetCard() {
        return m_Card;
    }

    // アダプタを作り直す（ロード後、項目変更後）
    public void updateAllList() {
        m_Card = m_App.GetCard();
        m_Adapter = new TCardAdapter(m_App, 0, m_Card.Get());
        m_Adapter.SetCard(m_Card);
        m_ListView.setAdapter(m_Adapter);
    }

    // 行を描き直す（編集、追加、削除後）。プロセスの再起動後、最初の表示までは行がない
    public void UpdateList() {
        if (m_Adapter != null)
            m_Adapter.notifyDataSetChanged();
    }

    // 検索文字列を含むカードだけを表示する（該当がなければ全カードのまま）
    public void DataSelect(String query) {
        m_Card.SelectEnd();
        m_Card.SetAllSearch(TCardArray.S_PART, query, TCardArray.M_ALL);
        m_Card.Select();
        m_App.SetCurrent(0);
        UpdateList();
        m_App.onUpdateList();
    }

    public int getListWidth(int max) {
        return Math.min(m_ListView.getWidth(), max);
    }
}
