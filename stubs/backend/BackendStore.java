// Stand-in for the app's backend (stubs/backend): the data and state behind BackendServer. It reads
// the data folder once (feed.json and the child feeds its menus name, subscribers.json, users.json)
// and keeps everything else in memory: users and their auth tokens, saved articles, reading
// progress, meters, store receipts, linked print subscriptions, BConnect accounts, sign-in tokens,
// reports. Every answer is computed from the request and this state; a refused request throws
// Refusal with the HTTP status and the message the app shows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class BackendStore {

    /** A request turned down: the HTTP status and the message the app shows. */
    public static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final long DAY = 24L * 3600 * 1000;
    private static final long PIN_SECONDS = 600;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String PRINT_DATE = "MM/dd/yyyy";

    private static class User {
        final long id;
        final String key;
        String email, displayName, salt, passwordHash;
        JsonElement gdpr;
        final Set<String> tokens = new LinkedHashSet<>();
        final LinkedHashMap<String, Boolean> saved = new LinkedHashMap<>();        // identifier -> with all its items
        final LinkedHashMap<String, JsonObject> progress = new LinkedHashMap<>();  // oldest first
        final List<String> views = new ArrayList<>();
        String meterStartDate;
        final Map<String, String> feedTime = new LinkedHashMap<>();
        final List<JsonObject> receipts = new ArrayList<>();
        final List<JsonObject> printSubscribers = new ArrayList<>();

        User(long id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    private static class BUser {
        final String userId, userKey, key;
        String email, salt, passwordHash;
        final List<JsonObject> subscriptions = new ArrayList<>();

        BUser(String userId, String key) {
            this.userId = userId;
            this.key = key;
            this.userKey = newToken();
        }
    }

    private static class Pin {
        final boolean register;
        final long expiresAt;
        User user;
        String authToken;

        Pin(boolean register, long expiresAt) {
            this.register = register;
            this.expiresAt = expiresAt;
        }
    }

    private final File dataDir;
    private final String baseUrl;
    // the feed: every item by identifier, each menu's children, each item's section, what is sold
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<String, List<String>> children = new HashMap<>();
    private final Map<String, String> sectionOf = new HashMap<>();
    private final Map<String, Integer> subscriptionDays = new HashMap<>();
    private final Set<String> contentProducts = new LinkedHashSet<>();
    private final List<JsonObject> subscribers = new ArrayList<>();

    private final Map<String, User> users = new HashMap<>();        // by key: "email:", "temp:", "twitter:", ...
    private final Map<Long, User> usersById = new HashMap<>();
    private long nextUserId = 1001;
    private final Map<String, BUser> bUsers = new HashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<String, User> resetTokens = new HashMap<>();
    private final List<JsonObject> records = new ArrayList<>();     // reports, analytics hits, print orders

    public BackendStore(File dataDir, String baseUrl) throws IOException {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        JsonObject feed = readJson(new File(dataDir, "feed.json")).getAsJsonObject();
        for (JsonElement plan : array(feed, "subscriptions")) {
            JsonObject iap = plan.getAsJsonObject().getAsJsonObject("iap");
            if (iap != null && str(iap, "identifier") != null)
                subscriptionDays.put(str(iap, "identifier"), plan.getAsJsonObject().has("duration") ? plan.getAsJsonObject().get("duration").getAsInt() : 30);
        }
        for (JsonElement section : array(feed, "sections"))
            index(section.getAsJsonObject(), null, null);
        File subscriberFile = new File(dataDir, "subscribers.json");
        if (subscriberFile.exists())
            for (JsonElement s : readJson(subscriberFile).getAsJsonArray())
                subscribers.add(s.getAsJsonObject());
        File userFile = new File(dataDir, "users.json");
        if (userFile.exists())
            for (JsonElement e : readJson(userFile).getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                User user = newUser("email:" + lower(str(u, "email")), str(u, "email"), str(u, "display_name"));
                setPassword(user, str(u, "password"));
            }
    }

    // ---- the feed ----

    private void index(JsonObject item, String parent, String section) throws IOException {
        String id = str(item, "identifier");
        if (id == null || items.containsKey(id))
            return;
        items.put(id, item);
        sectionOf.put(id, section == null ? id : section);
        if (parent != null)
            children.computeIfAbsent(parent, k -> new ArrayList<>()).add(id);
        JsonObject access = item.getAsJsonObject("menuAccess");
        if (access != null && access.getAsJsonObject("iap") != null && str(access.getAsJsonObject("iap"), "identifier") != null)
            contentProducts.add(str(access.getAsJsonObject("iap"), "identifier"));

        List<JsonObject> kids = new ArrayList<>();
        File childFeed = isMenu(item) ? localFile(str(item, "contentUrl")) : null;
        if (item.has("menus")) {
            for (JsonElement e : array(item, "menus"))
                kids.add(e.getAsJsonObject());
        } else if (childFeed != null && childFeed.isFile()) {
            for (JsonElement e : readJson(childFeed).getAsJsonArray()) {
                if (!"module".equalsIgnoreCase(str(item, "layout"))) {
                    kids.add(e.getAsJsonObject());
                    continue;
                }
                for (JsonElement story : array(e.getAsJsonObject(), "stories")) {
                    kids.add(story.getAsJsonObject());
                    if (story.getAsJsonObject().has("pair"))
                        kids.add(story.getAsJsonObject().getAsJsonObject("pair"));
                }
            }
        }
        for (JsonObject kid : kids)
            index(kid, id, section == null ? id : section);
    }

    private static boolean isMenu(JsonObject item) {
        return "menu".equalsIgnoreCase(str(item, "type")) || "fake".equalsIgnoreCase(str(item, "type"));
    }

    /** The file in the data folder a URL of this host names, or null for other hosts. */
    File localFile(String url) throws IOException {
        if (url == null || !url.matches("https?://(127\\.0\\.0\\.1|localhost)(:\\d+)?/.*"))
            return null;
        String path = url.replaceFirst("https?://[^/]+/", "").replaceFirst("[?#].*", "");
        File file = new File(dataDir, path).getCanonicalFile();
        return file.getPath().startsWith(dataDir.getPath() + File.separator) ? file : null;
    }

    /** A feed item as the saved-articles and MazId feeds return it: cover, access model, contents. */
    private JsonObject entry(String id, boolean withContents) {
        JsonObject item = items.get(id);
        JsonObject entry = item.deepCopy();
        entry.remove("menus");
        if (item.has("image")) {
            JsonObject cover = new JsonObject();
            cover.add("url", item.get("image"));
            for (String key : new String[]{"imageAltTag", "width", "height", "sizes"})
                if (item.has(key))
                    cover.add(key, item.get(key));
            entry.add("cover", cover);
        }
        if (item.has("menuAccess"))
            entry.add("menuAccessModel", item.get("menuAccess"));
        if (item.has("showDownload"))
            entry.add("showDownLoad", item.get("showDownload"));
        entry.addProperty("sectionName", str(items.get(sectionOf.get(id)), "title"));
        if (withContents) {
            JsonArray contents = new JsonArray();
            for (String child : children.getOrDefault(id, Collections.<String>emptyList()))
                contents.add(entry(child, false));
            entry.add("contents", contents);
        }
        return entry;
    }

    // ---- users of the Maz API ----

    public synchronized JsonObject register(JsonObject body) {
        JsonObject u = appUser(body);
        User user;
        boolean existed;
        if (bool(u, "temp_user")) {
            String name = str(u, "temp_username");
            if (blank(name))
                throw new Refusal(422, "temp_username can't be blank.");
            String key = "temp:" + nz(str(u, "app_id")) + ":" + name;
            user = users.get(key);
            existed = user != null;
            if (user == null)
                user = newUser(key, null, "Guest");
        } else if (socialProvider(u) != null) {
            String provider = socialProvider(u);
            String token = str(u, provider.equals("facebook") ? "fb_oauth_token" : provider.equals("twitter") ? "tw_oauth_token" : "go_oauth_token");
            if (blank(token) || (provider.equals("twitter") && blank(str(u, "tw_auth_secret"))))
                throw new Refusal(422, "The " + capital(provider) + " sign-in was not completed. Please try again.");
            String email = lower(str(u, "email"));
            String key = blank(email) ? provider + ":" + token : "email:" + email;
            user = users.get(key);
            existed = user != null;
            if (user == null)
                user = newUser(key, email, blank(email) ? capital(provider) + " reader" : displayName(email));
        } else {
            String email = email(u);
            String password = password(u);
            user = users.get("email:" + email);
            existed = user != null;
            if (existed && !bool(body, "force"))
                throw new Refusal(409, "An account already exists for this email address. Please log in.");
            if (password.length() < 6)
                throw new Refusal(422, "The password must be at least 6 characters long.");
            if (user == null)
                user = newUser("email:" + email, email, displayName(email));
            setPassword(user, password);
        }
        if (u.has("gdpr"))
            user.gdpr = u.get("gdpr");
        return loginAnswer(user, existed);
    }

    public synchronized JsonObject login(JsonObject body) {
        JsonObject u = appUser(body);
        String email = email(u);
        String password = password(u);
        User user = users.get("email:" + email);
        if (bool(body, "external")) {
            // a print subscriber's own e-mail and password: the app user is made or found for it
            JsonObject subscriber = null;
            for (JsonObject s : subscribers)
                if (email.equalsIgnoreCase(nz(str(s, "email"))) && password.equals(str(s, "password")))
                    subscriber = s;
            if (subscriber == null)
                throw new Refusal(401, "No print subscription matches this email address and password.");
            if (isExpired(subscriber))
                throw new Refusal(403, "Your print subscription ended on " + str(subscriber, "end_date") + ".");
            boolean existed = user != null;
            if (user == null) {
                user = newUser("email:" + email, email, displayName(email));
                setPassword(user, password);
            }
            if (!user.printSubscribers.contains(subscriber))
                user.printSubscribers.add(subscriber);
            return loginAnswer(user, existed);
        }
        if (user == null)
            throw new Refusal(401, "No account found for this email address.");
        if (!checkPassword(user, password))
            throw new Refusal(401, "Incorrect password. Please try again.");
        return loginAnswer(user, true);
    }

    public synchronized JsonObject resetPassword(JsonObject body) {
        String email = email(appUser(body));
        User user = users.get("email:" + email);
        if (user == null)
            throw new Refusal(404, "No account found for this email address.");
        String token = newToken();
        resetTokens.put(token, user);
        // there is no mail here: the link the e-mail would carry goes to the log
        System.out.println("backend: password reset link for " + email + ": " + baseUrl + "password/reset?token=" + token);
        JsonObject answer = success();
        answer.addProperty("title", "Email sent");
        answer.addProperty("description", "A link to reset your password was sent to " + email + ".");
        return answer;
    }

    /** A print subscriber's e-mail and password kept on the device: made (or found) as an app user again. */
    public synchronized JsonObject printCredentials(JsonObject body) {
        String email = lower(str(body, "email"));
        String password = str(body, "password");
        JsonObject subscriber = null;
        for (JsonObject s : subscribers)
            if (!blank(email) && email.equalsIgnoreCase(str(s, "email")) && password != null && password.equals(str(s, "password")))
                subscriber = s;
        if (subscriber == null || isExpired(subscriber)) {
            // answered in the body: the app signs the user out when the credentials stop working
            JsonObject answer = new JsonObject();
            answer.addProperty("success", false);
            answer.addProperty("error", subscriber == null ? "These print subscriber credentials are not valid." : "This print subscription has expired.");
            return answer;
        }
        User user = users.get("email:" + email);
        boolean existed = user != null;
        if (user == null) {
            user = newUser("email:" + email, email, displayName(email));
            setPassword(user, password);
        }
        if (!user.printSubscribers.contains(subscriber))
            user.printSubscribers.add(subscriber);
        return loginAnswer(user, existed);
    }

    public synchronized JsonObject logout(String userId, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        user.tokens.remove(str(body, "auth_token"));
        return success();
    }

    private JsonObject loginAnswer(User user, boolean existed) {
        String token = newToken();
        user.tokens.add(token);
        JsonObject answer = success();
        answer.addProperty("user_id", user.id);
        answer.addProperty("auth_token", token);
        answer.addProperty("display_name", user.displayName);
        answer.addProperty("already_exists", existed);
        answer.addProperty("unified_login", false);
        answer.addProperty("show_digital_sub", false);
        if (!user.printSubscribers.isEmpty())
            answer.add("subscriber_data", printStatus(user.printSubscribers.get(user.printSubscribers.size() - 1)));
        return answer;
    }

    private User newUser(String key, String email, String displayName) {
        User user = new User(nextUserId++, key);
        user.email = email;
        user.displayName = displayName;
        users.put(key, user);
        usersById.put(user.id, user);
        return user;
    }

    private User authorised(String userId, String authToken) {
        User user;
        try {
            user = usersById.get(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null)
            throw new Refusal(404, "No user with id " + userId + ".");
        if (blank(authToken) || !user.tokens.contains(authToken))
            throw new Refusal(401, "You are not signed in. Please log in again.");
        return user;
    }

    private static JsonObject appUser(JsonObject body) {
        JsonObject u = body.getAsJsonObject("app_user");
        if (u == null)
            throw new Refusal(422, "app_user is missing.");
        return u;
    }

    private static String socialProvider(JsonObject u) {
        return u.has("fb_oauth_token") ? "facebook" : u.has("tw_oauth_token") ? "twitter" : u.has("go_oauth_token") ? "google" : null;
    }

    private static String email(JsonObject o) {
        String email = lower(str(o, "email"));
        if (blank(email) || !EMAIL.matcher(email).matches())
            throw new Refusal(422, "Please enter a valid email address.");
        return email;
    }

    // an account made through BConnect signs in to the Maz API with its key in place of the password
    private static String password(JsonObject o) {
        String password = str(o, "password") != null ? str(o, "password") : str(o, "key");
        if (blank(password))
            throw new Refusal(422, "Please enter your password.");
        return password;
    }

    // ---- password reset and website sign-in pages ----

    public synchronized String resetEmail(String token) {
        User user = token == null ? null : resetTokens.get(token);
        if (user == null)
            throw new Refusal(404, "This reset link is unknown or was already used.");
        return user.email;
    }

    public synchronized void resetWithToken(String token, String password) {
        resetEmail(token);
        if (blank(password) || password.length() < 6)
            throw new Refusal(422, "The password must be at least 6 characters long.");
        User user = resetTokens.remove(token);
        setPassword(user, password);
        user.tokens.clear();
    }

    public synchronized JsonObject pinToken(JsonObject body) {
        String token = newToken();
        pins.put(token, new Pin("register_url".equals(str(body, "customised_url")), System.currentTimeMillis() + PIN_SECONDS * 1000));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("sign_in_url", baseUrl + "pin/signin?token=" + token);
        answer.addProperty("expires_in", PIN_SECONDS);
        answer.addProperty("interval", 3);
        return answer;
    }

    public synchronized JsonObject pinStatus(String token) {
        Pin pin = token == null ? null : pins.get(token);
        if (pin == null)
            throw new Refusal(404, "unknown");
        JsonObject answer = new JsonObject();
        if (pin.user != null) {
            answer.addProperty("status", "signed_in");
            answer.addProperty("user_id", pin.user.id);
            answer.addProperty("auth_token", pin.authToken);
            answer.addProperty("display_name", pin.user.displayName);
            answer.addProperty("email", pin.user.email);
            pins.remove(token);
        } else {
            answer.addProperty("status", System.currentTimeMillis() > pin.expiresAt ? "expired" : "pending");
        }
        return answer;
    }

    /** Whether the sign-in page of this token registers a new account (else it logs in). */
    public synchronized boolean pinRegisters(String token) {
        Pin pin = token == null ? null : pins.get(token);
        if (pin == null || pin.user != null || System.currentTimeMillis() > pin.expiresAt)
            throw new Refusal(404, "This sign-in link is unknown or has expired.");
        return pin.register;
    }

    /** The sign-in page's form: marks the token signed in for this user; returns the user's name. */
    public synchronized String pinSignIn(String token, String email, String password) {
        boolean register = pinRegisters(token);
        JsonObject body = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("email", email);
        u.addProperty("password", password);
        body.add("app_user", u);
        JsonObject answer = register ? register(body) : login(body);
        User user = usersById.get(answer.get("user_id").getAsLong());
        Pin pin = pins.get(token);
        pin.user = user;
        pin.authToken = answer.get("auth_token").getAsString();
        return user.displayName;
    }

    // ---- print subscribers ----

    /** The app reads only a status (title and description), so details it can't check come back as one. */
    public synchronized JsonObject printSubscriberStatus(JsonObject body) {
        try {
            return printStatus(matchPrintSubscriber(body.getAsJsonObject("subscriber_data")));
        } catch (Refusal refusal) {
            JsonObject status = printStatus(null);
            status.addProperty("title", "Check your details");
            status.addProperty("description", refusal.getMessage());
            return status;
        }
    }

    public synchronized JsonObject linkPrintSubscription(String userId, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        JsonObject credentials = body.getAsJsonObject("credentials");
        JsonObject subscriber = matchPrintSubscriber(credentials == null ? null : credentials.getAsJsonObject("subscriber_data"));
        if (subscriber != null && !isExpired(subscriber) && !user.printSubscribers.contains(subscriber))
            user.printSubscribers.add(subscriber);
        return printStatus(subscriber);
    }

    /** The held subscriber that the typed details name (by login type), or null. */
    private JsonObject matchPrintSubscriber(JsonObject typed) {
        if (typed == null)
            throw new Refusal(422, "subscriber_data is missing.");
        String[] fields;
        switch (nz(str(typed, "login_type"))) {
            case "1": fields = new String[]{"account", "zipCode"}; break;
            case "2": fields = new String[]{"email", "zipCode"}; break;
            case "3": fields = new String[]{"firstname", "lastname", "address1", "city", "state", "zipCode"}; break;
            case "4": fields = new String[]{"account"}; break;
            case "5": fields = new String[]{"user", "password"}; break;
            case "6": fields = new String[]{"email", "password"}; break;
            default: throw new Refusal(422, "Unknown login type " + str(typed, "login_type") + ".");
        }
        for (String field : fields)
            if (blank(str(typed, field)))
                throw new Refusal(422, "Please fill in every field.");
        for (JsonObject s : subscribers) {
            boolean all = true;
            for (String field : fields) {
                String held = str(s, field), given = str(typed, field).trim();
                all &= held != null && (field.equals("password") ? held.equals(str(typed, field)) : held.equalsIgnoreCase(given));
            }
            if (all)
                return s;
        }
        return null;
    }

    /** PrintSubDataModel (and SubscriberDataModel) of a subscriber; dates only while it runs. */
    private JsonObject printStatus(JsonObject subscriber) {
        JsonObject status = new JsonObject();
        status.addProperty("show_inapp", false);
        status.addProperty("show_digital_sub", false);
        if (subscriber == null) {
            status.addProperty("active", false);
            status.addProperty("all_access", false);
            status.addProperty("title", "Subscriber not found");
            status.addProperty("description", "We could not find a print subscription with these details. Please check them and try again.");
        } else if (isExpired(subscriber)) {
            status.addProperty("active", false);
            status.addProperty("all_access", false);
            status.addProperty("title", "Subscription expired");
            status.addProperty("description", "Your print subscription ended on " + str(subscriber, "end_date") + ". Renew it to keep reading.");
            status.addProperty("cds_renewal_url", str(subscriber, "renewal_url"));
        } else {
            boolean started = time(str(subscriber, "start_date"), PRINT_DATE) <= System.currentTimeMillis();
            status.addProperty("start_date", str(subscriber, "start_date"));
            status.addProperty("end_date", str(subscriber, "end_date"));
            status.addProperty("active", started);
            status.addProperty("all_access", bool(subscriber, "all_access"));
            status.addProperty("title", "Welcome, " + nz(str(subscriber, "firstname")).trim());
            status.addProperty("description", "Your print subscription runs until " + str(subscriber, "end_date") + ".");
        }
        return status;
    }

    private static boolean isExpired(JsonObject subscriber) {
        return time(str(subscriber, "end_date"), PRINT_DATE) + DAY <= System.currentTimeMillis();
    }

    // ---- meters ----

    public synchronized JsonObject meters(String userId, String authToken) {
        User user = authorised(userId, authToken);
        JsonObject meters = new JsonObject();
        meters.addProperty("key", user.views.isEmpty() && !user.feedTime.isEmpty() ? "feed_time" : "app_views");
        meters.addProperty("meter_start_date", user.meterStartDate);
        JsonArray views = new JsonArray();
        for (String view : user.views)
            views.add(view);
        meters.add("views", views);
        JsonArray time = new JsonArray();
        for (Map.Entry<String, String> feed : user.feedTime.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty(feed.getKey(), feed.getValue());
            time.add(entry);
        }
        meters.add("time", time);
        JsonObject answer = success();
        answer.add("meters", meters);
        return answer;
    }

    public synchronized JsonObject saveMeters(String userId, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        JsonObject meters = body.getAsJsonObject("meters");
        String key = meters == null ? null : str(meters, "key");
        if ("app_views".equals(key)) {
            // the app sends every identifier viewed since the meter started; an empty list resets it
            user.views.clear();
            for (JsonElement view : array(meters, "views"))
                if (!user.views.contains(view.getAsString()))
                    user.views.add(view.getAsString());
            user.meterStartDate = user.views.isEmpty() ? null
                    : user.meterStartDate != null ? user.meterStartDate : new SimpleDateFormat("dd/MM/yy", Locale.US).format(new Date());
        } else if ("feed_time".equals(key)) {
            for (JsonElement entry : array(meters, "time"))
                for (Map.Entry<String, JsonElement> feed : entry.getAsJsonObject().entrySet()) {
                    number(feed.getValue().getAsString(), "time");
                    user.feedTime.put(feed.getKey(), feed.getValue().getAsString());
                }
        } else {
            throw new Refusal(422, "Unknown meter key " + key + ".");
        }
        return success();
    }

    // ---- purchases ----

    public synchronized JsonObject receipt(String userId, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        String product = str(body, "product_id");
        String type = str(body, "product_type");
        if (blank(product))
            throw new Refusal(422, "product_id can't be blank.");
        if (blank(str(body, "purchase_token")) && blank(str(body, "receipt_id")))
            throw new Refusal(422, "A purchase token or receipt id is needed.");
        if ("subscription".equals(type) ? !subscriptionDays.containsKey(product) : !"content".equals(type) || !contentProducts.contains(product))
            throw new Refusal(422, "Unknown " + nz(type) + " product " + product + ".");
        String receiptKey = blank(str(body, "purchase_token")) ? str(body, "receipt_id") : str(body, "purchase_token");
        for (JsonObject r : user.receipts)
            if (receiptKey.equals(str(r, "key")))
                return success();
        JsonObject receipt = new JsonObject();
        receipt.addProperty("key", receiptKey);
        receipt.addProperty("product_id", product);
        receipt.addProperty("product_type", type);
        receipt.addProperty("provider", "amazon_mobile".equals(str(body, "platform")) ? "amazon" : "google");
        receipt.addProperty("time", System.currentTimeMillis());
        user.receipts.add(receipt);
        System.out.println("backend: receipt recorded for user " + user.id + ": " + type + " " + product);
        return success();
    }

    /**
     * The user's purchases. No store is here to verify a receipt, so recorded receipts unlock nothing: only
     * linked print subscriptions, checked against the subscribers this stand-in holds, are listed.
     */
    public synchronized JsonObject purchases(String userId, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        JsonArray subscriptions = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject s : user.printSubscribers)
            subscriptions.add(subscription("print", "print", !isExpired(s) && time(str(s, "start_date"), PRINT_DATE) <= now,
                    str(s, "start_date"), str(s, "end_date"), bool(s, "all_access")));
        JsonObject answer = success();
        answer.add("contents", new JsonArray());
        answer.add("subscriptions", subscriptions);
        return answer;
    }

    private static JsonObject subscription(String product, String provider, boolean active, String start, String end, boolean allAccess) {
        JsonObject duration = new JsonObject();
        duration.addProperty("start_date", start);
        duration.addProperty("end_date", end);
        duration.addProperty("all_access", allAccess);
        JsonArray durations = new JsonArray();
        durations.add(duration);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("is_active", active);
        subscription.addProperty("product_id", product);
        subscription.addProperty("provider", provider);
        subscription.add("durations", durations);
        return subscription;
    }

    /** No secret code is ever accepted here. */
    public synchronized JsonObject secretUnlock(String appId, String code) {
        if (blank(code))
            throw new Refusal(422, "Please enter a code.");
        throw new Refusal(403, "This code is not valid.");
    }

    // ---- saved articles, progress and history ----

    public synchronized JsonArray savedArticles(String userId, String authToken) {
        User user = authorised(userId, authToken);
        List<String> ids = new ArrayList<>(user.saved.keySet());
        Collections.reverse(ids);
        JsonArray list = new JsonArray();
        for (String id : ids)
            if (items.containsKey(id))
                list.add(entry(id, user.saved.get(id)));
        return list;
    }

    public synchronized JsonObject saveArticle(String userId, String identifier, boolean all, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        if (blank(identifier))
            throw new Refusal(422, "identifier can't be blank.");
        if (!items.containsKey(identifier))
            throw new Refusal(404, "No item " + identifier + " in the feed.");
        user.saved.remove(identifier);
        user.saved.put(identifier, all && children.containsKey(identifier));
        return success();
    }

    public synchronized JsonObject deleteSaved(String userId, String identifier, String authToken) {
        User user = authorised(userId, authToken);
        if (user.saved.remove(identifier) == null) {
            // an item saved as part of a whole menu: the rest of that menu stays saved
            String menu = null;
            for (Map.Entry<String, Boolean> saved : user.saved.entrySet())
                if (saved.getValue() && children.get(saved.getKey()).contains(identifier))
                    menu = saved.getKey();
            if (menu == null)
                throw new Refusal(404, "This item is not saved.");
            user.saved.remove(menu);
            for (String child : children.get(menu))
                if (!child.equals(identifier))
                    user.saved.put(child, false);
        }
        return success();
    }

    public synchronized JsonObject progress(String userId, String authToken) {
        User user = authorised(userId, authToken);
        JsonObject progress = new JsonObject();
        for (Map.Entry<String, JsonObject> p : user.progress.entrySet())
            progress.add(p.getKey(), p.getValue());
        JsonObject answer = new JsonObject();
        answer.add("progress", progress);
        return answer;
    }

    public synchronized JsonObject saveProgress(String userId, JsonObject body) {
        User user = authorised(userId, str(body, "auth_token"));
        JsonObject progress = body.getAsJsonObject("progress");
        if (progress == null || progress.size() == 0)
            throw new Refusal(422, "progress can't be empty.");
        for (Map.Entry<String, JsonElement> p : progress.entrySet()) {
            JsonObject spot = p.getValue().getAsJsonObject().deepCopy();
            number(str(spot, "p"), "p");
            number(str(spot, "t"), "t");
            spot.addProperty("identifier", p.getKey());
            user.progress.remove(p.getKey());
            user.progress.put(p.getKey(), spot);
        }
        return success();
    }

    /** "saved"; "progress": items started and not finished (p < t); "history": every item opened; newest first. */
    public synchronized JsonArray mazIdFeed(String userId, String feedType, String authToken) {
        if ("saved".equals(feedType))
            return savedArticles(userId, authToken);
        if (!"progress".equals(feedType) && !"history".equals(feedType))
            throw new Refusal(404, "Unknown feed " + feedType + ".");
        User user = authorised(userId, authToken);
        List<JsonObject> spots = new ArrayList<>(user.progress.values());
        Collections.reverse(spots);
        JsonArray list = new JsonArray();
        for (JsonObject spot : spots) {
            String id = str(spot, "identifier");
            boolean finished = Double.parseDouble(str(spot, "p")) >= Double.parseDouble(str(spot, "t"));
            if (items.containsKey(id) && (feedType.equals("history") || !finished))
                list.add(entry(id, false));
        }
        return list;
    }

    // ---- reports, analytics hits, print orders ----

    public synchronized JsonObject record(String kind, JsonObject body, String requiredField) {
        if (body.get(requiredField) == null || body.get(requiredField).isJsonNull()
                || (body.get(requiredField).isJsonPrimitive() && blank(body.get(requiredField).getAsString())))
            throw new Refusal(422, requiredField + " can't be blank.");
        JsonObject record = body.deepCopy();
        record.addProperty("kind", kind);
        record.addProperty("received", System.currentTimeMillis());
        records.add(record);
        System.out.println("backend: " + kind + " recorded (" + records.size() + " records)");
        return success();
    }

    // ---- BConnect ----

    public synchronized JsonObject bLogin(JsonObject body) {
        JsonObject info = info(body);
        String email = email(info);
        String password = password(info);
        BUser user = bUsers.get("email:" + email);
        if (user == null)
            throw new Refusal(401, "No account found for this email address.");
        if (!hash(user.salt, password).equals(user.passwordHash))
            throw new Refusal(401, "Incorrect password. Please try again.");
        return bAnswer(user);
    }

    public synchronized JsonObject bCreate(JsonObject body) {
        JsonObject info = info(body);
        String email = email(info);
        String password = password(info);
        if (password.length() < 6)
            throw new Refusal(422, "The password must be at least 6 characters long.");
        if (bUsers.containsKey("email:" + email))
            throw new Refusal(409, "An account already exists for this email address. Please log in.");
        BUser user = newBUser("email:" + email, email);
        user.salt = newToken();
        user.passwordHash = hash(user.salt, password);
        return bAnswer(user);
    }

    public synchronized JsonObject bSocialLogin(String provider, JsonObject body) {
        JsonObject info = info(body);
        String token = str(info, "token");
        if (blank(token) || ("twitter".equals(provider) && blank(str(info, "twitterSecret"))))
            throw new Refusal(422, "The " + capital(provider) + " sign-in was not completed. Please try again.");
        BUser user = bUsers.get(provider + ":" + token);
        if (user == null)
            user = newBUser(provider + ":" + token, lower(str(info, "email")));
        return bAnswer(user);
    }

    public synchronized JsonObject bValidate(JsonObject body) {
        JsonObject subscriber = matchBSubscriber(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", true);
        answer.addProperty("subscriptionId", subscriptionIdOf(body, subscriber));
        answer.addProperty("provider", str(body, "provider"));
        answer.addProperty("type", str(body, "type"));
        return answer;
    }

    public synchronized JsonObject bAddSubscription(String userKey, String userId, JsonObject body) {
        BUser user = bAuthorised(userKey, userId);
        String provider = nz(str(body, "provider")).toUpperCase(Locale.US);
        JsonObject subscription = new JsonObject();
        long start, end;
        if (provider.equals("GOOGLE")) {
            // No store is here to verify a purchase token, so a store subscription is never granted.
            throw new Refusal(422, "The store purchase can't be verified.");
        } else {
            JsonObject subscriber = matchBSubscriber(body);
            start = time(str(subscriber, "start_date"), PRINT_DATE);
            end = time(str(subscriber, "end_date"), PRINT_DATE) + DAY;
            subscription.addProperty("subscriptionId", subscriptionIdOf(body, subscriber));
        }
        subscription.addProperty("provider", provider);
        subscription.addProperty("type", nz(str(body, "type")).toUpperCase(Locale.US));
        subscription.addProperty("start", start);
        subscription.addProperty("end", end);
        for (JsonObject held : user.subscriptions)
            if (str(held, "subscriptionId").equals(str(subscription, "subscriptionId")) && provider.equals(str(held, "provider")))
                return bSubscription(held);
        user.subscriptions.add(subscription);
        return bSubscription(subscription);
    }

    public synchronized JsonArray bSubscriptions(String userKey, String userId, boolean activeOnly, boolean digital, String brand) {
        BUser user = bAuthorised(userKey, userId);
        JsonArray list = new JsonArray();
        for (JsonObject held : user.subscriptions) {
            JsonObject s = bSubscription(held);
            if ((!activeOnly || s.get("active").getAsBoolean()) && (digital || !"DIGITAL".equals(str(s, "type"))))
                list.add(s);
        }
        return list;
    }

    private static JsonObject bSubscription(JsonObject held) {
        long now = System.currentTimeMillis();
        JsonObject s = new JsonObject();
        s.add("subscriptionId", held.get("subscriptionId"));
        s.add("provider", held.get("provider"));
        s.add("type", held.get("type"));
        s.addProperty("active", held.get("start").getAsLong() <= now && now < held.get("end").getAsLong());
        return s;
    }

    /** The held subscriber a BConnect subscription names: a terminal pin with its e-mail, or print details. */
    private JsonObject matchBSubscriber(JsonObject body) {
        String provider = nz(str(body, "provider")).toUpperCase(Locale.US);
        String id = str(body, "subscriptionId"), email = str(body, "subscriptionEmail"), zip = str(body, "postalCode");
        JsonObject found = null;
        for (JsonObject s : subscribers) {
            boolean match;
            if (provider.equals("TERMINAL"))
                match = !blank(id) && !blank(email) && id.trim().equalsIgnoreCase(str(s, "pin")) && email.trim().equalsIgnoreCase(str(s, "email"));
            else if (provider.equals("CDS") || provider.equals("QSS"))
                match = (blank(zip) || zip.trim().equalsIgnoreCase(str(s, "zipCode"))) && (!blank(id) ? id.trim().equalsIgnoreCase(str(s, "account"))
                        : !blank(str(body, "firstName")) ? same(body, "firstName", s, "firstname") && same(body, "lastName", s, "lastname")
                        && same(body, "address1", s, "address1") && same(body, "city", s, "city") && same(body, "state", s, "state")
                        : !blank(email) && email.trim().equalsIgnoreCase(str(s, "email")));
            else
                throw new Refusal(422, "Subscriptions of provider " + str(body, "provider") + " can't be validated.");
            if (match)
                found = s;
        }
        if (found == null)
            throw new Refusal(404, "No subscription matches these details.");
        if (isExpired(found))
            throw new Refusal(410, "This subscription ended on " + str(found, "end_date") + ".");
        return found;
    }

    private static String subscriptionIdOf(JsonObject body, JsonObject subscriber) {
        return "TERMINAL".equalsIgnoreCase(str(body, "provider")) ? str(subscriber, "pin") : str(subscriber, "account");
    }

    private static boolean same(JsonObject a, String aKey, JsonObject b, String bKey) {
        return !blank(str(a, aKey)) && str(a, aKey).trim().equalsIgnoreCase(str(b, bKey));
    }

    private BUser newBUser(String key, String email) {
        BUser user = new BUser("bc" + (bUsers.size() + 1), key);
        user.email = email;
        bUsers.put(key, user);
        return user;
    }

    private BUser bAuthorised(String userKey, String userId) {
        for (BUser user : bUsers.values())
            if (user.userId.equals(userId)) {
                if (blank(userKey) || !user.userKey.equals(userKey))
                    throw new Refusal(401, "Your session has ended. Please log in again.");
                return user;
            }
        throw new Refusal(404, "No user with id " + userId + ".");
    }

    private static JsonObject bAnswer(BUser user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("userKey", user.userKey);
        answer.addProperty("userId", user.userId);
        answer.addProperty("email", user.email);
        return answer;
    }

    private static JsonObject info(JsonObject body) {
        JsonObject info = body.getAsJsonObject("info");
        if (info == null)
            throw new Refusal(422, "info is missing.");
        return info;
    }

    // ---- helpers ----

    private static void setPassword(User user, String password) {
        user.salt = newToken();
        user.passwordHash = hash(user.salt, password);
    }

    private static boolean checkPassword(User user, String password) {
        return user.passwordHash != null && hash(user.salt, password).equals(user.passwordHash);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return hex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes)
            text.append(String.format("%02x", b));
        return text.toString();
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static void number(String value, String name) {
        try {
            Double.parseDouble(value);
        } catch (RuntimeException e) {
            throw new Refusal(422, name + " must be a number.");
        }
    }

    private static long time(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException | RuntimeException e) {
            throw new IllegalStateException("bad date in the data folder: " + date, e);
        }
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String displayName(String email) {
        return email.substring(0, email.indexOf('@'));
    }

    private static String capital(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.US);
    }
}
