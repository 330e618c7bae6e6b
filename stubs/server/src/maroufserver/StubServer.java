// Stands in for the app's backend (its REST API, which cannot be had): HTTP side and router; State holds the logic.
package maroufserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class StubServer {
    private final HttpServer http;
    private final State st;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public StubServer(int port, Path data) throws IOException {
        st = new State(JsonParser.parseString(Files.readString(data)).getAsJsonObject(), this::log);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static StubServer start(int port) {
        Path p = Path.of("stubs/server/data.json");
        return start(port, Files.exists(p) ? p : Path.of("data.json"));
    }

    public static StubServer start(int port, Path data) {
        try {
            StubServer s = new StubServer(port, data);
            s.http.start();
            s.log("Listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    public List<String> log() { synchronized (log) { return new ArrayList<>(log); } }

    /** Lets this much time pass for the orders placed so far: each moves on one status per OrderStepSeconds. */
    public void passTime(int seconds) { synchronized (st) { for (State.Order o : st.orders) if (o.placed > 0) o.placed -= seconds * 1000L; } }

    /** Changes the data (menu, setup) while the server runs, as an edit of data.json would. */
    public void edit(Consumer<JsonObject> change) { synchronized (st) { change.accept(st.d); } }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), method = ex.getRequestMethod();
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("img/")) {
            out = images.computeIfAbsent(path, StubServer::placeholder);
            type = "image/png";
        } else if (path.endsWith(".html") && st.page(path) != null) {
            out = st.page(path).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            Object res;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                State.Req r = new State.Req(q, ex.getRequestHeaders(), body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject(),
                        ex.getRequestHeaders().containsKey("Host") ? "http://" + ex.getRequestHeaders().getFirst("Host") + "/" : baseUrl());
                synchronized (st) {
                    st.advance();
                    res = route((method + " " + path).toLowerCase(), r);
                }
                if (res == null) throw new State.Api(404, State.fail(1, "No such endpoint"));
            } catch (State.Api e) {
                code = e.http;
                res = e.body;
            } catch (RuntimeException e) {
                code = e instanceof com.google.gson.JsonParseException ? 400 : 500;
                res = State.fail(code == 400 ? 1 : 3, String.valueOf(e));
            }
            out = State.G.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        log(method + " /" + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()) + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** A plain placeholder for an image path: a square in a colour taken from the path, with the file's name on it in dark or light letters. */
    static byte[] placeholder(String path) {
        System.setProperty("java.awt.headless", "true");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        int h = path.hashCode() * 0x9E3779B1;
        Color bg = Color.getHSBColor((h >>> 24) / 256f, 0.55f, 0.35f + ((h >>> 16) & 0xFF) / 256f * 0.6f);
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, 128, 128);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 24);
        g.setFont(font.deriveFont(Math.min(24f, 24f * 96 / Math.max(1, g.getFontMetrics(font).stringWidth(name)))));
        FontMetrics m = g.getFontMetrics();
        g.setColor(bg.getRed() * 299 + bg.getGreen() * 587 + bg.getBlue() * 114 > 140000 ? Color.BLACK : Color.WHITE);
        g.drawString(name, (128 - m.stringWidth(name)) / 2, (128 - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private Object route(String key, State.Req r) {
        return switch (key) {
            case "get common/getapplicationversion" -> st.appVersion(r);
            case "post common/applicationlogexception" -> st.logException(r);
            case "get common/getallcountrieswithcallingcode" -> st.countries(r);
            case "post profile/verifymobilenumber" -> st.verifyMobile(r);
            case "post profile/checkvalidationcode" -> st.checkCode(r);
            case "put profile/resendverificationcode" -> st.resend(r);
            case "get security/login" -> st.login(r);
            case "put profile/updateprofile" -> st.updateProfile(r);
            case "put profile/addreferralcode" -> st.addReferral(r);
            case "get profile/getprofiledata" -> st.profile(r);
            case "get profile/getusercode" -> st.userCode(r);
            case "put profile/updatelanguage" -> st.updateLanguage(r);
            case "put notification/updatenotificationtoken" -> st.notificationToken(r);
            case "get category/getbrandcategories" -> st.brandCategories(r);
            case "get category/getsubcategories" -> st.subCategories(r);
            case "get product/getcategoryitemsbycity" -> st.categoryItems(r);
            case "get product/getmostpopularitems" -> st.mostPopular(r);
            case "get product/getalsopeopleaddeditems" -> st.alsoAdded(r);
            case "get product/getproductfulldetails" -> st.productDetails(r);
            case "get product/getslideritems" -> st.slider(r);
            case "post branch/rateus" -> st.rateBranch(r);
            case "get branch/getbranches" -> st.branches(r, false);
            case "get branch/getbranchesthathasordering" -> st.branches(r, true);
            case "get branch/getbranchdetails" -> st.branchDetails(r);
            case "get order/getordersetupdata" -> st.orderSetup(r);
            case "get order/getuseraddresses" -> st.addresses(r);
            case "post order/addnewcustomeraddress" -> st.addAddress(r);
            case "get order/getaddresscities" -> st.cities(r);
            case "get common/getdeliveryareas" -> st.areas(r);
            case "get order/checkpromotioncode" -> st.promo(r);
            case "post order/addorder" -> st.addOrder(r);
            case "post payment/updatepaymentinfo" -> st.paymentInfo(r);
            case "post payment/cancelorderpayment" -> st.cancelPayment(r);
            case "delete payment/deletecustomerpaymentcard" -> st.deleteCard(r);
            case "get order/getuserorders" -> st.orders(r);
            case "get order/getorderwithitemoptionsdetails" -> st.orderDetails(r);
            case "post order/rateorder" -> st.rateOrder(r);
            case "get order/getreorderdetails" -> st.reorder(r);
            case "get profile/getuserloyaltydata" -> st.loyalty(r);
            case "get profile/getuserbalancehistory" -> st.balanceHistory(r);
            case "get reward/getredemptionrewards" -> st.redemptionRewards(r);
            case "post reward/redeemreward" -> st.redeem(r);
            case "get reward/getrewards" -> st.rewards(r);
            case "get pointsschema/gettierconversionvalues" -> st.tiers(r);
            case "post profile/transfercustomerbalance" -> st.transfer(r);
            case "get notification/getusernotifications" -> st.notifications(r);
            case "put notification/updatesubscribernotificationstatus" -> st.notificationStatus(r);
            case "get notification/getnumberofunreadnotification" -> st.unread(r);
            case "get common/getcontactinfo" -> st.contactInfo(r);
            case "post common/sendcontactmessage" -> st.sendContact(r);
            case "get common/getsystemresource" -> st.systemResource(r);
            default -> null;
        };
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) start(port, Path.of(args[1])); else start(port);
    }
}
