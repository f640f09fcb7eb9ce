// Stand-in for the app's backend, which can't be had here: an HTTPS server on 127.0.0.1:443 that
// answers the app's four host names (stubs/backend/hosts maps them here) and computes every answer
// from state loaded from stubs/backend/seed.json. Its key is made by the build (target/tls).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubBackend {
    static final String NEW = "New", ON_GOING = "On going", DELIVERED = "Delivered",
            NOT_DELIVERED = "Not delivered", REJECTED = "Rejected";

    static class Seed {
        List<Status> statuses;
        List<Driver> drivers;
        List<Client> clients;
        List<Branch> branches;
        List<Item> items;
        List<Order> orders;
        String terms;
    }

    static class Status {
        String Id, Name, Color;
    }

    static class Driver {
        String ID, Username, Password, Name, Email, Image, Phone;
    }

    static class Client {
        String ID, Name, Phone, Image;
        List<Double> Rates;
    }

    static class Branch {
        String Id, Name, Latitude, Longitude, Address;
    }

    static class Item {
        String Id, Name, Price, Image;
    }

    static class Order {
        String RequestId, RequestLogId, DriverId, ClientId, BranchId, RequestDate, LogDate, StatusId,
                DeliveryFees, Latitude, Longitude, Address;
        /** item id to quantity */
        Map<String, Integer> Items;
    }

    private static HttpsServer server;
    private static Seed state;

    /**
     * Starts the server the first time, and each time loads the seed afresh.
     */
    public static synchronized void startFresh() throws Exception {
        try (FileReader reader = new FileReader(System.getProperty("backend.seed", "stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(reader, Seed.class);
        }
        if (server == null) {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/tls/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/", StubBackend::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String source : new String[]{query, body}) {
            if (source == null || source.isEmpty()) continue;
            for (String pair : source.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Map<String, Object> answer;
        synchronized (StubBackend.class) {
            answer = answer(exchange.getRequestURI().getPath().replaceFirst("^/APIs/Driver_App/", ""), params);
        }
        byte[] out = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * The answer for one endpoint, or null (404) for any other path, such as an image.
     */
    static Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "User/Login.php":
                for (Driver d : state.drivers) {
                    if (d.Username.equals(p.get("Username")) && d.Password.equals(p.get("Password"))) {
                        return ok("Signed in", "DriverInfo", map("ID", d.ID, "Name", d.Name, "Email", d.Email, "Image", d.Image, "Phone", d.Phone));
                    }
                }
                return refusal(2, "Wrong user name or password");
            case "User/ForgotPassword.php":
                for (Driver d : state.drivers) {
                    if (d.Email.equalsIgnoreCase(p.getOrDefault("Email", ""))) {
                        return ok("A link to reset your password was sent to " + d.Email);
                    }
                }
                return refusal(2, "No driver has this e-mail");
            case "Request/Requests_Pagenation.php":
                return pageOfOrders(p.get("DriverId"), p.getOrDefault("LoadFrom", "0"));
            case "Request/RequestsSummary.php":
                return summary(p);
            case "Request/RequestDetails.php": {
                Order order = order(p.get("RequestLogId"));
                return order == null ? refusal(2, "This order does not exist") : details(order);
            }
            case "Request/AcceptRequest.php":
                return move(p.get("RequestLogId"), NEW, ON_GOING, p.get("DriverId"));
            case "Request/RejectRequest.php":
                return move(p.get("RequestLogId"), NEW, REJECTED, null);
            case "Request/Request_Delivered.php":
                return move(p.get("RequestLogId"), ON_GOING, DELIVERED, null);
            case "Request/Request_NotDelivered.php":
                return move(p.get("RequestLogId"), ON_GOING, NOT_DELIVERED, null);
            case "Request/On_Going_Request.php":
                return state.orders.stream()
                        .filter(o -> o.DriverId.equals(p.get("DriverId")) && status(o).Name.equals(ON_GOING))
                        .max(Comparator.comparing(o -> o.LogDate))
                        .map(StubBackend::details)
                        .orElse(refusal(3, "You have no ongoing order"));
            case "User/Add_ClientRate.php":
                return rate(p);
            case "Terms_Conditions/Terms_Conditions.php":
                return ok("Done", "Terms_Conditions", List.of(map("Value", state.terms)));
            default:
                return null;
        }
    }

    /**
     * The driver's orders, highest RequestId first, 25 at most, below LoadFrom unless it is 0.
     */
    private static Map<String, Object> pageOfOrders(String driverId, String loadFrom) {
        long below = Long.parseLong(loadFrom);
        List<Object> page = new ArrayList<>();
        state.orders.stream()
                .filter(o -> o.DriverId.equals(driverId) && (below == 0 || Long.parseLong(o.RequestId) < below))
                .sorted(Comparator.comparing((Order o) -> Long.parseLong(o.RequestId)).reversed())
                .limit(25)
                .forEach(o -> {
                    Status s = status(o);
                    Branch b = branch(o);
                    page.add(map("RequestLogId", o.RequestLogId, "RequestId", o.RequestId, "RequestDate", o.RequestDate,
                            "LogDate", o.LogDate, "Total", money(total(o)), "StatusId", s.Id, "StatusName", s.Name,
                            "StatusColor", s.Color, "BranchId", b.Id, "BranchName", b.Name, "BranchLatitude", b.Latitude,
                            "BranchLongitude", b.Longitude, "BranchAddress", b.Address));
                });
        return ok("Done", "DriverOrders", page);
    }

    /**
     * Counts and totals of the driver's orders dated in the range, ends included: delivered ones
     * as Completed, the rest as Un_Completed.
     */
    private static Map<String, Object> summary(Map<String, String> p) {
        LocalDate from, to;
        try {
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-M-d");
            from = LocalDate.parse(p.get("Date_From"), format);
            to = LocalDate.parse(p.get("Date_To"), format);
        } catch (RuntimeException e) {
            return refusal(2, "Pick both dates");
        }
        int[] count = new int[2];
        BigDecimal[] total = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Order o : state.orders) {
            LocalDate date = LocalDate.parse(o.RequestDate.substring(0, 10));
            if (o.DriverId.equals(p.get("DriverId")) && !date.isBefore(from) && !date.isAfter(to)) {
                int i = status(o).Name.equals(DELIVERED) ? 0 : 1;
                count[i]++;
                total[i] = total[i].add(total(o));
            }
        }
        Map<String, Object> answer = ok("Done");
        answer.put("Completed", map("Count", String.valueOf(count[0]), "Total", count[0] == 0 ? "0" : money(total[0])));
        answer.put("Un_Completed", map("Count", String.valueOf(count[1]), "Total", count[1] == 0 ? "0" : money(total[1])));
        return answer;
    }

    /**
     * Moves an order from one status to the next; an order in any other status is refused.
     */
    private static Map<String, Object> move(String requestLogId, String from, String to, String driverId) {
        Order order = order(requestLogId);
        if (order == null || !status(order).Name.equals(from)) {
            return refusal(2, "This order is not " + from);
        }
        order.StatusId = state.statuses.stream().filter(s -> s.Name.equals(to)).findFirst().get().Id;
        order.LogDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        if (driverId != null) {
            order.DriverId = driverId;
        }
        return ok("Order is " + to);
    }

    private static Map<String, Object> rate(Map<String, String> p) {
        Client client = client(p.get("ClientId"));
        double rate;
        try {
            rate = Double.parseDouble(p.get("Rate"));
        } catch (RuntimeException e) {
            return refusal(2, "Give a rate");
        }
        if (client == null || rate <= 0 || rate > 5) {
            return refusal(2, "Give a rate from 1 to 5 to a customer");
        }
        client.Rates.add(rate);
        return ok("Thank you", "RateValue", rateValue(client));
    }

    private static Map<String, Object> details(Order o) {
        Status s = status(o);
        Branch b = branch(o);
        Client c = client(o.ClientId);
        List<Object> items = new ArrayList<>();
        BigDecimal itemsTotal = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> line : o.Items.entrySet()) {
            Item item = item(line.getKey());
            BigDecimal subTotal = subTotal(line);
            itemsTotal = itemsTotal.add(subTotal);
            items.add(map("ItemId", item.Id, "ItemName", item.Name, "Price", item.Price, "Image", item.Image,
                    "Quantity", String.valueOf(line.getValue()), "SubTotal", money(subTotal)));
        }
        Map<String, Object> answer = ok("Done", "RequestLogId", o.RequestLogId);
        answer.put("OrderInfo", map("RequestId", o.RequestId, "RequestDate", o.RequestDate, "LogDate", o.LogDate,
                "ItemsTotal", money(itemsTotal), "DeliveryFees", o.DeliveryFees,
                "Total", money(itemsTotal.add(new BigDecimal(o.DeliveryFees))), "RequestStatusId", s.Id,
                "StatusName", s.Name, "StatusColor", s.Color, "RequestLatitude", o.Latitude, "RequestLongitude", o.Longitude,
                "RequestAddress", o.Address, "BranchLatitude", b.Latitude, "BranchLongitude", b.Longitude));
        answer.put("Client_Detials", map("ID", c.ID, "Name", c.Name, "Phone", c.Phone, "Image", c.Image));
        answer.put("ClientRating", map("RateValue", rateValue(c)));
        answer.put("OrderItems", items);
        return answer;
    }

    private static BigDecimal total(Order o) {
        BigDecimal sum = new BigDecimal(o.DeliveryFees);
        for (Map.Entry<String, Integer> line : o.Items.entrySet()) {
            sum = sum.add(subTotal(line));
        }
        return sum;
    }

    /**
     * Price times quantity of one order line.
     */
    private static BigDecimal subTotal(Map.Entry<String, Integer> line) {
        return new BigDecimal(item(line.getKey()).Price).multiply(BigDecimal.valueOf(line.getValue()));
    }

    private static Item item(String id) {
        return state.items.stream().filter(i -> i.Id.equals(id)).findFirst().get();
    }

    /**
     * The mean of the client's rates to two places, "0" when none.
     */
    private static String rateValue(Client c) {
        if (c.Rates.isEmpty()) return "0";
        double mean = c.Rates.stream().mapToDouble(Double::doubleValue).average().getAsDouble();
        return BigDecimal.valueOf(mean).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Order order(String requestLogId) {
        return state.orders.stream().filter(o -> o.RequestLogId.equals(requestLogId)).findFirst().orElse(null);
    }

    private static Client client(String id) {
        return state.clients.stream().filter(c -> c.ID.equals(id)).findFirst().orElse(null);
    }

    private static Status status(Order o) {
        return state.statuses.stream().filter(s -> s.Id.equals(o.StatusId)).findFirst().get();
    }

    private static Branch branch(Order o) {
        return state.branches.stream().filter(b -> b.Id.equals(o.BranchId)).findFirst().get();
    }

    private static Map<String, Object> ok(String message, Object... fields) {
        Map<String, Object> answer = map("success", true, "responseCode", 1, "responseMessage", message);
        answer.putAll(map(fields));
        return answer;
    }

    private static Map<String, Object> refusal(int code, String message) {
        return map("success", false, "responseCode", code, "responseMessage", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
