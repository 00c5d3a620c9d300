/*
 * Builds a reusable alert dialog from a title, a message, a button layout and a callback ID, all
 * stored in the fragment's argument bundle by newInstance, so the dialog can be rebuilt after
 * recreation. Pressing OK or YES passes that ID to doCallback, which runs the matching action on
 * the host activity.
 */
package com.dorrinix.tcardn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

//
//TCARD汎用ダイアログ
//
public class TCardDialogFragment extends DialogFragment {
	/**
	 * Button layouts: OK alone, Cancel plus OK, or YES plus No.
	 */
	public static final  int TYPE_OK=0, TYPE_OKCANCEL=1,TYPE_YESNO=2;

	public static TCardDialogFragment newInstance(String title,String mes) {
		return newInstance(title,mes,TYPE_OK,0);
	}
	public static TCardDialogFragment newInstance(String title,String mes,int iType) {
		return newInstance(title,mes,iType,0);
	}
	public static TCardDialogFragment newInstance(String title,String mes,
												  int iType,int callbackId) {
		TCardDialogFragment frag = new TCardDialogFragment();
		Bundle arg = new Bundle();
		arg.putString("title", title);
		arg.putString("mes", mes);
		arg.putInt("type",iType);
		arg.putInt("callback",callbackId);

		frag.setArguments(arg);
		return frag;
	}

	/**
	 * Runs when OK or YES is pressed, and the host must be TCardApp. R.id.edit_add adds a card;
	 * R.id.file_save copies the editor fields and then saves; any other ID, such as the default 0,
	 * does nothing.
	 */
	public void doCallback(int nID){
		TCardApp app=(TCardApp)getActivity();

		//リソースIDのスイッチケース処理が出来ない
		if( nID== R.id.edit_add){
			app.NewCard();
		}else if(nID==R.id.file_save){
			app.getCardEdit().SaveEditControl();
			app.Save();
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String title=getArguments().getString("title");
		String mes=getArguments().getString("mes");
		final int iType=getArguments().getInt("type");
		final int callbackId=getArguments().getInt("callback");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(mes);

		// A type that matches no case gives a dialog with no buttons.
		switch(iType){
		case TYPE_OKCANCEL:
			// There is no break here: OK/Cancel falls through to the TYPE_OK case, which adds the
			// OK button as well.
			builder.setNegativeButton("Cancel", null);   //閉じるだけ
			//OKボタンも付けるため次へ続く
		case TYPE_OK:
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doCallback(callbackId);
				}
			});

			break;
		case TYPE_YESNO:
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doCallback(callbackId);
				}
			});
			builder.setNegativeButton("No", null);   //閉じるだけ
			break;
		}
		return builder.create();
	}
}
