/*
 * Carries one dividend history record as three strings (a dividend date, a dividend per-unit value
 * and a nav), kept exactly as set, with no parsing or validation.
 */
package com.fennevex.elss.objects;

public class MFDividendHistoryBean {

    private String divDate;
    private String divUnit;
    private String nav;

    public String getDivDate() {
        return divDate;
    }

    public void setDivDate(String divDate) {
        this.divDate = divDate;
    }

    public String getDivUnit() {
        return divUnit;
    }

    public void setDivUnit(String divUnit) {
        this.divUnit = divUnit;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

}
