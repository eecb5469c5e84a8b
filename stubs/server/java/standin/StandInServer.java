/*
 * Stand-in server for tests and local runs (not a copy of any real service): the app's backend
 * (every https://api.*.example/dzzz/... host; it refuses plain http), Baidu's face API
 * (https://aip.baidubce.com), the Aliyun id-card gateway (api.idcard.example) and a file host for
 * PDFs and photos (files.certs.example). Clients reach it by JVM proxy settings only: one plain port
 * for http proxy requests, one CONNECT+TLS port for https, a generated CA in a PKCS12 trust store.
 * It works on the seed data in standin-seed.json and keeps users, SMS codes, tokens and logs in
 * memory.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.privaria.certification.certification.Config;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * One dispatcher serves both listeners. The plain one takes absolute-form http proxy requests. The
 * TLS one first gets a plaintext CONNECT, answers it with a TLS upgrade, then reads the tunnelled
 * https requests. route picks a handler by host and path, and runs under this instance's lock, so
 * the seed lists and the code and token maps change for one request at a time. Values that tests
 * read back (SMS codes, error logs, the on/off switches) are also kept in system properties, so
 * every class loader in the JVM sees them.
 */
public final class StandInServer {

    /** Hosts of the one backend (all answer /dzzz/...). */
    static final Set<String> BACKEND_HOSTS = new HashSet<>(Arrays.asList(
            "api.certhub.example", "api.certification.example", "api.certnews.example", "api.certportal.example",
            "api.certquery.example", "api.certs.example", "api.certsearch.example", "api.certsvc.example",
            "api.vendor.example"));
    public static final String BAIDU_HOST = "aip.baidubce.com";
    /** The made-up Aliyun gateway host; any host answers the OCR path, this one also over https. */
    public static final String GATEWAY_HOST = "api.idcard.example";
    public static final String OCR_PATH = "/rest/160601/ocr/ocr_idcard.json";
    /** Host of the PDF (/pdf/, /ofd/) and photo (/img/) links in the seed data. */
    public static final String FILES_HOST = "files.certs.example";
    /** Page count of every PDF served. */
    public static final int PDF_PAGES = 3;
    /** A face image whose bytes start with this, then a number, makes the Baidu stand-in answer that error_code. */
    public static final String BAIDU_ERROR_MARKER = "BAIDU_ERROR:";

    /**
     * System property names. STARTED holds "plainPort,tlsPort" once the server is up and makes
     * ensureStarted return early. SMS_PREFIX plus a phone holds that phone's last code. LOG_PREFIX
     * plus an index holds one error-log entry as JSON, and LOG_PREFIX plus "count" holds how many
     * there are. UNAVAILABLE and CHUNKED are switches: present means on.
     */
    static final String STARTED = "standin.started";
    static final String SMS_PREFIX = "standin.sms.";
    static final String LOG_PREFIX = "standin.errorlog.";
    static final String UNAVAILABLE = "standin.unavailable";
    static final String CHUNKED = "standin.chunkedFiles";
    /**
     * Envelope parameters of /dzzz/api calls; diplomaDetails leaves these out of its filters, so
     * only certificate fields are matched.
     */
    static final Set<String> SYSTEM_KEYS = new HashSet<>(Arrays.asList(
            "app_key", "timestamp", "format", "v", "sign_method", "method", "sign"));
    /** Methods whose callers read data.msg as text, also when refused. */
    static final Set<String> TEXT_MSG_METHODS = new HashSet<>(Arrays.asList(
            "pm.sysuser.sms", "pm.sysuser.register", "pm.sysuser.modifypwd", "pm.sysuser.login",
            "pm.realname.isFace", "pm.error.logs"));

    private static StandInServer started;

    final MockWebServer plain = new MockWebServer();
    final MockWebServer tls = new MockWebServer();
    /**
     * Source of SMS codes and of Baidu log_id values.
     */
    final SecureRandom random = new SecureRandom();

    /**
     * Seed records are loaded once by load and then changed in place: register adds users, and
     * realName and modifyPassword update them. All access happens under the lock taken in
     * dispatch.
     */
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> types = new ArrayList<>();
    final List<JSONObject> certificates = new ArrayList<>();
    final List<JSONObject> changeRecords = new ArrayList<>();
    final List<JSONObject> companyTypes = new ArrayList<>();
    final List<JSONObject> companies = new ArrayList<>();
    final List<JSONObject> news = new ArrayList<>();
    /**
     * Maps a phone to its last code. A new sms overwrites the old code, and a successful register
     * or password change removes it, so each code works at most once.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Maps an access token to a credit code. companyLogin fills it and companyInfo reads it;
     * entries are never removed, so tokens stay valid for the whole run.
     */
    final Map<String, String> companyTokens = new HashMap<>();
    /**
     * Tokens issued by the Baidu token endpoint; every other Baidu path needs one of these in its
     * access_token query field.
     */
    final Set<String> baiduTokens = new HashSet<>();
    /**
     * Maps a group_id to the user_ids registered in it. add refuses a user already present, while
     * update adds without that check.
     */
    final Map<String, Set<String>> faceGroups = new HashMap<>();
    /**
     * Numeric part of the next registered id, giving U2001, then U2002, and so on.
     */
    int nextUserId = 2001;

