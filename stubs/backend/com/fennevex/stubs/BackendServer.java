/*
 * Stand-in for the app's server (test side and local runs only). A small HTTP server on 127.0.0.1
 * answering the app's pages: /melss/<page>.fin with a cmdAction field (form body or query string)
 * and /mempdesk/mecomm.fin for push images. Replies are computed from the data set in
 * FundData and the formulas in Planner, in the shapes the app's parsing code reads.
 *
 * Switches (system properties, read per request):
 *   elss.stub.appStatusFlag   B (block), I (inform) or O (nothing, default) in the getAppStatus row
 *   elss.stub.appVersion      version in that row (default 1, the manifest's versionCode)
 *   elss.stub.appStatusLink   link in that row (default NA: none)
 *   elss.stub.offMessage      when set, every /melss/ reply is "OFF@---" + message
 *   elss.stub.blockedMessage  when set, every /melss/ reply is the Blocked page with the message
 */
package com.fennevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** JVM-wide (Robolectric loads this class once per sandbox): the base url once started. */
    private static final String STARTED = "elss.stub.baseUrl";

    /** partnerId|password|brCode|meCode|name|contactDetail|profileSaved|loginId:password,... */
    private static final String[] PARTNERS = {
            "P1001|sun1001|BR01|ME1001|Asha Mehta|asha.mehta@partners.example, +91 98200 11111|true|E01:emp0101,E02:emp0102",
            "P2002|moon2002|BR02|ME2002|Ravi Kulkarni|ravi.kulkarni@partners.example, +91 98450 22222|false|E07:emp0207"};

    private static boolean verbose;

    /** Starts the server once per JVM on a free port, points the app at it and returns its url. */
    public static synchronized String start() {
        return start(0);
    }

    private static synchronized String start(int port) {
        String base = System.getProperty(STARTED);
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "stand-in-backend");
                    thread.setDaemon(true);
                    return thread;
                }));
                // Started from a daemon thread, its dispatcher thread is a daemon too: it never keeps a
                // test JVM alive (main keeps a standalone run going).
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(STARTED, base);
        }
        System.setProperty("elss.server.url", base + "melss/");
        System.setProperty("elss.push.url", base + "mempdesk/");
        return base + "melss/";
    }

    /** Runs standalone: java ... com.fennevex.stubs.BackendServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in backend: " + url + " (push: " + System.getProperty("elss.push.url") + ")");
        Thread.currentThread().join();
    }

    /** Form fields of the query string and the url-encoded body together (query first). */
    static final class Params {
        private final Map<String, List<String>> values = new HashMap<>();

        void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.computeIfAbsent(key, k -> new ArrayList<>()).add(value.trim());
            }
        }

        String get(String key) {
            List<String> list = values.get(key);
            return list == null || list.get(0).isEmpty() ? null : list.get(0);
        }

        /** Every non-empty value of a repeated field. */
        List<String> all(String key) {
            List<String> list = new ArrayList<>(values.getOrDefault(key, Collections.emptyList()));
            list.removeIf(String::isEmpty);
            return list;
        }

        String need(String key) {
            String value = get(key);
            if (value == null) {
                throw new IllegalArgumentException("missing " + key);
            }
            return value;
        }

        double number(String key) {
            return Double.parseDouble(need(key));
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Params params = new Params();
        params.parse(exchange.getRequestURI().getRawQuery());
        params.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String action = params.get("cmdAction");
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + path + " " + action);
        }
        if (path.startsWith("/mempdesk/")) {
            push(exchange, path.substring(10), action, params);
            return;
        }
        String page = path.startsWith("/melss/") ? path.substring(7) : "";
        String reply;
        String off = System.getProperty("elss.stub.offMessage");
        String blocked = System.getProperty("elss.stub.blockedMessage");
        if (off != null) {
            reply = "OFF@---" + off;
        } else if (blocked != null) {
            reply = "<html><head><title>Blocked</title></head><body><h3 style='text-align:center;'>"
                    + blocked + "</h3></body></html>";
        } else {
            try {
                reply = answer(page, action, params);
            } catch (Exception e) {
                // Missing or malformed fields and unknown codes get the reply the app treats as an error.
                if (verbose) {
                    System.out.println("  -> ERROR: " + e);
                }
                reply = "ERROR";
            }
        }
        send(exchange, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String answer(String page, String action, Params p) throws Exception {
        switch (page + "/" + action) {
            case "index.fin/getAppStatus":
                return appStatus();
            case "index.fin/getMFYearsData":
                return FundReplies.years(p.get("schType"));
            case "lumpsumperformance.fin/getAmountandReturn":
                return FundReplies.elssAmountAndReturn(p);
            case "lumpsumperformance.fin/getBestPerfSchemes":
                return FundReplies.elssBest(p);
            case "mfschemeperformance.fin/getAmcList":
                return FundReplies.amcList();
            case "mfschemeperformance.fin/getSchemeList":
                return FundReplies.schemeList(p);
            case "mfschemeperformance.fin/getAvgReturnAmount":
                return FundReplies.avgReturnAmount(p);
            case "mfschemeperformance.fin/getBestPerfSchemes":
                return FundReplies.mfBest(p);
            case "schemeinfo.fin/getAmcList":
                return FundReplies.elssAmcsAndSchemes();
            case "schemeinfo.fin/getschemeInfoList":
                return FundReplies.schemeInfoList(p.need("schemecode"));
            case "schemeinfo.fin/getSchemeSnapshot":
                return FundReplies.snapshot(p.need("schcode"));
            case "schemeinfo.fin/getInvestmentInfo":
                return FundReplies.investmentInfo(p.need("scheme"));
            case "schemeinfo.fin/sipSchemeWiseReturn":
                return FundReplies.schemeWiseReturn(p.need("cmb_scheme"));
            case "schemenavdetails.fin/getSchemeTypeSubtype":
                return FundReplies.typeSubtypes();
            case "schemenavdetails.fin/getNavDetails":
                return FundReplies.navDetails(p.need("schemeCode"), p.need("asOnDate"));
            case "schemenavdetails.fin/getDividendDetails":
                return FundReplies.dividends(p.need("schemeCode"));
            case "childgoalplan.fin/getRequireAmtForChildPlan":
                return Planner.goal(p);
            case "childgoalplan.fin/getDetailtoBuyCarOrHome":
                return Planner.carOrHome(p);
            case "retirementplanner.fin/getRequireAmtForRetirementPlan":
                return Planner.retirement(p);
            case "partnerprofile.fin/getLoginCredentialData":
                return login(p);
            case "partnerprofile.fin/getPartnerProfiledetail":
                return profile(p.get("brCode"), p.get("meCode"));
            default:
                return "ERROR";
        }
    }

    /** rows[0].data = [version, flag, msg, link, facts, asOnMonth, displayAd, financialYear]. */
    private static String appStatus() throws Exception {
        String flag = System.getProperty("elss.stub.appStatusFlag", "O").trim().toUpperCase();
        String msg = "B".equals(flag) ? "This version of the app is no longer supported. Please install the latest version."
                : "I".equals(flag) ? "A newer version of the app is available with updated fund data." : "";
        LocalDate today = LocalDate.now();
        int fyStart = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        String financialYear = fyStart + "-" + String.format("%02d", (fyStart + 1) % 100);
        return FundReplies.row(System.getProperty("elss.stub.appVersion", "1"), flag, msg,
                System.getProperty("elss.stub.appStatusLink", "NA"), FundData.facts(), FundData.asOnMonth(),
                "N", financialYear).toString();
    }

    /** Partner (partnerId, password) or partner employee (plus partnerEmployeeId) login. */
    private static String login(Params p) throws Exception {
        String loginId = p.get("partnerEmployeeId");
        boolean employee = "employeepartner".equalsIgnoreCase(p.get("loginfor"));
        for (String line : PARTNERS) {
            String[] c = line.split("\\|");
            if (!c[0].equalsIgnoreCase(p.get("partnerId"))) {
                continue;
            }
            String password = employee ? null : c[1];
            for (String entry : c[7].split(",")) {
                String[] pair = entry.split(":");
                if (employee && pair[0].equalsIgnoreCase(loginId)) {
                    password = pair[1];
                }
            }
            if (password != null && password.equals(p.get("password"))) {
                return partner(c, "Login successful.").toString();
            }
        }
        return new JSONObject().put("loginStatus", "failure")
                .put("message", employee ? "Invalid Partner ID, Login ID or Password." : "Invalid Partner ID or Password.")
                .toString();
    }

    private static String profile(String brCode, String meCode) throws Exception {
        for (String line : PARTNERS) {
            String[] c = line.split("\\|");
            if (c[2].equals(brCode) && c[3].equals(meCode)) {
                return partner(c, "").toString();
            }
        }
        return new JSONObject().put("loginStatus", "failure").put("message", "Profile not found.").toString();
    }

    private static JSONObject partner(String[] c, String message) throws Exception {
        return new JSONObject().put("loginStatus", "success").put("message", message).put("brCode", c[2])
                .put("meCode", c[3]).put("name", c[4]).put("filename", c[0] + ".png").put("contactDetail", c[5])
                .put("profileSaved", c[6]);
    }

    /** mecomm.fin: getPushImage&file=NAME (a PNG drawn from the name). */
    private static void push(HttpExchange exchange, String page, String action, Params p) throws IOException {
        String file = p.get("file");
        if ("mecomm.fin".equals(page) && "getPushImage".equals(action) && file != null) {
            send(exchange, 200, "image/png", png(file));
        } else {
            send(exchange, 404, "text/plain", "ERROR".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 240x120 PNG: two colours taken from the name's hash, in diagonal bands. */
    private static byte[] png(String name) throws IOException {
        int hash = name.hashCode();
        int[] colours = {hash & 0x7f7f7f | 0x202020, (hash >>> 8 ^ hash) & 0x7f7f7f | 0x808080};
        BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colours[(x + y) / 30 % 2]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
