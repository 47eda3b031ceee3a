/*
 * Click listener that reads the TagBean stored under IAdapter.TAG_KEY on the clicked view and
 * forwards its position, click type and adapter view id to IAdapterClick.
 */
package com.rl01.lib.base.adapter;

import android.view.View;

import com.rl01.lib.base.utils.logger;

public class AdapterItemClicker implements View.OnClickListener {
	IAdapterClick  clicker;
	public AdapterItemClicker(IAdapterClick clicker){
		this.clicker = clicker;
	}

	@Override
	public void onClick(View v) {
		if(clicker!=null){
			Object obj = v.getTag(IAdapter.TAG_KEY);
			if(obj!=null){
				// Assumes anything stored under TAG_KEY is a TagBean.
				TagBean bean = (TagBean) obj ;
				clicker.onAdapterViewClick(v, bean.position, bean.clickType, bean.adapterViewId);
			}else{
				logger.e("error error error");
			}
		}
	}

}
