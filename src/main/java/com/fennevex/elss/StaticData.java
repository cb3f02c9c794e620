package com.fennevex.elss;

import com.fennevex.elss.common.Utils;
import com.fennevex.elss.objects.FillComboBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fixed lists for the lumpsum screen's spinners.
 */
public class StaticData {

	/**
	 * Fills Common.amountList with the lumpsum investment amounts, each entry {"data":[amount,
	 * rupee text]} as Common.fillcombo reads it (index 19 is the screen's default). The amounts
	 * are the app's lumpsum list, Utils.getElssLumpsumInvAmntList.
	 */
	public static void getAmount() {
		ArrayList<FillComboBean> amounts = Utils.getElssLumpsumInvAmntList();
		JSONArray amountList = new JSONArray();
		try {
			for (int i = 0; i < amounts.size(); i++) {
				JSONArray data = new JSONArray();
				data.put(0, amounts.get(i).getCode());
				data.put(1, amounts.get(i).getName());
				JSONObject row = new JSONObject();
				row.put("data", data);
				amountList.put(i, row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Common.amountList = amountList;
	}
}
