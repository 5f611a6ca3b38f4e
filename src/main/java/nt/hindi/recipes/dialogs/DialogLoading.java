/*
 * Progress dialog whose content is the dialog_progress layout, with a text view for the message
 * and typeface.
 */
package nt.hindi.recipes.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import nt.hindi.recipes.R;

public class DialogLoading extends ProgressDialog
{
	private TextView loading_msg;

	public DialogLoading(Context context)
	{
		super(context);
	}

	/**
	 * loading_msg is found only in onCreate, so call this and setMesssage after show.
	 */
	public void setTypeface(Typeface tf)
	{
		loading_msg.setTypeface(tf);
	}

	public void setMesssage(String message)
	{
		loading_msg.setText("" + message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		loading_msg = (TextView) findViewById(R.id.loading_msg);
	}

	@Override
	public void show()
	{
		super.show();
	}

}
