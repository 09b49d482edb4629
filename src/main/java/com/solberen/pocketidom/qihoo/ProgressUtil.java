/*
 * Creates, updates and closes cancelable ProgressDialogs, swallowing any UI exception. Each show
 * variant returns null when building or showing the dialog throws. setText and dismiss do nothing
 * on null, so a failed show result can be passed straight to them.
 */
package com.solberen.pocketidom.qihoo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	public static ProgressDialog show(Context ctx, String title, String message){
		ProgressDialog pd = null;
		try{
			pd = new ProgressDialog(ctx);
			pd.setTitle(title);
			pd.setMessage(message);
			pd.setCancelable(true);			
			pd.show();
		}catch(Exception ex){
			ex.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	/**
	 * The title comes from a resource id and the message from ctx.getText; a bad id throws inside
	 * the try, so the method returns null instead of a dialog.
	 */
	public static ProgressDialog show(Context ctx, int titleId, int msgId){
		ProgressDialog pd = null;
		try{
			pd = new ProgressDialog(ctx);
			pd.setTitle(titleId);
			pd.setMessage(ctx.getText(msgId));
			pd.setCancelable(true);
			pd.show();
		}catch(Exception ex){
			ex.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	public static void setText(ProgressDialog pd, String title, String message){
		if(pd == null){
			return;
		}
		if(title != null){
			pd.setTitle(title);
		}
		if(message != null){
			pd.setMessage(message);
		}
	}
	
	public static void dismiss(ProgressDialog pd){
		// Acts only on a dialog still showing with a window, so repeated calls, or calls after the
		// window is gone, are skipped.
		if ( pd != null && pd.isShowing() && pd.getWindow() != null ) {
			try{
				pd.dismiss();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public static ProgressDialog show(Context ctx, int titleId, int msgId, DialogInterface.OnCancelListener cancelListener){
		ProgressDialog pd = null;
		try{
			pd = new ProgressDialog(ctx);
			pd.setTitle(titleId);
			pd.setMessage(ctx.getText(msgId));
			pd.setCancelable(true);
			pd.setOnCancelListener(cancelListener);
			pd.show();
		}catch(Exception ex){
			ex.printStackTrace();
			pd = null;
		}
		return pd;
	}
	
	/**
	 * A null listener, title or message leaves the dialog's current value in place, so one field
	 * can change alone.
	 */
	public static void setText(ProgressDialog pd, String title, String message, DialogInterface.OnCancelListener cancelListener){
		if(pd == null){
			return;
		}
		if(cancelListener != null){
			pd.setOnCancelListener(cancelListener);
		}
		if(title != null){
			pd.setTitle(title);
		}
		if(message != null){
			pd.setMessage(message);
		}
	}
}
