/*
 * Keeps a most-recent-first list of SelectFile entries and stores it as one path per line in the
 * app's private file FileList.txt. Load rebuilds the list from that file, Add and SetTop put
 * entries at index 0, and Save writes the paths back in list order, so the order survives
 * restarts.
 */
package com.dorrinix.tcardn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SelectFileList {
    private ArrayList<SelectFile> m_Files;
    private final String m_FileName;
    private Context m_Con;

    SelectFileList(Context con) {
        m_Files = new ArrayList<SelectFile>();
        m_FileName = "FileList.txt";
        m_Con = con;
    }

    /**
     * The list is cleared first, so repeated calls never duplicate entries. Entries failing exists
     * or takeName are dropped and vanish at the next Save. On IOException, such as a missing file,
     * it returns keeping the lines read so far.
     */
    void Load() {
        BufferedReader reader;
        String line;
        try {
            m_Files.clear();
            FileInputStream fin = m_Con.openFileInput(m_FileName);
            reader = new BufferedReader(new InputStreamReader(fin, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                SelectFile sf = new SelectFile(line);
                if (sf.exists() && sf.takeName(m_Con)) {
                    m_Files.add(sf);
                }
            }
            reader.close();
        }
        catch (IOException e) {
            return;
        }
    }
    /**
     * MODE_PRIVATE replaces the whole file; write errors are ignored and the in-memory list is
     * unchanged.
     */
    void Save() {
        try {
            FileOutputStream fout = m_Con.openFileOutput(m_FileName, Context.MODE_PRIVATE);
            BufferedWriter bwr = new BufferedWriter(new OutputStreamWriter(fout));
            for (SelectFile file : m_Files) {
                bwr.write(file.getPath());
                bwr.newLine();
            }
            bwr.close();
        }
        catch (IOException e) {
        }
    }
    /**
     * The name is taken before the extension test, so "data.TSV" is accepted. No duplicate check
     * is made here; IsExist does that.
     */
    boolean Add(String path) {
        SelectFile sf = new SelectFile(path);
        sf.takeName(m_Con);
        if (isCsvExtFile(sf.getName())) {
            // Google Drive 以外の URI はアクセス権限を保持する
            if (sf.isUri() && !sf.isGoogleDrive())
                sf.takePermission(m_Con);
            m_Files.add(0, sf);
            return true;
        }
        return false;
    }
    /**
     * For example, [A,B,C] with index 2 becomes [C,A,B].
     */
    void SetTop(int index) {
        SelectFile sf = m_Files.get(index);
        m_Files.remove(index);
        m_Files.add(0, sf);
    }
    SelectFile Get(int num) {
        return m_Files.get(num);
    }
    String GetName(int num) {
        SelectFile sf = m_Files.get(num);
        return sf.getName();
    }
    int Size() {
        return m_Files.size();
    }
    void Remove(int no) {
        m_Files.remove(no);
    }
    boolean IsExist(String Path) {
        for (SelectFile file : m_Files) {
            if (file.getPath().equals(Path)) {
                return true;
            }
        }
        return false;
    }
    /**
     * The extension is the text after the last dot, lowercased. Without a dot lastIndexOf gives
     * -1, so the whole name is tested and "txt" itself passes.
     */
    static boolean isCsvExtFile(String file) {
        String ext = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("csv") || ext.equals("tcsv") || ext.equals("tsv") || ext.equals("txt");
    }

    /**
     * Returns the live list, so changes made through it reach Save.
     */
    public ArrayList<SelectFile> getList() {
        return m_Files;
    }
}
