/*
 * Builds the dialogs the activities use: an alert builder with the alert icon, message and title
 * that the caller must still show, and a progress dialog that is shown immediately and cannot be
 * cancelled.
 */
package com.lorlevio.mesmerizelib.activities.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lorlevio.mesmerizelib.R;

public class DialogFactory {

	public static AlertDialog.Builder CreateAlertBox(Context context, String msg, String title){
		
 		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
 		
 		alertbox.setIcon(R.drawable.alert);
        alertbox.setMessage(msg);
        alertbox.setTitle(title);

        return alertbox;
	}
	
	public static ProgressDialog CreateProgressDialog(Context context, String title, String message){
		ProgressDialog dlgProgress=ProgressDialog.show(context,title, message); 
		dlgProgress.setCancelable(false);
		
		return dlgProgress;
	}
	
}
