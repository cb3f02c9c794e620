/*
 * Holds one entry of a combo list: a code, a display name and a scheme code, each stored and read
 * through plain accessors with no checks or defaults.
 */
package com.fennevex.elss.objects;

public class FillComboBean {

    private String code;
    private String name;
    private String schemeCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

}
