package realname;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the real-name server, JDK only. POST /getSDKParam answers the SDK parameters;
 * POST /verifyIdcard checks the JSON body's realName and cardNo (a Chinese resident ID number).
 * Start: java stubs/realname/RealNameServer.java [port, default 8095] [verifyIdcard, default 1]
 */
public class RealNameServer {
    public static final int DEFAULT_PORT = 8095;
    /** 1: the SDK asks for ID verification; 0: it does not. */
    public static volatile int verifyIdcard = 1;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            verifyIdcard = Integer.parseInt(args[1]);
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Ignores the request and always answers busCode 0, with verifyIdcard nested as an escaped
        // JSON string inside keyValue.
        server.createContext("/getSDKParam", exchange ->
                answer(exchange, "{\"busCode\":0,\"keyValue\":\"{\\\"verifyIdcard\\\":" + verifyIdcard + "}\"}"));
        server.createContext("/verifyIdcard", exchange -> answer(exchange, verify(readBody(exchange))));
        server.start();
        System.out.println("real-name server on http://localhost:" + port + "/");
        return server;
    }

    static String verify(String body) {
        String name = field(body, "realName");
        String cardNo = field(body, "cardNo");
        if (name.isEmpty()) {
            return "{\"busCode\":1,\"busMsg\":\"姓名不能为空\"}";
        }
        if (cardNo.length() != 18) {
            return "{\"busCode\":1,\"busMsg\":\"身份证号码应为18位\"}";
        }
        LocalDate birth = birthDate(cardNo);
        boolean ok = birth != null && checkDigitRight(cardNo);
        // isLimit is always the same as isJuveniles: an ID less than 18 full years old by its
        // birth date gives 1 for both, and an invalid ID gives 0 for both.
        int juveniles = ok && Period.between(birth, LocalDate.now()).getYears() < 18 ? 1 : 0;
        return "{\"busCode\":0,\"data\":{\"isOk\":" + (ok ? 1 : 0) + ",\"isJuveniles\":" + juveniles
                + ",\"isLimit\":" + juveniles + "}}";
    }

    private static LocalDate birthDate(String cardNo) {
        try {
            LocalDate date = LocalDate.parse(cardNo.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** ISO 7064 MOD 11-2 over the first 17 digits. */
    private static boolean checkDigitRight(String cardNo) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = cardNo.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(cardNo.charAt(17)) == CHECK_DIGITS.charAt(sum % 11);
    }

    /** A string value of the flat JSON body; empty when absent. */
    private static String field(String body, String key) {
        // Escape sequences in the value are kept as written and not unescaped.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
