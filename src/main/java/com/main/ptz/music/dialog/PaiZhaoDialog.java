/*
 * Three-button menu dialog. The paiZhao and xiangCe buttons each call their abstract hook and then
 * cancel the dialog, and the cancel button only cancels it.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.main.ptz.R;
import com.main.ptz.base.view.MyButton;

public abstract class PaiZhaoDialog extends Dialog
{
	private MyButton mCancelButton;
	private MyButton mPaiZhaoButton;
	private MyButton mXiangCeButton;

	public PaiZhaoDialog(Context context,int theme)
	{
		super(context,theme);
		setContentView(R.layout.dialog_paizhao);
		this.setCancelable(true);//点其他自动消失
		// Buttons are looked up only after setContentView, which must come first.
		mCancelButton = (MyButton)findViewById(R.id.menu_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				cancel();
			}
		});
		mPaiZhaoButton = (MyButton)findViewById(R.id.menu_paizhao_button);
		mPaiZhaoButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				paiZhao();
				cancel();
			}
		});
		mXiangCeButton = (MyButton)findViewById(R.id.menu_xiangche_button);
		mXiangCeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				xiangCe();
				cancel();
			}
		});
	}
	public abstract void paiZhao();
	public abstract void xiangCe();

}
