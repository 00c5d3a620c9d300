package com.dorrinix.tcardn;

import android.widget.TextView;

// カードリストの1行：カードの指定項目を表示する
public class RowView extends TextView {
    private TCard m_Card;

    public RowView(TCardApp app, TCard card) {
        super(app);
        m_Card = card;
        setSingleLine();
        setTextSize(18);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setCard(TCard card) {
        m_Card = card;
    }

    public void setListItem(int nItem) {
        setText(m_Card.GetItem(nItem));
    }
}
