/*
 * Shows a notification's content in an untitled activity. It reads the notification id and a JSON
 * array string from the intent extras. When element 2 is "justNotify", it shows element 3 as the
 * message with OK and Cancel buttons. Both buttons end in exit, which resets the shared
 * notification state in CommonUtilities, finishes the activity and cancels the notification with
 * the same id; OK opens MainActivity first.
 */
package com.fennevex.elss;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennevex.commonUtilities.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONException;

public class DialogBox extends Activity implements View.OnClickListener{
	TextView myText,description, time, txtLbl_t, txtLbl,txtLbl_m;
	Button btnOk,btnClear;
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras();
		// getInt falls back to 0 when the extra is missing, and exit then cancels notification 0.
		id = bundle.getInt("id");
		String type = bundle.getString("notificationSubText");
		CommonUtilities.myLog("Edesk", "type :"+ type);
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(type);
			
			type = jsonArray.getString(2);
			CommonUtilities.myLog("Edesk", "type :"+ type);
			// For any other type, or if the extra is not a JSON array, no layout is set and no
			// button listeners are registered.
			if ("justNotify".equals(type)) {
				setContentView(R.layout.dialogbox2);
				btnOk = (Button)findViewById(R.id.btn_ok);
				btnClear = (Button)findViewById(R.id.button_Cancel);
				
				TextView txtNotifMsg =(TextView)findViewById(R.id.txtNotifMsg);
				txtNotifMsg.setText(jsonArray.getString(3));
				btnOk.setOnClickListener(this);
				btnClear.setOnClickListener(this);
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		CommonUtilities.myLog("", "---------------------  End --------------------");
	}
     /**
      * finish runs before the resets, but the activity only closes after this method returns, so
      * the remaining lines still run.
      */
     protected void exit() {
    	 CommonUtilities.count = 0;
    		finish();
    		CommonUtilities.notifyMsg = "";
    		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	nMgr.cancel(id);
	    	CommonUtilities.myLog("id", ""+ id);
	}
    
	
	
 

	@Override
	public void onClick(View v) {
		Intent i;
		
		// OK starts MainActivity before exit, so the app opens as the notification is cleared. Any
		// other view id is treated like Cancel.
		switch (v.getId()) {
	    case R.id.btn_ok:
	    	i = new Intent(this,MainActivity.class);
			startActivity(i);	
	    	exit();
	        break;
        case R.id.button_Cancel:
        	CommonUtilities.myLog("id", ""+ id);
	       
	    	exit();
	        break;
	    default:
	    	exit();
	        break;
	}	
}

}
