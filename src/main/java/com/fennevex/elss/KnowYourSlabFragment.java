/*
 * Shows the elss_knowurslab layout, which the home screen's fourth button opens on the back stack,
 * and records its class name in Common.currentActivity.
 */
package com.fennevex.elss;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KnowYourSlabFragment extends MyFragment { 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.elss_knowurslab, container, false);

		return rootView;

	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		
		Common.currentActivity = this.getClass().getSimpleName(); 
		 super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Both MyFragment callbacks are empty, so responses and error codes are ignored.
	 */
	@Override
	public void processrequest(String response, String requestfor) { }

	@Override
	public void processFailure(int errorCode) {
		
	}
 
}
