/*
 * Holds one scheme's code, name and return value as strings. They are set and read through plain
 * getters and setters, with no check or conversion.
 */
package com.fennevex.elss.objects;

public class BestPrefrenceSchemesBean {

    private String schemeCode;
    private String schemeName;
    /**
     * Kept as text, so the caller parses any number.
     */
    private String returnValue;

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

}
