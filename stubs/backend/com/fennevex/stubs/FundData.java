/*
 * Stand-in for the app's server (test side and local runs only; no real fund data).
 * The data set it ships: fund houses, type-subtypes, funds with growth/dividend options, a daily
 * NAV series generated per fund from its drift, volatility and seed, yearly dividends of the
 * dividend options, and the return arithmetic over the series (CAGR, SIP value and XIRR).
 */
package com.fennevex.stubs;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class FundData {

    /** Last NAV date of the data set; every "as on" figure is taken on it. */
    static final LocalDate END = LocalDate.of(2026, 11, 30);
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
    static final String ELSS = "EQUITY-L0005";

    static final String[][] AMCS = {
            {"AMC01", "Aravali Mutual Fund"}, {"AMC02", "Bluepeak Mutual Fund"},
            {"AMC03", "Coralbay Mutual Fund"}, {"AMC04", "Deccan Crest Mutual Fund"}};

    static final String[][] SUBTYPES = {
            {"DEBT-L0011", "Debt - Liquid"}, {"EQUITY-L0003", "Equity - Mid Cap"},
            {ELSS, "Equity - ELSS"}, {"EQUITY-L0006", "Equity - Large Cap"},
            {"HYBRID-L0021", "Hybrid - Aggressive"}};

    /**
     * id|amc|name|type-subtype|inception|options|drift|volatility|seed|min investment|additional
     * investment|exit load|benchmark|assets (Cr)|expense ratio|managers (name;education;experience,
     * joined by ____). 104 and 108 are young: no 3-year and no 5-year figures respectively.
     */
    private static final String[] FUNDS = {
            "101|AMC01|Aravali Tax Saver Fund|EQUITY-L0005|2008-01-15|GD|0.14|0.18|215|500|500|Nil (3-year lock-in)|Broad Market 500 TRI|2890.45|1.92|Meera Joshi;MBA (Finance);18 years____Karan Shah;CFA;9 years",
            "102|AMC02|Bluepeak Long Term Equity Fund|EQUITY-L0005|2009-06-01|GD|0.13|0.17|35|500|500|Nil (3-year lock-in)|Broad Market 500 TRI|4120.10|1.78|Anil Verma;CA, CFA;21 years",
            "103|AMC03|Coralbay Tax Advantage Fund|EQUITY-L0005|2012-03-01|GD|0.15|0.19|118|500|500|Nil (3-year lock-in)|Broad Market 200 TRI|1575.80|2.05|Priya Nair;PGDM;14 years____Rohit Das;B.Tech, MBA;7 years",
            "104|AMC04|Deccan Crest ELSS Tax Saver Fund|EQUITY-L0005|2024-02-01|G|0.12|0.16|12|500|500|Nil (3-year lock-in)|Broad Market 500 TRI|312.60|2.25|Sunil Rao;MBA;11 years",
            "105|AMC01|Aravali Bluechip Fund|EQUITY-L0006|2010-04-01|GD|0.12|0.15|18|1000|500|1% if redeemed within 1 year|Large Cap 100 TRI|6530.25|1.65|Meera Joshi;MBA (Finance);18 years",
            "106|AMC02|Bluepeak Large Cap Fund|EQUITY-L0006|2015-09-01|G|0.11|0.15|42|1000|1000|1% if redeemed within 1 year|Large Cap 100 TRI|3310.00|1.70|Neha Kapoor;CFA;12 years",
            "107|AMC03|Coralbay Midcap Opportunities Fund|EQUITY-L0003|2013-01-01|GD|0.17|0.22|288|1000|1000|1% if redeemed within 1 year|Midcap 150 TRI|2245.35|1.98|Rohit Das;B.Tech, MBA;7 years",
            "108|AMC04|Deccan Crest Emerging Equity Fund|EQUITY-L0003|2022-08-01|G|0.16|0.21|29|1000|1000|1% if redeemed within 1 year|Midcap 150 TRI|540.75|2.15|Sunil Rao;MBA;11 years",
            "109|AMC01|Aravali Liquid Fund|DEBT-L0011|2011-01-03|G|0.065|0.004|1|5000|1000|Nil after 7 days|Liquid Debt Index|8720.90|0.25|Kavita Iyer;M.Com, FRM;15 years",
            "110|AMC02|Bluepeak Balanced Advantage Fund|HYBRID-L0021|2016-05-02|GD|0.10|0.10|6|1000|1000|1% if redeemed within 1 year|Hybrid 65:35 Index|2980.40|1.80|Anil Verma;CA, CFA;21 years"};

    /** One fund; both its options share the portfolio, so returns come from the growth series. */
    static final class Fund {
        String id, amc, name, subtype, options, exitLoad, benchmark, aum, expenseRatio, minInv, addInv;
        String[][] managers;
        LocalDate inception;
        int start;
        double[] growth, dividendNav;
        final List<String[]> dividends = new ArrayList<>();
    }

    /** A scheme code: one option of a fund. */
    static final class Scheme {
        final Fund fund;
        final boolean dividend;
        final String code, name;

        Scheme(Fund fund, boolean dividend) {
            this.fund = fund;
            this.dividend = dividend;
            this.code = fund.id + (dividend ? "2" : "1");
            this.name = fund.name + (dividend ? " - Dividend" : " - Growth");
        }

        double nav(int i) {
            return dividend ? fund.dividendNav[i] : fund.growth[i];
        }
    }

    /** Weekdays from 2008-01-01 to END, as epoch days. */
    static final int[] DAY;
    static final List<Fund> FUND_LIST = new ArrayList<>();
    static final Map<String, Scheme> SCHEMES = new LinkedHashMap<>();

    static {
        LocalDate first = LocalDate.of(2008, 1, 1);
        List<Integer> days = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(END); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add((int) d.toEpochDay());
            }
        }
        DAY = days.stream().mapToInt(Integer::intValue).toArray();
        for (String line : FUNDS) {
            Fund f = build(line.split("\\|"));
            FUND_LIST.add(f);
            for (char option : f.options.toCharArray()) {
                Scheme s = new Scheme(f, option == 'D');
                SCHEMES.put(s.code, s);
            }
        }
    }

    private static Fund build(String[] c) {
        Fund f = new Fund();
        f.id = c[0];
        f.amc = c[1];
        f.name = c[2];
        f.subtype = c[3];
        f.inception = LocalDate.parse(c[4]);
        f.options = c[5];
        double mu = Double.parseDouble(c[6]), sigma = Double.parseDouble(c[7]);
        int seed = Integer.parseInt(c[8]);
        f.minInv = c[9];
        f.addInv = c[10];
        f.exitLoad = c[11];
        f.benchmark = c[12];
        f.aum = c[13];
        f.expenseRatio = c[14];
        String[] people = c[15].split("____");
        f.managers = new String[people.length][];
        for (int i = 0; i < people.length; i++) {
            f.managers[i] = people[i].split(";");
        }
        // NAV starts at 10: a random walk with the fund's drift and volatility, plus a slow cycle.
        f.start = index(f.inception.minusDays(1)) + 1;
        f.growth = new double[DAY.length];
        Random random = new Random(seed);
        double walk = 0;
        for (int i = f.start; i < DAY.length; i++) {
            if (i > f.start) {
                double dt = (DAY[i] - DAY[i - 1]) / 365.0;
                walk += (mu - sigma * sigma / 2) * dt + sigma * Math.sqrt(dt) * random.nextGaussian();
            }
            double t = (DAY[i] - DAY[f.start]) / 365.0;
            double cycle = sigma / 2 * (Math.sin(2 * Math.PI * t / 3.5 + seed) - Math.sin(seed));
            f.growth[i] = round(10 * Math.exp(walk + cycle), 4);
        }
        if (f.options.contains("D")) {
            // Each March, from the second year on, the dividend option pays 5% of its NAV; its NAV
            // is the growth NAV scaled down by every payout so far (ex-dividend from that day).
            f.dividendNav = new double[DAY.length];
            double factor = 1;
            int paid = f.start;
            for (int year = f.inception.getYear() + 1; year <= END.getYear(); year++) {
                int day = index(LocalDate.of(year, 3, 31));
                if (day <= f.start + 250) {
                    continue;
                }
                for (; paid < day; paid++) {
                    f.dividendNav[paid] = round(f.growth[paid] * factor, 4);
                }
                double before = f.growth[day] * factor;
                double perUnit = round(before * 0.05, 2);
                factor *= 1 - perUnit / before;
                f.dividendNav[day] = round(f.growth[day] * factor, 4);
                f.dividends.add(0, new String[]{date(day), String.format(Locale.ROOT, "%.2f", perUnit), nav(f.dividendNav[day])});
            }
            for (; paid < DAY.length; paid++) {
                f.dividendNav[paid] = round(f.growth[paid] * factor, 4);
            }
        }
        return f;
    }

    static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /** Index of the last NAV day on or before the date, -1 when there is none. */
    static int index(LocalDate date) {
        long key = date.toEpochDay();
        int lo = 0, hi = DAY.length - 1, found = -1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (DAY[mid] <= key) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    static LocalDate day(int i) {
        return LocalDate.ofEpochDay(DAY[i]);
    }

    static String date(int i) {
        return day(i).format(DMY);
    }

    static String nav(double nav) {
        return String.format(Locale.ROOT, "%.4f", nav);
    }

    static int last() {
        return DAY.length - 1;
    }

    /** A period code in months: "3" is years, SINCE_INCEPTION is -1. */
    static int months(String period) {
        if ("SINCE_INCEPTION".equals(period)) {
            return -1;
        }
        int months = 12 * Integer.parseInt(period);
        if (months < 1) {
            throw new IllegalArgumentException("period " + period);
        }
        return months;
    }

    /** First NAV index of the period ending at END, -1 when the fund is younger than the period. */
    static int startIndex(Fund f, int months) {
        if (months < 0) {
            return f.start;
        }
        int i = index(END.minusMonths(months));
        return i >= f.start ? i : -1;
    }

    /** Lumpsum return in % (CAGR for a year or more, absolute below), or null when too young. */
    static Double lumpsumReturn(Fund f, int months) {
        int s = startIndex(f, months);
        if (s < 0) {
            return null;
        }
        double years = (DAY[last()] - DAY[s]) / 365.0, ratio = f.growth[last()] / f.growth[s];
        return 100 * (years >= 1 ? Math.pow(ratio, 1 / years) - 1 : ratio - 1);
    }

    /** What a lumpsum amount invested at the period start is worth at END, or null. */
    static Double lumpsumValue(Fund f, int months, double amount) {
        int s = startIndex(f, months);
        return s < 0 ? null : amount * f.growth[last()] / f.growth[s];
    }

    /**
     * A monthly SIP of the amount from the period start until before END: {value at END, XIRR in
     * %}, or null when the fund is too young. Each instalment buys at the NAV on or before its date.
     */
    static double[] sip(Fund f, int months, double amount) {
        int s = startIndex(f, months);
        if (s < 0) {
            return null;
        }
        LocalDate first = months < 0 ? day(f.start) : END.minusMonths(months);
        List<Double> times = new ArrayList<>();
        double units = 0;
        for (LocalDate d = first; d.isBefore(END); d = first.plusMonths(times.size())) {
            units += amount / f.growth[Math.max(index(d), f.start)];
            times.add((d.toEpochDay() - first.toEpochDay()) / 365.0);
        }
        double value = units * f.growth[last()], end = (END.toEpochDay() - first.toEpochDay()) / 365.0;
        // XIRR: the rate whose discounted instalments equal the discounted final value.
        double lo = -0.99, hi = 10;
        for (int iteration = 0; iteration < 200; iteration++) {
            double rate = (lo + hi) / 2, npv = value / Math.pow(1 + rate, end);
            for (double t : times) {
                npv -= amount / Math.pow(1 + rate, t);
            }
            if (npv > 0) {
                lo = rate;
            } else {
                hi = rate;
            }
        }
        return new double[]{value, 100 * (lo + hi) / 2};
    }

    static String asOnDate() {
        return END.format(DMY);
    }

    static String asOnMonth() {
        return END.format(MONTH);
    }

    static String facts() {
        return "Tracking " + AMCS.length + " fund houses and " + SCHEMES.size() + " scheme options in "
                + SUBTYPES.length + " categories, with daily NAVs from "
                + date(FUND_LIST.stream().mapToInt(f -> f.start).min().getAsInt()) + " to " + asOnDate() + ".";
    }

    private FundData() {
    }
}
