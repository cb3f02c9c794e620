/*
 * Stand-in for the app's server (test side and local runs only): the fund replies (lists, returns,
 * averages, rankings, scheme facts, NAVs, dividends), computed from FundData's NAV series in the
 * shapes the app reads: {"rows":[{"data":[...]}]}, two such objects joined by "----", or the
 * keyed objects of schemeinfo.fin.
 */
package com.fennevex.stubs;

import com.fennevex.stubs.FundData.Fund;
import com.fennevex.stubs.FundData.Scheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class FundReplies {

    private static final String SEPARATOR = "----";

    static JSONObject rows(List<JSONArray> rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONArray data : rows) {
            array.put(new JSONObject().put("data", data));
        }
        return new JSONObject().put("rows", array);
    }

    static JSONArray data(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    /** A reply of one row. */
    static JSONObject row(Object... values) throws JSONException {
        List<JSONArray> list = new ArrayList<>();
        list.add(data(values));
        return rows(list);
    }

    static String percent(Double value) {
        return value == null ? "NA" : String.format(Locale.ROOT, "%.2f", value);
    }

    private static Scheme scheme(String code) {
        Scheme scheme = FundData.SCHEMES.get(code);
        if (scheme == null) {
            throw new IllegalArgumentException("scheme " + code);
        }
        return scheme;
    }

    /** A type-subtype filter: the whole code ("EQUITY-L0006"); null takes all. */
    private static boolean inSubtype(Fund fund, String subtype) {
        return subtype == null || fund.subtype.equals(subtype);
    }

    private static boolean inOption(Scheme scheme, String option) {
        return option == null || "both".equalsIgnoreCase(option) || scheme.dividend == "D".equalsIgnoreCase(option);
    }

    /** {value at END, return %} of a lumpsum or monthly SIP of the amount, or null when too young. */
    private static double[] performance(Fund fund, int months, boolean sip, double amount) {
        if (sip) {
            return FundData.sip(fund, months, amount);
        }
        Double value = FundData.lumpsumValue(fund, months, amount);
        return value == null ? null : new double[]{value, FundData.lumpsumReturn(fund, months)};
    }

    /** {average value, average return} over the funds old enough for the period; zeros when none is. */
    private static double[] average(List<Fund> funds, int months, boolean sip, double amount) {
        double value = 0, ret = 0;
        int count = 0;
        for (Fund fund : funds) {
            double[] result = performance(fund, months, sip, amount);
            if (result != null) {
                value += result[0];
                ret += result[1];
                count++;
            }
        }
        return count == 0 ? new double[]{0, 0} : new double[]{value / count, ret / count};
    }

    /** Rows [schemeCode, schemeName, return or "NA"], best return first, too young ones last. */
    private static String ranked(List<Scheme> schemes, int months, boolean sip) throws JSONException {
        List<Object[]> ranking = new ArrayList<>();
        for (Scheme scheme : schemes) {
            double[] result = performance(scheme.fund, months, sip, 10000);
            ranking.add(new Object[]{scheme, result == null ? null : result[1]});
        }
        ranking.sort(Comparator.comparing((Object[] entry) -> entry[1] == null ? Double.POSITIVE_INFINITY : -(Double) entry[1])
                .thenComparing(entry -> ((Scheme) entry[0]).name));
        List<JSONArray> list = new ArrayList<>();
        for (Object[] entry : ranking) {
            Scheme scheme = (Scheme) entry[0];
            list.add(data(scheme.code, scheme.name, percent((Double) entry[1])));
        }
        return rows(list).toString();
    }

    /** index.fin getMFYearsData schType=ELSS|MF: {"data":[{yearValue, yearName}]}, the years the data spans. */
    static String years(String schType) throws JSONException {
        boolean elss = "ELSS".equalsIgnoreCase(schType);
        long oldest = 0;
        for (Fund fund : FundData.FUND_LIST) {
            if (!elss || FundData.ELSS.equals(fund.subtype)) {
                oldest = Math.max(oldest, ChronoUnit.MONTHS.between(FundData.day(fund.start), FundData.END));
            }
        }
        JSONArray list = new JSONArray();
        for (int year : new int[]{1, 2, 3, 5, 7, 10, 12, 15}) {
            // ELSS periods start at its three-year lock-in.
            if ((!elss || year >= 3) && year * 12 <= oldest) {
                list.put(new JSONObject().put("yearValue", String.valueOf(year)).put("yearName", year + (year == 1 ? " Year" : " Years")));
            }
        }
        list.put(new JSONObject().put("yearValue", "SINCE_INCEPTION").put("yearName", "Since Inception"));
        return new JSONObject().put("data", list).toString();
    }

    private static List<Fund> funds(String subtype, List<String> amcs) {
        List<Fund> list = new ArrayList<>();
        for (Fund fund : FundData.FUND_LIST) {
            if (inSubtype(fund, subtype) && (amcs.isEmpty() || amcs.contains(fund.amc))) {
                list.add(fund);
            }
        }
        return list;
    }

    private static List<Scheme> schemes(String subtype, List<String> amcs, String option) {
        List<Scheme> list = new ArrayList<>();
        for (Scheme scheme : FundData.SCHEMES.values()) {
            if (inSubtype(scheme.fund, subtype) && (amcs.isEmpty() || amcs.contains(scheme.fund.amc)) && inOption(scheme, option)) {
                list.add(scheme);
            }
        }
        return list;
    }

    private static List<String> amcFilter(String amcCode) {
        List<String> list = new ArrayList<>();
        if (amcCode != null && !"NA".equals(amcCode)) {
            list.add(amcCode);
        }
        return list;
    }

    /** lumpsumperformance.fin getAmountandReturn: ELSS average rows[0].data = [amount, return, asOnDate]. */
    static String elssAmountAndReturn(BackendServer.Params p) throws JSONException {
        boolean sip = "SIP".equalsIgnoreCase(p.get("peersetAvgRetFor"));
        double[] avg = average(funds(FundData.ELSS, new ArrayList<>()), FundData.months(p.need("invstperiod")), sip,
                p.number("invstamnt"));
        return row(String.valueOf(Math.round(avg[0])), percent(avg[1]), FundData.asOnDate()).toString();
    }

    /** lumpsumperformance.fin getBestPerfSchemes: ELSS growth schemes of the AMC (NA: all), ranked. */
    static String elssBest(BackendServer.Params p) throws JSONException {
        return ranked(schemes(FundData.ELSS, amcFilter(p.get("amccode")), "G"), FundData.months(p.need("investmentperiod")),
                "SIP".equalsIgnoreCase(p.get("performanceFor")));
    }

    /** mfschemeperformance.fin getAmcList: rows [amcCode, amcName]. */
    static String amcList() throws JSONException {
        List<JSONArray> list = new ArrayList<>();
        for (String[] amc : FundData.AMCS) {
            list.add(data(amc[0], amc[1]));
        }
        return rows(list).toString();
    }

    /** mfschemeperformance.fin getSchemeList amcCode (repeated), schType, schOption: rows [code, name]. */
    static String schemeList(BackendServer.Params p) throws JSONException {
        List<Scheme> found = schemes(p.get("schType"), p.all("amcCode"), p.get("schOption"));
        found.sort(Comparator.comparing(scheme -> scheme.name));
        List<JSONArray> list = new ArrayList<>();
        for (Scheme scheme : found) {
            list.add(data(scheme.code, scheme.name));
        }
        return rows(list).toString();
    }

    /**
     * mfschemeperformance.fin getAvgReturnAmount: rows[0].data = [return, amount, asOnDate] for Rs 1 lakh
     * lumpsum or Rs 10,000 monthly SIP; of the chosen scheme, else averaged over the growth schemes of the
     * subtype (schemeSubType is the part after "-") and AMCs. A category "since inception" is 5 years.
     */
    static String avgReturnAmount(BackendServer.Params p) throws JSONException {
        boolean sip = "sip".equalsIgnoreCase(p.get("performanceFor"));
        int months = FundData.months(p.need("invPeriod"));
        List<Fund> funds = new ArrayList<>();
        for (String code : p.all("schemeCode")) {
            funds.add(scheme(code).fund);
        }
        if (funds.isEmpty()) {
            String subtype = p.get("schemeSubType");
            for (Fund fund : funds(null, p.all("amcCode"))) {
                if (subtype == null || fund.subtype.endsWith("-" + subtype)) {
                    funds.add(fund);
                }
            }
            months = months < 0 ? 60 : months;
        }
        double[] avg = average(funds, months, sip, sip ? 10000 : 100000);
        return row(percent(avg[1]), String.valueOf(Math.round(avg[0])), FundData.asOnDate()).toString();
    }

    /**
     * mfschemeperformance.fin getBestPerfSchemes: two or more schemeCode are ranked among themselves;
     * otherwise the schemes of schemeTypeSubtype, the AMCs (cCode) and schemeOption.
     */
    static String mfBest(BackendServer.Params p) throws JSONException {
        List<Scheme> list = new ArrayList<>();
        List<String> codes = p.all("schemeCode");
        if (codes.size() > 1) {
            for (String code : codes) {
                list.add(scheme(code));
            }
        } else {
            list = schemes(p.get("schemeTypeSubtype"), p.all("cCode"), p.get("schemeOption"));
        }
        return ranked(list, FundData.months(p.need("invPeriod")), "sip".equalsIgnoreCase(p.get("performanceFor")));
    }

    /** schemeinfo.fin getAmcList: AMCs with ELSS schemes [code, name] ---- ELSS schemes [amcCode, code, name]. */
    static String elssAmcsAndSchemes() throws JSONException {
        List<Scheme> elss = schemes(FundData.ELSS, new ArrayList<>(), null);
        List<JSONArray> amcs = new ArrayList<>(), schemes = new ArrayList<>();
        for (String[] amc : FundData.AMCS) {
            if (elss.stream().anyMatch(scheme -> scheme.fund.amc.equals(amc[0]))) {
                amcs.add(data(amc[0], amc[1]));
            }
        }
        for (Scheme scheme : elss) {
            schemes.add(data(scheme.fund.amc, scheme.code, scheme.name));
        }
        return rows(amcs) + SEPARATOR + rows(schemes);
    }

    private static String options(Fund fund) {
        return fund.options.contains("D") ? "Growth, Dividend" : "Growth";
    }

    private static String lumpsum(Fund fund, int months) {
        return percent(FundData.lumpsumReturn(fund, months));
    }

    private static String sip(Fund fund, int months) {
        double[] result = FundData.sip(fund, months, 10000);
        return percent(result == null ? null : result[1]);
    }

    /**
     * schemeinfo.fin getschemeInfoList schemecode: rows[0].data = [NAV (date), min investment, additional,
     * options, exit load, inception, benchmark, "manager;detail____...", assets, expense ratio] ----
     * rows[0].data = lumpsum 3/5/7/10 years/since inception, then SIP the same.
     */
    static String schemeInfoList(String code) throws JSONException {
        Scheme scheme = scheme(code);
        Fund f = scheme.fund;
        StringBuilder managers = new StringBuilder();
        for (String[] manager : f.managers) {
            managers.append(managers.length() > 0 ? "____" : "").append(manager[0]).append(';')
                    .append(manager[1]).append(", ").append(manager[2]).append(" experience");
        }
        JSONObject facts = row(FundData.nav(scheme.nav(FundData.last())) + " (" + FundData.asOnDate() + ")", f.minInv,
                f.addInv, options(f), f.exitLoad, FundData.date(f.start), f.benchmark, managers.toString(),
                f.aum + " Cr", f.expenseRatio + "%");
        JSONObject returns = row(lumpsum(f, 36), lumpsum(f, 60), lumpsum(f, 84), lumpsum(f, 120), lumpsum(f, -1),
                sip(f, 36), sip(f, 60), sip(f, 84), sip(f, 120), sip(f, -1));
        return facts + SEPARATOR + returns;
    }

    /** schemeinfo.fin getSchemeSnapshot schcode: {"date":[{"PMONTH": month of the figures}]}. */
    static String snapshot(String code) throws JSONException {
        scheme(code);
        return new JSONObject().put("date", new JSONArray().put(new JSONObject().put("PMONTH", FundData.asOnMonth()))).toString();
    }

    /** schemeinfo.fin getInvestmentInfo scheme: {FundMngrInfo:{fundMgrInfo0:[...]}, InvestmentInfo:{InvestmentInfo0:[{...}]}}. */
    static String investmentInfo(String code) throws JSONException {
        Scheme scheme = scheme(code);
        Fund f = scheme.fund;
        JSONArray managers = new JSONArray();
        for (String[] manager : f.managers) {
            managers.put(new JSONObject().put("FUNDMANAGER_NAME", manager[0]).put("FUNDMANAGER_EDUCATION", manager[1])
                    .put("FUNDMANAGER_EXPERIENCE", manager[2]));
        }
        JSONObject info = new JSONObject().put("NAV", FundData.nav(scheme.nav(FundData.last())))
                .put("NAVDATE", FundData.asOnDate()).put("INITPURAMT", f.minInv).put("MINPURAMT", f.addInv)
                .put("OPT", options(f)).put("EXITLOAD", f.exitLoad).put("INC_DATE", FundData.date(f.start))
                .put("INDNAME", f.benchmark).put("AUM", f.aum).put("EXP_RATIO", f.expenseRatio + "%");
        return new JSONObject().put("FundMngrInfo", new JSONObject().put("fundMgrInfo0", managers))
                .put("InvestmentInfo", new JSONObject().put("InvestmentInfo0", new JSONArray().put(info))).toString();
    }

    /**
     * schemeinfo.fin sipSchemeWiseReturn cmb_scheme: {schemePerformanceResult:{SchemePerformance:[{period,
     * scheme}]}, sipSchemeWiseReturnResult:{getSchemeWise:[{SIPPerformance:[{period, scheme}]}]}}.
     */
    static String schemeWiseReturn(String code) throws JSONException {
        Fund f = scheme(code).fund;
        JSONArray lumpsum = new JSONArray(), sip = new JSONArray();
        for (int years : new int[]{1, 3, 5, 7, 10, -1}) {
            String period = years < 0 ? "Since Inception" : years + (years == 1 ? " Year" : " Years");
            int months = years < 0 ? -1 : years * 12;
            lumpsum.put(new JSONObject().put("period", period).put("scheme", lumpsum(f, months)));
            sip.put(new JSONObject().put("period", period).put("scheme", sip(f, months)));
        }
        return new JSONObject()
                .put("schemePerformanceResult", new JSONObject().put("SchemePerformance", lumpsum))
                .put("sipSchemeWiseReturnResult", new JSONObject().put("getSchemeWise",
                        new JSONArray().put(new JSONObject().put("SIPPerformance", sip)))).toString();
    }

    /** schemenavdetails.fin getSchemeTypeSubtype: rows [code, name]. */
    static String typeSubtypes() throws JSONException {
        List<JSONArray> list = new ArrayList<>();
        for (String[] subtype : FundData.SUBTYPES) {
            list.add(data(subtype[0], subtype[1]));
        }
        return rows(list).toString();
    }

    /** schemenavdetails.fin getNavDetails: rows[0].data = [navDate, nav], the last NAV on or before asOnDate. */
    static String navDetails(String code, String asOnDate) throws JSONException {
        Scheme scheme = scheme(code);
        int i = FundData.index(LocalDate.parse(asOnDate, FundData.DMY));
        List<JSONArray> list = new ArrayList<>();
        if (i >= scheme.fund.start) {
            list.add(data(FundData.date(i), FundData.nav(scheme.nav(i))));
        }
        return rows(list).toString();
    }

    /** schemenavdetails.fin getDividendDetails: rows [date, dividend per unit, ex-dividend NAV], newest first. */
    static String dividends(String code) throws JSONException {
        Scheme scheme = scheme(code);
        List<JSONArray> list = new ArrayList<>();
        if (scheme.dividend) {
            for (String[] dividend : scheme.fund.dividends) {
                list.add(data((Object[]) dividend));
            }
        }
        return rows(list).toString();
    }

    private FundReplies() {
    }
}
