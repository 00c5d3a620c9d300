/*
 * Keeps a most-recent-first list of card files and stores it as one path per line in the app's
 * private FileList.txt. Load replaces the list from that file and keeps only paths that still
 * exist. Save overwrites the file with the current list. Add and SetTop both put an entry at index
 * 0. Read and write errors are silently ignored, so the list stays as far as it got.
 */
package com.dorrinix.tcardn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

// ファイルリストを管理する
public class TCardFileList {

	ArrayList<File>		 	m_Files = new ArrayList<File>();  	// ファイルリスト
  final String m_FileName = "FileList.txt";

	Context m_Con;
	
	TCardFileList(Context con) {
		super();
		m_Con = con;
	}
	// ファイルリストを読み込む
	void Load() {
		
		try {
			// The list is cleared before the file is opened, so a missing file leaves it empty.
			m_Files.clear();
			
			FileInputStream in = m_Con.openFileInput( m_FileName);
			// 取得したファイル入力ストリームをバッファリング
			BufferedReader reader;
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));		// 読み込みバッファーの作成
			// テキスト読み込み
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {

				// ファイルが存在するならファイルリストに追加する
				File f = new File(line);
				if (f.exists())
					m_Files.add(f);

			}
			// ストリームを閉じる
			reader.close();						
			
		} catch (IOException e) {
		}
	}

	// ファイルリストを保存する
	void Save() {
		try {

			// ファイルリストをアウトストリーム出力する
			FileOutputStream out = null;
			out = m_Con.openFileOutput( m_FileName, Context.MODE_PRIVATE);

			// ファイルストリームをバッファリング
			BufferedWriter writer;

			writer = new BufferedWriter(new OutputStreamWriter(out));

			for (File file : m_Files) {
				// テキスト書き込み
				writer.write(file.getPath());
				writer.newLine();
			}
			writer.flush();
			// ストリームを閉じる
			writer.close();
		} catch (IOException e) {
		}
	}

	// ファイルアイテムを追加する
	void Add(String path) {
		// No duplicate check is made here. IsExist can be called first.
		m_Files.add(0, new File(path));
	}
	// ファイルアイテムをトップレベルに上げる
	void SetTop(int pos) {
		// Moves an entry to the front. With [a, b, c], SetTop(2) gives [c, a, b].
		File f = m_Files.get(pos);
		m_Files.remove(pos);
		m_Files.add(0, f);
	}
	// ファイルアイテムを取得する
	File Get(int pos) {
		return m_Files.get(pos);
	}
	// ファイル名を取得する
	String GetName(int pos) {
		return m_Files.get(pos).getName();
	}
	// ファイル数を取得する
	int Size() {
		return m_Files.size();
	}
	// 指定したファイルを削除する
	void Remove(int pos) {
		m_Files.remove(pos);
	}
	// ファイルが存在するか？
	boolean IsExist(String path) {

		for (File file : m_Files) {
			// Compares each entry's absolute path with the argument as exact strings.
			if( file.getAbsolutePath().equals(path))
			    return true;
		}
		return false;
	}
}
