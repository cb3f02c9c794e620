/*
 * Shows the knowmore_elss layout as a static screen and records its class name in
 * Common.currentActivity once the activity is created.
 */
package com.fennevex.elss;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KnowMoreFragment extends MyFragment { 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.knowmore_elss, container, false);

		return rootView;

	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	
		
		Common.currentActivity = this.getClass().getSimpleName(); 
		 super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Neither MyFragment callback does anything here, so any response or failure passed in is
	 * dropped.
	 */
	@Override
	public void processrequest(String response, String requestfor) { }

	@Override
	public void processFailure(int errorCode) {
		
	}
   
}
