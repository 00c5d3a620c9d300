package com.dorrinix.tcardn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

// 端末のフォルダからファイルを選ぶダイアログ（旧ファイル選択）
public class FileSelectDlg implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public interface OnSelectListener {
        void onSelect(String szPath, boolean bLongTap);
    }

    private final Context m_Con;
    private final boolean m_bSave;              // 保存モード（ファイル名の入力欄あり）
    private final OnSelectListener m_Listener;
    private String m_Ext = "";                  // 保存時の拡張子
    private File m_Dir = Environment.getExternalStorageDirectory();
    private ArrayAdapter<String> m_Adapter;
    private EditText m_EditName;
    private AlertDialog m_Dlg;

    FileSelectDlg(Context con, boolean bSave, OnSelectListener listener) {
        m_Con = con;
        m_bSave = bSave;
        m_Listener = listener;
    }

    void setExt(String ext) {
        m_Ext = ext;
    }

    void show(String title) {
        LinearLayout layout = new LinearLayout(m_Con);
        layout.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_Con)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("Cancel", null);
        if (m_bSave) {
            m_EditName = new EditText(m_Con);
            m_EditName.setSingleLine();
            layout.addView(m_EditName);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = m_EditName.getText().toString();
                    if (name.length() == 0)
                        return;
                    // 拡張子がなければ付ける
                    if (name.indexOf('.') == -1)
                        name += "." + m_Ext;
                    select(new File(m_Dir, name), false);
                }
            });
        }
        ListView list = new ListView(m_Con);
        m_Adapter = new ArrayAdapter<String>(m_Con, android.R.layout.simple_list_item_1);
        list.setAdapter(m_Adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        layout.addView(list);
        setDir(m_Dir);
        m_Dlg = builder.show();
    }

    // フォルダの中身（フォルダと CSV 系のファイル）を表示する
    private void setDir(File dir) {
        m_Dir = dir;
        m_Adapter.clear();
        if (dir.getParentFile() != null)
            m_Adapter.add("..");
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory())
                m_Adapter.add(f.getName() + "/");
            else if (SelectFileList.isCsvExtFile(f.getName()))
                m_Adapter.add(f.getName());
        }
    }

    private void select(File file, boolean bLongTap) {
        m_Dlg.dismiss();
        m_Listener.onSelect(file.getPath(), bLongTap);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = m_Adapter.getItem(position);
        if (name.equals(".."))
            setDir(m_Dir.getParentFile());
        else if (name.endsWith("/"))
            setDir(new File(m_Dir, name));
        else
            select(new File(m_Dir, name), false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String name = m_Adapter.getItem(position);
        if (name.equals("..") || name.endsWith("/"))
            return false;
        select(new File(m_Dir, name), true);
        return true;
    }
}
