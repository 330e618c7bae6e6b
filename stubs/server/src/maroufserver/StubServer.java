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
    private final State state;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public StubServer(int port, Path data) throws IOException {
        state = new State(JsonParser.parseString(Files.readString(data)).getAsJsonObject(), this::log);
        // The server binds to the loopback address only, so just clients on the same machine can
        // reach it, unlike a backend that serves the app over the network.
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
    public void passTime(int seconds) { synchronized (state) { for (State.Order o : state.orders) if (o.placed > 0) o.placed -= seconds * 1000L; } }

    /** Changes the data (menu, setup) while the server runs, as an edit of data.json would. */
    public void edit(Consumer<JsonObject> change) { synchronized (state) { change.accept(state.data); } }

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
            // Any path under img/ gets a generated PNG placeholder instead of a stored picture: a
            // square coloured from the path and labelled with the file name, made on the first
            // request and then cached per path for as long as the server runs.
            out = images.computeIfAbsent(path, StubServer::placeholder);
            type = "image/png";
        } else if (path.endsWith(".html") && state.page(path) != null) {
            out = state.page(path).getBytes(StandardCharsets.UTF_8);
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
                synchronized (state) {
                    state.advance();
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
            out = State.GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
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
            case "get common/getapplicationversion" -> state.appVersion(r);
            case "post common/applicationlogexception" -> state.logException(r);
            case "get common/getallcountrieswithcallingcode" -> state.countries(r);
            case "post profile/verifymobilenumber" -> state.verifyMobile(r);
            case "post profile/checkvalidationcode" -> state.checkCode(r);
            case "put profile/resendverificationcode" -> state.resend(r);
            case "get security/login" -> state.login(r);
            case "put profile/updateprofile" -> state.updateProfile(r);
            case "put profile/addreferralcode" -> state.addReferral(r);
            case "get profile/getprofiledata" -> state.profile(r);
            case "get profile/getusercode" -> state.userCode(r);
            case "put profile/updatelanguage" -> state.updateLanguage(r);
            case "put notification/updatenotificationtoken" -> state.notificationToken(r);
            case "get category/getbrandcategories" -> state.brandCategories(r);
            case "get category/getsubcategories" -> state.subCategories(r);
            case "get product/getcategoryitemsbycity" -> state.categoryItems(r);
            case "get product/getmostpopularitems" -> state.mostPopular(r);
            case "get product/getalsopeopleaddeditems" -> state.alsoAdded(r);
            case "get product/getproductfulldetails" -> state.productDetails(r);
            case "get product/getslideritems" -> state.slider(r);
            case "post branch/rateus" -> state.rateBranch(r);
            case "get branch/getbranches" -> state.branches(r, false);
            case "get branch/getbranchesthathasordering" -> state.branches(r, true);
            case "get branch/getbranchdetails" -> state.branchDetails(r);
            case "get order/getordersetupdata" -> state.orderSetup(r);
            case "get order/getuseraddresses" -> state.addresses(r);
            case "post order/addnewcustomeraddress" -> state.addAddress(r);
            case "get order/getaddresscities" -> state.cities(r);
            case "get common/getdeliveryareas" -> state.areas(r);
            case "get order/checkpromotioncode" -> state.promo(r);
            case "post order/addorder" -> state.addOrder(r);
            case "post payment/updatepaymentinfo" -> state.paymentInfo(r);
            case "post payment/cancelorderpayment" -> state.cancelPayment(r);
            case "delete payment/deletecustomerpaymentcard" -> state.deleteCard(r);
            case "get order/getuserorders" -> state.orders(r);
            case "get order/getorderwithitemoptionsdetails" -> state.orderDetails(r);
            case "post order/rateorder" -> state.rateOrder(r);
            case "get order/getreorderdetails" -> state.reorder(r);
            case "get profile/getuserloyaltydata" -> state.loyalty(r);
            case "get profile/getuserbalancehistory" -> state.balanceHistory(r);
            case "get reward/getredemptionrewards" -> state.redemptionRewards(r);
            case "post reward/redeemreward" -> state.redeem(r);
            case "get reward/getrewards" -> state.rewards(r);
            case "get pointsschema/gettierconversionvalues" -> state.tiers(r);
            case "post profile/transfercustomerbalance" -> state.transfer(r);
            case "get notification/getusernotifications" -> state.notifications(r);
            case "put notification/updatesubscribernotificationstatus" -> state.notificationStatus(r);
            case "get notification/getnumberofunreadnotification" -> state.unread(r);
            case "get common/getcontactinfo" -> state.contactInfo(r);
            case "post common/sendcontactmessage" -> state.sendContact(r);
            case "get common/getsystemresource" -> state.systemResource(r);
            default -> null;
        };
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) start(port, Path.of(args[1])); else start(port);
    }
}