    final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest r) {
            // A CONNECT opens the tunnel: once this reply is sent, MockWebServer switches the
            // socket to TLS, and the following requests arrive on it.
            if ("CONNECT".equals(r.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            HttpUrl url = targetUrl(r);
            byte[] body = r.getBody().readByteArray();
            MockResponse response;
            // CONNECT is answered before this check, so a client still gets its tunnel and TLS
            // handshake, then a 503 for the tunnelled request. No handler runs while the switch is
            // on, so no state changes.
            if (System.getProperty(UNAVAILABLE) != null) {
                return new MockResponse().setResponseCode(503).setBody("stand-in unavailable");
            }
            // Handlers share mutable lists and maps, and MockWebServer serves each connection on
            // its own thread, so routing runs under the instance lock. Any exception becomes a 500
            // whose body names it, so the client gets an answer instead of a dropped connection.
            synchronized (StandInServer.this) {
                try {
                    response = route(r, url, body);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = new MockResponse().setResponseCode(500).setBody("stand-in failure: " + e);
                }
            }
            System.out.println("[standin] " + r.getMethod() + " " + url + " -> " + response.getStatus());
            return response;
        }

        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
    };

    // ---------------------------------------------------------------- start and test access

    /** Starts the server once per JVM (any class loader) on standin.plainPort / standin.tlsPort and
     *  writes the trust store named by javax.net.ssl.trustStore. */
    public static synchronized void ensureStarted() {
        // The flag lives in a system property rather than the static field. A second class loader
        // has its own copy of this class and its static, but sees the same property, so it does
        // not try to bind the ports again.
        if (System.getProperty(STARTED) != null) {
            return;
        }
        // The ports fall back to the proxy ports the client side is configured with, so one set of
        // properties serves both sides; with neither property set, 0 lets the system pick a free
        // port.
        int plainPort = Integer.parseInt(System.getProperty("standin.plainPort", System.getProperty("http.proxyPort", "0")));
        int tlsPort = Integer.parseInt(System.getProperty("standin.tlsPort", System.getProperty("https.proxyPort", "0")));
        File trustStore = new File(System.getProperty("javax.net.ssl.trustStore",
                new File(System.getProperty("java.io.tmpdir"), "standin-trust.p12").getPath()));
        try {
            started = start(plainPort, tlsPort, trustStore);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** While on, every request is answered 503, as by a server that is down. */
    public static void setUnavailable(boolean on) {
        setSwitch(UNAVAILABLE, on);
    }

    /** While on, PDFs are sent chunked, with no Content-Length, as many file hosts send them. */
    public static void setChunkedFiles(boolean on) {
        setSwitch(CHUNKED, on);
    }

    /** Switches live in system properties, so the server and the tests' class loaders see the same. */
    static void setSwitch(String key, boolean on) {
        if (on) {
            System.setProperty(key, "on");
        } else {
            System.clearProperty(key);
        }
    }

    /** The last SMS code sent to this phone (null if none). */
    public static String smsCode(String phone) {
        return System.getProperty(SMS_PREFIX + phone);
    }

    /** Entries stored by pm.error.logs, oldest first: user_id, error_text, zpsh_just, zpsh_back. */
    public static List<Map<String, String>> errorLogs() {
        List<Map<String, String>> logs = new ArrayList<>();
        // Entries were stored as JSON strings under LOG_PREFIX plus their index. Parsing with
        // OrderedField keeps each map in the key order errorLog wrote.
        int count = Integer.parseInt(System.getProperty(LOG_PREFIX + "count", "0"));
        for (int i = 0; i < count; i++) {
            Map<String, String> entry = new LinkedHashMap<>();
            JSONObject o = JSON.parseObject(System.getProperty(LOG_PREFIX + i), Feature.OrderedField);
            for (String key : o.keySet()) {
                entry.put(key, o.getString(key));
            }
            logs.add(entry);
        }
        return logs;
    }

    /** Image bytes that make the Baidu stand-in answer the given error_code (match, add and update). */
    public static byte[] baiduErrorImage(int errorCode) {
        // For example, baiduErrorImage(17) gives the ASCII bytes of BAIDU_ERROR:17. Once the
        // client sends these base64-encoded as a face image, imageRefusal answers with error_code
        // 17.
        return (BAIDU_ERROR_MARKER + errorCode).getBytes(StandardCharsets.US_ASCII);
    }

    static StandInServer start(int plainPort, int tlsPort, File trustStoreFile) throws Exception {
        // A new CA is made on every start, with certificateAuthority(0) allowing no intermediate
        // CAs below it, so the trust store is rewritten each time. The leaf names every host
        // served over TLS, plus localhost.
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("standin-ca").build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(ca).commonName("standin");
        for (String host : BACKEND_HOSTS) {
            leaf.addSubjectAlternativeName(host);
        }
        leaf.addSubjectAlternativeName(BAIDU_HOST);
        leaf.addSubjectAlternativeName(GATEWAY_HOST);
        leaf.addSubjectAlternativeName(FILES_HOST);
        leaf.addSubjectAlternativeName("localhost");
        // The TLS listener presents the leaf with the CA as its chain.
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), ca.certificate()).build();

        // Loading with null creates an empty store. It then holds only the CA certificate, under
        // the same password that main tells clients to use.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("standin-ca", ca.certificate());
        // Taking the absolute file first means a bare file name still has a parent directory to
        // create.
        File dir = trustStoreFile.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(trustStoreFile)) {
            ks.store(out, "changeit".toCharArray());
        }

        // This must run before any TLS socket of this server is made, so the JDK's TLS setup
        // happens while Conscrypt is out of the way.
        prepareJdkTls();
        StandInServer s = new StandInServer();
        s.load();
        s.plain.setDispatcher(s.dispatcher);
        s.tls.setDispatcher(s.dispatcher);
        // With tunnelProxy set to true, the TLS listener expects a plaintext CONNECT first and
        // only then does the handshake.
        s.tls.useHttps(serverCerts.sslSocketFactory(), true);
        // Only HTTP/1.1 is offered on both listeners, so clients never negotiate HTTP/2.
        s.plain.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        s.tls.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        s.plain.start(plainPort);
        s.tls.start(tlsPort);
        // Records the ports actually bound, which is useful when 0 was asked for, and marks the
        // JVM as started.
        System.setProperty(STARTED, s.plain.getPort() + "," + s.tls.getPort());
        System.out.println("[standin] listening: http proxy 127.0.0.1:" + s.plain.getPort()
                + ", https proxy (CONNECT) 127.0.0.1:" + s.tls.getPort() + ", trust store " + trustStoreFile);
        return s;
    }

    /** Robolectric puts Conscrypt first among the providers during a test; the JDK's TLS (this server's, when
     *  okhttp chose its JDK platform before that) then fails to set up its named groups (binary curves), for
     *  the whole JVM. Set them up once here with the JDK's own providers. */
    static void prepareJdkTls() throws Exception {
        // Only a Conscrypt that is first in the list is moved aside. Provider positions are
        // 1-based, so insertProviderAt(first, 1) puts it back in front.
        Provider first = Security.getProviders()[0];
        boolean conscrypt = "Conscrypt".equals(first.getName());
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            // Asking for SunJSSE by name and making one socket makes the JDK's TLS set itself up
            // now, while Conscrypt is not in the provider list.
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.getSocketFactory().createSocket().close();
        } finally {
            // The finally puts Conscrypt back even if the JDK setup throws.
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    /** Runs alone: java ... standin.StandInServer [PLAIN_PORT TLS_PORT TRUSTSTORE]. */
    public static void main(String[] args) throws Exception {
        int plainPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.plainPort", "18080"));
        int tlsPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("standin.tlsPort", "18443"));
        File trustStore = new File(args.length > 2 ? args[2]
                : System.getProperty("javax.net.ssl.trustStore", "target/standin-trust.p12")).getAbsoluteFile();
        StandInServer s = start(plainPort, tlsPort, trustStore);
        System.out.println("[standin] a client JVM must use:");
        System.out.println("  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.plain.getPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.tls.getPort()
                + " -Djavax.net.ssl.trustStore=" + trustStore
                + " -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12");
        System.out.println("  e.g. curl -k -x http://127.0.0.1:" + s.tls.getPort()
                + " 'https://api.certnews.example/dzzz/news/detail.do?id=401'");
        System.out.flush();
        // Joining the current thread never returns, so the process keeps serving on the listeners'
        // own threads until it is killed.
        Thread.currentThread().join();
    }

    void load() throws Exception {
        JSONObject seed;
        // The seed is read whole and parsed with OrderedField, so JSON objects keep their file
        // order. That order decides the field order in search pages and detail rows.
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin-seed.json is not on the class path");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            seed = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        // If any of these arrays is missing from the seed, getJSONArray gives null and addAll
        // throws, so start fails.
        addAll(users, seed.getJSONArray("users"));
        addAll(types, seed.getJSONArray("diplomaTypes"));
        addAll(certificates, seed.getJSONArray("certificates"));
        addAll(changeRecords, seed.getJSONArray("changeRecords"));
        addAll(companyTypes, seed.getJSONArray("companyTypes"));
        addAll(companies, seed.getJSONArray("companies"));
        addAll(news, seed.getJSONArray("news"));
    }

    static void addAll(List<JSONObject> to, JSONArray from) {
        for (int i = 0; i < from.size(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    /** The URL the app asked for: getPath() is "/" for absolute-form proxy requests, and after
     *  CONNECT the request line is origin-form, so the Host header names the host. */
    static HttpUrl targetUrl(RecordedRequest r) {
        // The second token of the request line is the target. Through the http proxy it is
        // absolute and is parsed as is. Inside a tunnel it starts with '/', so the scheme depends
        // on whether the socket did TLS, and the host comes from the Host header. For example,
        // /dzzz/api with Host h over TLS becomes the https URL of h with that path.
        String target = r.getRequestLine().split(" ")[1];
        if (!target.startsWith("/")) {
            return HttpUrl.get(target);
        }
        return HttpUrl.get((r.getTlsVersion() != null ? "https://" : "http://") + r.getHeader("Host") + target);
    }

    // ---------------------------------------------------------------- routing

    MockResponse route(RecordedRequest r, HttpUrl url, byte[] body) throws Exception {
        // The order matters. The files and Baidu hosts are matched by host first. The OCR path is
        // then matched on any other host. Only after that are the backend hosts and the https rule
        // applied, and every other host gets 404.
        String host = url.host();
        String path = url.encodedPath();
        if (FILES_HOST.equals(host)) {
            return file(path);
        }
        if (BAIDU_HOST.equals(host)) {
            return baidu(path, url, body);
        }
        if (OCR_PATH.equals(path)) {
            return ocr(r, body);
        }
        if (!BACKEND_HOSTS.contains(host)) {
            return notFound();
        }
        if (!url.isHttps()) {
            // the backend takes its calls over TLS only
            return new MockResponse().setResponseCode(403).setBody("https required");
        }
        Map<String, String> p = params(url, body);
        switch (path) {
            case "/dzzz/api":
                return api(p);
            case "/dzzz/appSearch.do":
                // msg is 1 when no certificate matches and 0 when at least one does.
                return json(200, Collections.singletonMap("msg", personSearch(p).isEmpty() ? 1 : 0));
            case "/dzzz/search.do":
                return html(200, searchPage(p));
            case "/dzzz/news/detail.do":
                JSONObject item = newsById(p.get("id"));
                // Title, author and time are escaped, but the news content is inserted as HTML as
                // stored.
                return item == null ? html(404, page("资讯", "<p>该资讯不存在</p>"))
                        : html(200, page(item.getString("title"), "<p>" + esc(item.getString("username")) + " "
                        + esc(item.getString("createTime")) + "</p>" + item.getString("content")));
            default:
                return notFound();
        }
    }

    /** URL query fields, then form body fields (application/x-www-form-urlencoded, UTF-8) over them. */
    static Map<String, String> params(HttpUrl url, byte[] body) throws Exception {
        // JSON bodies, which start with { or [, are left to the handlers that parse them. For a
        // form body, a field with the same name replaces the query field: query a=1&b=2 with body
        // b=3 gives a=1, b=3. A pair without '=' gets an empty value.
        Map<String, String> p = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty() && !text.startsWith("{") && !text.startsWith("[")) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // URLDecoder also turns '+' into a space.
                p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- backend methods

    MockResponse api(Map<String, String> p) {
        String m = p.get("method");
        String sign = p.get("sign");
        // The signature is checked before the method, so a call with a bad sign and no method gets
        // the signature refusal. AopUtils.sign recomputes the signature from the same parameter
        // map and the app secret; an absent or empty sign is refused without computing it.
        if (isEmpty(sign) || !sign.equals(AopUtils.sign(p, SystemApparm.SECRET_VALUE))) {
            return fail(m, "001", "签名错误");
        }
        if (m == null) {
            return fail(null, "001", "缺少method参数");
        }
        switch (m) {
            case "pm.sysuser.sms":
                return sms(m, p.get("phone"), p.get("status"));
            case "pm.sysuser.register":
                return register(m, p.get("phone"), p.get("password"), p.get("code"));
            case "pm.sysuser.modifypwd":
                return modifyPassword(m, p.get("phone"), p.get("password"), p.get("code"));
            case "pm.sysuser.login":
                return login(m, p.get("phone"), p.get("password"));
            case "pm.sysuser.enabled":
                return enabled(m, p.get("user_id"));
            case "pm.business.loginAuthport":
                return companyLogin(m, p.get("userName"), p.get("passWord"), p.get("userType"));
            case "pm.business.userInfo":
                return companyInfo(m, p.get("token"), p.get("passWord"));
            case "pm.diploma.list":
                return ok(m, map("diplomas", typeRows(types)));
            case "pm.diploma.details":
                return diplomaDetails(m, p);
            case "pm.diploma.search":
                return diplomaSearch(m, p);
            case "pm.diploma.qiyelist":
                return companyTypes.isEmpty() ? none(m, "暂无数据") : ok(m, map("qiyelist", companyTypes));
            case "pm.diploma.qiyedetails":
                return companyDetails(m, p.get("setId"), p.get("setType"), p.get("count"));
            case "pm.diploma.operation":
                return companyCertificates(m, p.get("creditCode"), "inProgress");
            case "pm.diploma.companyList":
                return companyCertificates(m, p.get("creditCode"), "issued");
            case "pm.member.diploma":
                return memberDiploma(m, p.get("user_id"));
            case "pm.member.details":
                return memberDetails(m, p.get("user_id"), p.get("type_id"));
            case "pm.news.list":
                return newsList(m, p);
            case "pm.news.details":
                JSONObject item = newsById(p.get("news_id"));
                return item == null ? none(m, "该资讯不存在") : ok(m, map("srNews", item));
            case "pm.realname.isFace":
                return realName(m, p);
            case "pm.error.logs":
                return errorLog(m, p);
            case "pm.diploma.changeRecords":
                return changeRecords(m, p.get("type_id"), p.get("a0100"));
            default:
                return fail(m, "001", "未知的方法：" + m);
        }
    }

    MockResponse sms(String m, String phone, String status) {
        if (isEmpty(phone)) {
            return fail(m, "001", "请输入手机号");
        }
        boolean known = userByPhone(phone) != null;
        // status 0 is refused for a phone that is already registered, and status 1 for one that is
        // not. Any other status, or none, sends a code either way.
        if ("0".equals(status) && known) {
            return fail(m, "001", "该手机号已注册");
        }
        if ("1".equals(status) && !known) {
            return fail(m, "001", "该手机号未注册");
        }
        // %06d zero-pads, so a draw of 4821 becomes 004821. The code goes to smsCodes for the
        // handlers and to a system property for smsCode.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.setProperty(SMS_PREFIX + phone, code);
        System.out.println("[standin] SMS to " + phone + ": " + code);
        return ok(m, map("msg", "验证码已发送"));
    }

    MockResponse register(String m, String phone, String password, String code) {
        if (isEmpty(phone) || isEmpty(password) || isEmpty(code)) {
            return fail(m, "001", "请填写手机号、密码和验证码");
        }
        if (userByPhone(phone) != null) {
            return fail(m, "001", "该手机号已注册");
        }
        // equals(null) is false, so a phone that never asked for a code is refused.
        if (!code.equals(smsCodes.get(phone))) {
            return fail(m, "001", "验证码错误");
        }
        // The code is removed on success, so the same code cannot be used again.
        smsCodes.remove(phone);
        // new JSONObject(true) keeps keys in insertion order.
        JSONObject u = new JSONObject(true);
        u.put("id", "U" + nextUserId++);
        u.put("mobile", phone);
        u.put("password", password);
        // Profile fields start empty, and status starts at 1 and enabled at 0. realName later sets
        // enabled to 1 and fills the names and the id number.
        for (String key : new String[]{"truename", "username", "sfzh", "type", "img", "pic", "checkmsg"}) {
            u.put(key, "");
        }
        u.put("status", "1");
        u.put("enabled", "0");
        u.put("roleid", "402848b26593ed1300000167d6efe66500000001");
        users.add(u);
        return ok(m, map("msg", "注册成功"));
    }

    MockResponse modifyPassword(String m, String phone, String password, String code) {
        if (isEmpty(phone) || isEmpty(password) || isEmpty(code)) {
            return fail(m, "001", "请填写手机号、密码和验证码");
        }
        JSONObject u = userByPhone(phone);
        if (u == null) {
            return fail(m, "001", "该手机号未注册");
        }
        if (!code.equals(smsCodes.get(phone))) {
            return fail(m, "001", "验证码错误");
        }
        smsCodes.remove(phone);
        u.put("password", password);
        return ok(m, map("msg", "密码修改成功"));
    }

    MockResponse login(String m, String phone, String password) {
        if (isEmpty(phone) || isEmpty(password)) {
            return fail(m, "001", "请输入手机号和密码");
        }
        JSONObject u = userByPhone(phone);
        if (u == null) {
            return fail(m, "001", "该用户不存在");
        }
        // The password is compared as plain text with the stored one.
        if (!password.equals(u.getString("password"))) {
            return fail(m, "001", "密码错误");
        }
        return ok(m, map("msg", userMsg(u)));
    }

    MockResponse enabled(String m, String userId) {
        JSONObject u = userById(userId);
        if (u == null) {
            return fail(m, "001", "用户不存在");
        }
        // Gives the same profile as login, with checkmsg beside msg in data.
        Map<String, Object> data = map("msg", userMsg(u));
        data.put("checkmsg", u.getString("checkmsg"));
        return ok(m, data);
    }

    MockResponse companyLogin(String m, String creditCode, String password, String userType) {
        JSONObject c = companyByCode(creditCode);
        if (c == null || !c.getString("password").equals(password)) {
            return fail(m, "001", "统一社会信用代码或密码错误");
        }
        // userType is checked after the credentials, so a wrong code or password is reported
        // first; only "1" is accepted.
        if (!"1".equals(userType)) {
            return fail(m, "001", "用户类型错误");
        }
        // The token is 32 hex digits: a random UUID without its dashes.
        String token = UUID.randomUUID().toString().replace("-", "");
        companyTokens.put(token, creditCode);
        return ok(m, map("accessToken", token));
    }

    MockResponse companyInfo(String m, String token, String password) {
        // A missing or unknown token gives a null company, because companyByCode(null) matches
        // nothing. A known token then still needs the company's password.
        JSONObject c = token == null ? null : companyByCode(companyTokens.get(token));
        String refusal = c == null ? "登录已失效，请重新登录" : !c.getString("password").equals(password) ? "密码错误" : null;
        if (refusal != null) {
            // The refusal text goes both into description and into a top-level message field.
            Map<String, Object> answer = envelope(m, "001", refusal, new LinkedHashMap<String, Object>());
            answer.put("message", refusal);
            return json(200, answer);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", c.getString("userId"));
        user.put("userName", c.getString("userName"));
        user.put("unit_credentials_number", c.getString("creditCode"));
        user.put("operator_name", c.getString("operator_name"));
        user.put("operatore_credentials_number", c.getString("operatore_credentials_number"));
        Map<String, Object> bind = new LinkedHashMap<>();
        bind.put("userId", c.getString("userId"));
        bind.put("operator_name", c.getString("operator_name"));
        Map<String, Object> data = map("loginUser", user);
        data.put("bindUser", bind);
        return ok(m, data);
    }

    MockResponse diplomaDetails(String m, Map<String, String> p) {
        String typeId = p.get("diploma_id");
        Map<String, String> filters = new LinkedHashMap<>();
        // Every non-empty parameter other than the envelope keys and diploma_id becomes a trimmed
        // filter. A certificate of the requested type with no error matches only if each filter
        // key is one of its fields and that field's value, after its label, equals the filter. For
        // example, A0101=X matches a field "label:X".
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!SYSTEM_KEYS.contains(e.getKey()) && !"diploma_id".equals(e.getKey()) && !isEmpty(e.getValue())) {
                filters.put(e.getKey(), e.getValue().trim());
            }
        }
        if (filters.isEmpty()) {
            return fail(m, "001", "请输入查询条件");
        }
        List<Object> rows = new ArrayList<>();
        for (JSONObject cert : certificates) {
            // Certificates that carry an error text are never found here.
            if (!cert.getString("typeid").equals(typeId) || !isEmpty(cert.getString("error"))) {
                continue;
            }
            JSONObject fields = cert.getJSONObject("fields");
            boolean all = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                // &= still checks every filter, but one miss keeps all false.
                all &= fields.containsKey(f.getKey()) && value(fields.getString(f.getKey())).equals(f.getValue());
            }
            if (all) {
                rows.add(new LinkedHashMap<>(fields));
            }
        }
        return rows.isEmpty() ? none(m, "未查询到相关证书信息") : ok(m, map("msg", rows));
    }

    MockResponse diplomaSearch(String m, Map<String, String> p) {
        String typeId = p.get("diploma_id");
        // Gives one row per id number: the certificates of the type, without error, whose A0107
        // value starts with identity_id, so an absent or empty identity_id matches all. The first
        // certificate seen for an id number makes its row, and later ones are skipped. The rows
        // are then paged.
        String prefix = p.get("identity_id") == null ? "" : p.get("identity_id").trim();
        Map<String, Object> persons = new LinkedHashMap<>();
        for (JSONObject cert : certificates) {
            JSONObject fields = cert.getJSONObject("fields");
            String sfzh = value(fields.getString("A0107"));
            if (cert.getString("typeid").equals(typeId) && isEmpty(cert.getString("error"))
                    && sfzh.startsWith(prefix) && !persons.containsKey(sfzh)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sfzh", "身份证号:" + sfzh);
                row.put("A0101", fields.get("A0101"));
                row.put("A0102", "工作单位:" + value(fields.getString("A0108")));
                persons.put(sfzh, row);
            }
        }
        List<Object> rows = page(new ArrayList<>(persons.values()), p);
        return rows.isEmpty() ? none(m, "暂无数据") : ok(m, map("msg", rows));
    }

    /** appSearch.do / search.do: certificates of `type` whose field for `condition` equals `content`. */
    List<JSONObject> personSearch(Map<String, String> p) {
        String key;
        // A missing condition becomes the string "null" and falls to the default, as does any code
        // other than 1 to 4. An empty content matches nothing either.
        switch (String.valueOf(p.get("condition"))) {
            case "1": key = "A0101"; break;   // 姓名
            case "2": key = "A0107"; break;   // 身份证号
            case "3": key = "A0103"; break;   // 证书编号
            case "4": key = "A0108"; break;   // 单位名称
            default: return Collections.emptyList();
        }
        String content = p.get("content") == null ? "" : p.get("content").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject cert : certificates) {
            JSONObject fields = cert.getJSONObject("fields");
            if (cert.getString("typeid").equals(p.get("type")) && isEmpty(cert.getString("error"))
                    && !content.isEmpty() && value(fields.getString(key)).equals(content)) {
                found.add(cert);
            }
        }
        return found;
    }

    String searchPage(Map<String, String> p) {
        List<JSONObject> found = personSearch(p);
        JSONObject type = typeById(p.get("type"));
        String title = type == null ? "证书查询" : type.getString("description");
        StringBuilder html = new StringBuilder();
        if (found.isEmpty()) {
            html.append("<p>搜索不到相关数据！</p>");
        }
        // Each field value is "label:text". The label becomes the header cell and the text is
        // escaped. The field labelled 照片 is shown as an img whose src is its text.
        for (JSONObject cert : found) {
            html.append("<table class=\"certificate\">");
            for (Object v : cert.getJSONObject("fields").values()) {
                String s = String.valueOf(v);
                String label = s.substring(0, s.indexOf(':'));
                String text = value(s);
                html.append("<tr><th>").append(esc(label)).append("</th><td>");
                if ("照片".equals(label)) {
                    html.append("<img src=\"").append(esc(text)).append("\"/>");
                } else {
                    html.append(esc(text));
                }
                html.append("</td></tr>");
            }
            html.append("</table>");
        }
        return page(title, html.toString());
    }

    MockResponse companyDetails(String m, String setId, String setType, String count) {
        String text = count == null ? "" : count.trim();
        List<Object> rows = new ArrayList<>();
        for (JSONObject c : companies) {
            JSONArray issued = c.getJSONArray("issued");
            for (int i = 0; i < issued.size(); i++) {
                JSONObject g = issued.getJSONObject(i);
                String candidate;
                // setType chooses what count is compared with: faren, creditCode, the
                // certificate's number, or userName. setid must also equal setId. Any other
                // setType leaves candidate null, which never equals the text, and an empty count
                // matches nothing. For example, setType 1 with a company's credit code lists all
                // of that company's certificates under that setid.
                switch (String.valueOf(setType)) {
                    case "0": candidate = c.getString("faren"); break;          // 法人
                    case "1": candidate = c.getString("creditCode"); break;     // 统一社会信用代码
                    case "2": candidate = g.getString("number"); break;         // 证书编号
                    case "3": candidate = c.getString("userName"); break;       // 企业名
                    default: candidate = null;
                }
                if (g.getString("setid").equals(setId) && !text.isEmpty() && text.equals(candidate)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("name", c.getString("userName"));
                    row.put("number", g.getString("number"));
                    row.put("faren", c.getString("faren"));
                    row.put("creditCode", c.getString("creditCode"));
                    row.put("endTime", g.getLong("endTime"));
                    rows.add(row);
                }
            }
        }
        return rows.isEmpty() ? none(m, "暂无数据") : ok(m, map("list", rows));
    }

    MockResponse companyCertificates(String m, String creditCode, String which) {
        JSONObject c = companyByCode(creditCode);
        // which names the company's array, either inProgress or issued; an unknown credit code or
        // an empty array gives code 002.
        if (c == null || c.getJSONArray(which).isEmpty()) {
            return none(m, "暂无数据");
        }
        return ok(m, map("list", c.getJSONArray(which)));
    }

    MockResponse memberDiploma(String m, String userId) {
        JSONObject u = userById(userId);
        if (u == null) {
            return fail(m, "001", "用户不存在");
        }
        List<JSONObject> mine = new ArrayList<>();
        // Types stay in seed order. A type is kept when at least one of its certificates has an
        // A0107 value equal to the user's sfzh, so a user without an id number has none.
        for (JSONObject type : types) {
            if (!memberCertificates(u, type.getString("typeid")).isEmpty()) {
                mine.add(type);
            }
        }
        return mine.isEmpty() ? none(m, "暂无证书") : ok(m, map("diploma", typeRows(mine)));
    }

    MockResponse memberDetails(String m, String userId, String typeId) {
        JSONObject u = userById(userId);
        if (u == null) {
            return fail(m, "001", "用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (JSONObject cert : memberCertificates(u, typeId)) {
            Map<String, Object> row = new LinkedHashMap<>(cert.getJSONObject("fields"));
            // ZP is dropped and the PDF link is added in the same label:value form. Unlike
            // diplomaDetails and diplomaSearch, which skip certificates with an error, these rows
            // keep them and carry the error text.
            row.remove("ZP");
            row.put("ZSpdf", "电子证书:" + cert.getString("pdf"));
            if (!isEmpty(cert.getString("error"))) {
                row.put("error", cert.getString("error"));
            }
            rows.add(row);
        }
        return rows.isEmpty() ? none(m, "暂无证书") : ok(m, map("msg", rows));
    }

    List<JSONObject> memberCertificates(JSONObject user, String typeId) {
        List<JSONObject> mine = new ArrayList<>();
        String sfzh = user.getString("sfzh");
        for (JSONObject cert : certificates) {
            // An empty sfzh matches nothing, so users before realName own no certificates.
            if (!isEmpty(sfzh) && cert.getString("typeid").equals(typeId)
                    && value(cert.getJSONObject("fields").getString("A0107")).equals(sfzh)) {
                mine.add(cert);
            }
        }
        return mine;
    }

    MockResponse newsList(String m, Map<String, String> p) {
        List<Object> items = new ArrayList<>();
        // Only items whose state equals news_state are listed, and each row keeps just the list
        // fields.
        for (JSONObject item : news) {
            if (item.getString("state").equals(p.get("news_state"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"id", "title", "username", "createTime"}) {
                    row.put(key, item.getString(key));
                }
                items.add(row);
            }
        }
        List<Object> rows = page(items, p);
        if (rows.isEmpty()) {
            return none(m, "暂无数据");
        }
        int size = intParam(p.get("pageSize"), 10);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pageNum", intParam(p.get("pageNo"), 1));
        info.put("pageSize", size);
        info.put("total", items.size());
        // pages rounds up, so 23 items at size 10 give 3. total counts every matching item, not
        // only the rows on this page.
        info.put("pages", (items.size() + size - 1) / size);
        info.put("list", rows);
        return ok(m, map("pageInfo", info));
    }

    MockResponse realName(String m, Map<String, String> p) {
        JSONObject u = userById(p.get("user_id"));
        if (u == null) {
            return fail(m, "001", "用户不存在");
        }
        if (isEmpty(p.get("face_token"))) {
            return fail(m, "001", "缺少人脸信息");
        }
        // The user is marked enabled and given the face token. The names and the id number change
        // only when given, and a new id number changes what memberCertificates matches.
        u.put("enabled", "1");
        u.put("face_token", p.get("face_token"));
        if (!isEmpty(p.get("username"))) {
            u.put("truename", p.get("username"));
            u.put("username", p.get("username"));
        }
        if (!isEmpty(p.get("identity"))) {
            u.put("sfzh", p.get("identity"));
        }
        // Code 000 like ok, but with its own description.
        return answer(m, "000", "实名认证成功", map("msg", "实名认证成功"));
    }

    MockResponse errorLog(String m, Map<String, String> p) {
        Map<String, String> entry = new LinkedHashMap<>();
        // Any field the client leaves out is stored as an empty string.
        for (String key : new String[]{"user_id", "error_text", "zpsh_just", "zpsh_back"}) {
            entry.put(key, p.get(key) == null ? "" : p.get(key));
        }
        // The count is read from the property each time, not from a field. Entries therefore go to
        // the next free index and errorLogs, in any class loader, reads them back in order.
        int count = Integer.parseInt(System.getProperty(LOG_PREFIX + "count", "0"));
        System.setProperty(LOG_PREFIX + count, JSON.toJSONString(entry));
        System.setProperty(LOG_PREFIX + "count", String.valueOf(count + 1));
        System.out.println("[standin] error log: " + entry);
        return ok(m, map("msg", "已记录"));
    }

    MockResponse changeRecords(String m, String typeId, String a0100) {
        for (JSONObject r : changeRecords) {
            if (r.getString("typeid").equals(typeId) && r.getString("a0100").equals(a0100) && !r.getJSONArray("list").isEmpty()) {
                return ok(m, map("list", r.getJSONArray("list")));
            }
        }
        return none(m, "暂无变更记录");
    }

    // ---------------------------------------------------------------- Baidu face API

    MockResponse baidu(String path, HttpUrl url, byte[] body) throws Exception {
        if ("/oauth/2.0/token".equals(path)) {
            Map<String, String> p = params(url, body);
            // The token request must carry grant_type client_credentials and Config's key and
            // secret. A mismatch gets HTTP 401 with an error object instead of the error_code
            // shape.
            if (!"client_credentials".equals(p.get("grant_type")) || !Config.apiKey.equals(p.get("client_id"))
                    || !Config.secretKey.equals(p.get("client_secret"))) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("error", "invalid_client");
                error.put("error_description", "unknown client id");
                return json(401, error);
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            baiduTokens.add(token);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access_token", token);
            // expires_in is a fixed number, and issued tokens are never removed in this run.
            answer.put("expires_in", 2592000);
            answer.put("scope", "brain_all_scope");
            return json(200, answer);
        }
        // A missing or unknown access_token gives error 110. baiduAnswer always uses HTTP 200 and
        // puts the outcome in error_code.
        if (!baiduTokens.contains(url.queryParameter("access_token"))) {
            return baiduAnswer(110, "Access token invalid or no longer valid", null);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        switch (path) {
            case "/rest/2.0/face/v3/match": {
                // The body must be a JSON array of exactly two objects, each with a base64 image
                // that passes imageRefusal. The first refused image decides the answer.
                JSONArray images = text.startsWith("[") ? JSON.parseArray(text) : null;
                if (images == null || images.size() != 2) {
                    return baiduAnswer(222001, "param[images] format error", null);
                }
                byte[][] decoded = new byte[2][];
                for (int i = 0; i < 2; i++) {
                    decoded[i] = decodeImage(images.getJSONObject(i).getString("image"));
                    MockResponse refusal = imageRefusal(decoded[i]);
                    if (refusal != null) {
                        return refusal;
                    }
                }
                Map<String, Object> result = new LinkedHashMap<>();
                // Score is 100 when the two decoded byte arrays are equal and 0 otherwise, so
                // sending the same bytes twice gives a full match.
                result.put("score", Arrays.equals(decoded[0], decoded[1]) ? 100 : 0);
                result.put("face_list", Arrays.asList(map("face_token", faceToken()), map("face_token", faceToken())));
                return baiduAnswer(0, "SUCCESS", result);
            }
            case "/rest/2.0/face/v3/faceset/user/add":
            case "/rest/2.0/face/v3/faceset/user/update": {
                JSONObject o = text.startsWith("{") ? JSON.parseObject(text) : null;
                // Both paths need a JSON object with non-empty group_id and user_id, and an image
                // that passes imageRefusal.
                if (o == null || isEmpty(o.getString("group_id")) || isEmpty(o.getString("user_id"))) {
                    return baiduAnswer(222001, "param[group_id] or param[user_id] format error", null);
                }
                MockResponse refusal = imageRefusal(decodeImage(o.getString("image")));
                if (refusal != null) {
                    return refusal;
                }
                // A group is created on its first use.
                Set<String> group = faceGroups.get(o.getString("group_id"));
                if (group == null) {
                    group = new HashSet<>();
                    faceGroups.put(o.getString("group_id"), group);
                }
                // add refuses a user already in the group with 222210. update accepts either case
                // and adds the user.
                if (path.endsWith("/add") && group.contains(o.getString("user_id"))) {
                    return baiduAnswer(222210, "user already exist", null);
                }
                group.add(o.getString("user_id"));
                // The face location is the same fixed box in every answer.
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("left", 40);
                location.put("top", 40);
                location.put("width", 120);
                location.put("height", 120);
                location.put("rotation", 0);
                Map<String, Object> result = map("face_token", faceToken());
                result.put("location", location);
                return baiduAnswer(0, "SUCCESS", result);
            }
            default:
                return notFound();
        }
    }

    static byte[] decode(String base64) {
        // null gives an empty array, which imageRefusal treats as having no face. The MIME decoder
        // skips line breaks and other characters outside the base64 alphabet, but it still throws
        // on malformed input such as bad padding.
        return base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64);
    }

    /** The image bytes, or null when they are not BASE64. */
    static byte[] decodeImage(String base64) {
        try {
            return decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** An empty image has no face (222202); one that starts with BAIDU_ERROR_MARKER asks for its code. */
    MockResponse imageRefusal(byte[] image) {
        // null means the image was not base64; that case gives 222203.
        if (image == null) {
            return baiduAnswer(222203, "image check fail", null);
        }
        if (image.length == 0) {
            return baiduAnswer(222202, "pic not has face", null);
        }
        // Only the first 40 bytes are read, as ISO-8859-1 with one char per byte, so any binary
        // image converts without error. The digits end at the first non-digit: BAIDU_ERROR:17x
        // gives 17, and a marker with no digits gives 222203.
        String head = new String(image, 0, Math.min(image.length, 40), StandardCharsets.ISO_8859_1);
        if (head.startsWith(BAIDU_ERROR_MARKER)) {
            String digits = head.substring(BAIDU_ERROR_MARKER.length()).replaceAll("[^0-9].*$", "");
            return digits.isEmpty() ? baiduAnswer(222203, "image check fail", null)
                    : baiduAnswer(Integer.parseInt(digits), "stand-in error " + digits, null);
        }
        return null;
    }

    String faceToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    MockResponse baiduAnswer(int code, String message, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error_code", code);
        answer.put("error_msg", message);
        // The remainder lies strictly between -10^10 and 10^10, so Math.abs cannot overflow and
        // log_id falls in 0 to 9999999999.
        answer.put("log_id", Math.abs(random.nextLong() % 10000000000L));
        answer.put("timestamp", System.currentTimeMillis() / 1000);
        answer.put("cached", 0);
        answer.put("result", result);
        return json(200, answer);
    }

    // ---------------------------------------------------------------- Aliyun id-card gateway

    MockResponse ocr(RecordedRequest r, byte[] body) {
        if (body.length == 0) {
            return ocrRefusal("Invalid Request Body: empty");
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        byte[] image = body;
        String config = null;
        // A body that does not start with '{' is taken as the raw image, and config stays null.
        if (text.startsWith("{")) {
            JSONObject o;
            try {
                o = JSON.parseObject(text);
            } catch (RuntimeException e) {
                return ocrRefusal("Invalid Request Body: not JSON");
            }
            JSONArray inputs = o.getJSONArray("inputs");
            // The first entry of inputs is used, or the object itself when inputs is absent or
            // empty. image and configure may each be an object with a dataValue or a plain value.
            JSONObject input = inputs == null || inputs.isEmpty() ? o : inputs.getJSONObject(0);
            Object img = input.get("image");
            String data = img instanceof JSONObject ? ((JSONObject) img).getString("dataValue") : img == null ? null : img.toString();
            Object conf = input.get("configure");
            config = conf instanceof JSONObject ? ((JSONObject) conf).getString("dataValue") : conf == null ? null : conf.toString();
            try {
                image = decode(data);
            } catch (IllegalArgumentException e) {
                return ocrRefusal("Invalid Image: not BASE64");
            }
            if (image.length == 0) {
                return ocrRefusal("Invalid Image: empty");
            }
        }
        // The answer reports what arrived: the whole body size, the decoded image size, the config
        // text and the X-Ca-Key header. For example, a JSON body wrapping a 300-byte image gives
        // image_bytes 300 and a larger request_bytes. It is nested as a JSON string in
        // outputs[0].outputValue.dataValue.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        result.put("request_id", UUID.randomUUID().toString());
        result.put("request_bytes", body.length);
        result.put("image_bytes", image.length);
        result.put("config_str", config);
        result.put("app_key", r.getHeader("X-Ca-Key"));
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("dataType", 50);
        value.put("dataValue", JSON.toJSONString(result));
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("outputLabel", "ocr_id");
        output.put("outputMulti", new LinkedHashMap<String, Object>());
        output.put("outputValue", value);
        return json(200, map("outputs", Collections.singletonList(output)));
    }

    static MockResponse ocrRefusal(String message) {
        // The message goes both into the JSON body and into the X-Ca-Error-Message header, with
        // status 400.
        return json(400, map("message", message)).setHeader("X-Ca-Error-Message", message);
    }

    // ---------------------------------------------------------------- files

    static MockResponse file(String path) {
        // name is the text after the last '/', so a bare /pdf/ has none and gets 404. /ofd/ serves
        // the same PDF bytes and differs only in Content-Type.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ((path.startsWith("/pdf/") || path.startsWith("/ofd/")) && name.length() > 0) {
            MockResponse file = new MockResponse().setHeader("Content-Type", path.startsWith("/pdf/") ? "application/pdf" : "application/ofd");
            // With the chunked switch on, the body is sent in chunks of 1024 bytes, with no
            // Content-Length.
            return System.getProperty(CHUNKED) != null ? file.setChunkedBody(new Buffer().write(pdf(name, PDF_PAGES)), 1024)
                    : file.setBody(new Buffer().write(pdf(name, PDF_PAGES)));
        }
        if (path.startsWith("/img/") && name.length() > 0) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(8, 8)));
        }
        return notFound();
    }

    /** A small valid PDF of `pages` pages, each showing the file name and its page number. */
    static byte[] pdf(String name, int pages) {
        // Characters other than letters, digits, '.', '_' and '-' become '_'. This also keeps
        // parentheses and backslashes out of the PDF string literal.
        String label = name.replaceAll("[^A-Za-z0-9._-]", "_");
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Objects are numbered as follows: 1 is the catalog, 2 the page tree, page i is 3+2i with
        // its content stream at 4+2i, and the font comes last. For 3 pages that gives pages 3, 5
        // and 7, streams 4, 6 and 8, and font 9.
        int font = 3 + 2 * pages;
        for (int i = 0; i < pages; i++) {
            kids.append(3 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 " + font
                    + " 0 R >> >> /Contents " + (4 + 2 * i) + " 0 R >>");
            String stream = "BT /F1 24 Tf 72 760 Td (" + label + " page " + (i + 1) + " of " + pages + ") Tj ET";
            // /Length counts chars, which equals bytes here because the label is ASCII and the
            // output is ISO-8859-1.
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // xref needs each object's byte offset. Since every char is a single ISO-8859-1 byte,
            // the builder's length before an object is that offset.
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        // The table has objects.size()+1 entries: entry 0 is the free-list head, followed by one
        // fixed-width line per object, with the offset zero-padded to 10 digits.
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A grey RGB PNG of the given size. */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Each scanline is one filter byte, 0 for none, followed by width*3 RGB bytes, all 0xC0.
        // For 8 by 8 that makes 8*(1+24) = 200 bytes before deflating.
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width * 3; x++) {
                raw.write(0xC0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // deflate fills at most buf's length per call, so the loop runs until the deflater reports
        // it has finished.
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        // IHDR holds width and height as 4-byte big-endian values, but only the low byte of each
        // is written here, so both must be below 256. Then come bit depth 8, colour type 2 (RGB),
        // and compression, filter and interlace all 0.
        byte[] header = {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * A chunk is the data length, the 4-letter type, the data, and then a CRC-32 over type and
     * data, with numbers big-endian.
     */
    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    // ---------------------------------------------------------------- helpers

    JSONObject userByPhone(String phone) {
        // Linear scan where the first match wins; a null phone matches no one.
        for (JSONObject u : users) {
            if (u.getString("mobile").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JSONObject userById(String id) {
        for (JSONObject u : users) {
            if (u.getString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    JSONObject companyByCode(String creditCode) {
        for (JSONObject c : companies) {
            if (c.getString("creditCode").equals(creditCode)) {
                return c;
            }
        }
        return null;
    }

    JSONObject typeById(String typeId) {
        for (JSONObject t : types) {
            if (t.getString("typeid").equals(typeId)) {
                return t;
            }
        }
        return null;
    }

    JSONObject newsById(String id) {
        for (JSONObject item : news) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * This is the profile sent by login and enabled. password, face_token and checkmsg are not in
     * this set.
     */
    static Map<String, Object> userMsg(JSONObject u) {
        Map<String, Object> msg = new LinkedHashMap<>();
        for (String key : new String[]{"id", "mobile", "truename", "status", "enabled", "roleid", "username", "sfzh", "type", "img", "pic"}) {
            msg.put(key, u.getString(key));
        }
        return msg;
    }

    static List<Object> typeRows(List<JSONObject> list) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject t : list) {
            rows.add(new LinkedHashMap<>(t));
        }
        return rows;
    }

    /** pageNo (from 1) of pageSize (default 10) rows; empty past the last page. */
    static List<Object> page(List<Object> all, Map<String, String> p) {
        // pageNo and pageSize below 1 count as 1. For example, over 23 rows with size 10, page 2
        // gives rows 10 to 19, page 3 gives rows 20 to 22, and page 4 gives an empty list.
        int no = Math.max(1, intParam(p.get("pageNo"), 1));
        int size = Math.max(1, intParam(p.get("pageSize"), 10));
        int from = (no - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * Both null and non-numeric input fall back. trim on null throws a NullPointerException, which
     * is caught here along with NumberFormatException as a RuntimeException.
     */
    static int intParam(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The text after the label of a "label:value" field ("" for null). */
    static String value(String labelled) {
        // For example, "Name: X" gives "X". Text without ':' comes back whole and trimmed, since
        // indexOf gives -1 and the substring starts at 0.
        return labelled == null ? "" : labelled.substring(labelled.indexOf(':') + 1).trim();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /**
     * This is the shape of every /dzzz/api answer: method, level, code, description and data, in
     * that order. ok sends 000, none sends 002, and fail sends the code it is given.
     */
    static Map<String, Object> envelope(String method, String code, String description, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("method", method);
        answer.put("level", "1");
        answer.put("code", code);
        answer.put("description", description);
        answer.put("data", data);
        return answer;
    }

    static MockResponse answer(String method, String code, String description, Object data) {
        return json(200, envelope(method, code, description, data));
    }

    static MockResponse ok(String method, Object data) {
        return answer(method, "000", "成功", data);
    }

    static MockResponse none(String method, String description) {
        return answer(method, "002", description, new LinkedHashMap<String, Object>());
    }

    /** A refusal; data.msg carries the text for the callers that read it there. */
    static MockResponse fail(String method, String code, String description) {
        // Methods not in TEXT_MSG_METHODS get an empty data object.
        return answer(method, code, description,
                TEXT_MSG_METHODS.contains(method) ? map("msg", description) : new LinkedHashMap<String, Object>());
    }

    static MockResponse json(int status, Object body) {
        // fastjson writes a LinkedHashMap in insertion order, so the JSON keys come out in the
        // order the handlers put them.
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(JSON.toJSONString(body));
    }

    static MockResponse html(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "text/html;charset=UTF-8").setBody(body);
    }

    static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/plain;charset=UTF-8").setBody("not found");
    }

    static String page(String title, String body) {
        // The title is escaped but the body is inserted as given, so callers escape their own
        // text.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        // '&' is replaced first, so the entities added afterwards are not escaped a second time.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
