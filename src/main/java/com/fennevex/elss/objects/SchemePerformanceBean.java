/*
 * Holds one row of a scheme's performance: a period and the lump sum and SIP figures for it. All
 * three are unparsed strings passed through plain getters and setters.
 */
package com.fennevex.elss.objects;

public class SchemePerformanceBean {

    private String schemePeriod;
    private String schemeLumpSum;
    private String schemeSIP;

    public String getSchemePeriod() {
        return schemePeriod;
    }

    public void setSchemePeriod(String schemePeriod) {
        this.schemePeriod = schemePeriod;
    }

    public String getSchemeLumpSum() {
        return schemeLumpSum;
    }

    public void setSchemeLumpSum(String schemeLumpSum) {
        this.schemeLumpSum = schemeLumpSum;
    }

    public String getSchemeSIP() {
        return schemeSIP;
    }

    public void setSchemeSIP(String schemeSIP) {
        this.schemeSIP = schemeSIP;
    }

}
