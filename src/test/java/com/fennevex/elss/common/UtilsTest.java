/*
 * Checks two Utils helpers with fixed inputs: parseResponse splits a reply on the four-dash
 * separator into one JSONObject per part, in order, and toIndianFormat groups the whole-number
 * part as the last three digits followed by pairs.
 */
package com.fennevex.elss.common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void parseResponseGivesOneJsonObjectPerPartSplitOnSeparator() throws Exception {
        ArrayList<Object> single = Utils.parseResponse("{\"rows\":[{\"data\":[\"1\",\"A\"]}]}");
        assertEquals(1, single.size());
        assertEquals("A", ((JSONObject) single.get(0)).getJSONArray("rows").getJSONObject(0).getJSONArray("data").getString(1));

        // Two parts joined by ---- come back as two objects, the fund-house row first and the
        // scheme row second.
        ArrayList<Object> parts = Utils.parseResponse("{\"rows\":[{\"data\":[\"101\",\"Fund House\"]}]}----{\"rows\":[{\"data\":[\"101\",\"S1\",\"Scheme\"]}]}");
        assertEquals(2, parts.size());
        assertEquals("Fund House", ((JSONObject) parts.get(0)).getJSONArray("rows").getJSONObject(0).getJSONArray("data").getString(1));
        assertEquals("Scheme", ((JSONObject) parts.get(1)).getJSONArray("rows").getJSONObject(0).getJSONArray("data").getString(2));
    }

    @Test
    public void indianFormatsGroupLastThreeDigitsThenPairs() {
        assertEquals("999", Utils.toIndianFormat("999"));
        assertEquals("1,000", Utils.toIndianFormat("1000"));
        assertEquals("1,50,000", Utils.toIndianFormat("150000"));
        assertEquals("12,34,56,789", Utils.toIndianFormat("123456789"));
        assertEquals("1,23,456.78", Utils.toIndianFormat("123456.78"));
        // A zero fraction is dropped, and the exponent form 1.2345678E7 is expanded to 12345678
        // before grouping.
        assertEquals("12,345", Utils.toIndianFormat("12345.0"));
        assertEquals("1,23,45,678", Utils.toIndianFormat("1.2345678E7"));
        // The minus sign stays in front of the grouped digits, an already grouped 1,50,000 comes
        // back unchanged, and a non-number such as NA passes through as is.
        assertEquals("-5,000", Utils.toIndianFormat("-5000"));
        assertEquals("1,50,000", Utils.toIndianFormat("1,50,000"));
        assertEquals("NA", Utils.toIndianFormat("NA"));
        // The rupee form is the same grouping with a ₹ prefix and a /- suffix.
        assertEquals("₹ 1,50,000 /-", Utils.toIndianRupeeFormat("150000"));
    }
}
