package edu.renvedex.saa;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;

/**
 * The web tests' one way to run the application: src/main/webapp in Jetty as `mvn jetty:run`
 * serves it (the portal at /, WEB-INF/web.xml with stubs/jetty/portal-env.xml; the staff
 * administration application at /staffadmin, web-staffadmin.xml with staffadmin-env.xml), on a
 * free port of 127.0.0.1, and browsers that log in through the login page and follow the links
 * and forms that the pages serve. A test may look at what a request left behind (its attributes),
 * at a browser's session and at the application's context attributes.
 */
public final class WebHarness {
    private final Server server;
    private final WebAppContext portal;
    private final WebAppContext staffAdmin;
    private final String base;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Request attributes keyed by X-Harness id. Jetty's threads fill the map and the browser's
     * thread drains it, so the map is concurrent.
     */
    private final Map<String, Map<String, Object>> attributes = new ConcurrentHashMap<String, Map<String, Object>>();

    private WebHarness() throws Exception {
        server = new Server();
        ServerConnector http = new ServerConnector(server);
        http.setHost("127.0.0.1");
        server.addConnector(http);
        portal = context("/", "web.xml", "portal-env.xml");
        staffAdmin = context("/staffadmin", "web-staffadmin.xml", "staffadmin-env.xml");
        server.setHandler(new ContextHandlerCollection(portal, staffAdmin));
        // Registered on the portal only, so requests to the staff administration application leave
        // no attributes.
        portal.addEventListener(new ServletRequestListener() {
            public void requestInitialized(ServletRequestEvent e) {
            }

            // Copied when the request ends, after the application has set everything. Requests
            // without the header are skipped.
            public void requestDestroyed(ServletRequestEvent e) {
                ServletRequest r = e.getServletRequest();
                String id = ((javax.servlet.http.HttpServletRequest) r).getHeader("X-Harness");
                if (id != null) {
                    // Copied into a map of its own, so the values stay readable after the request
                    // is finished.
                    Map<String, Object> copy = new HashMap<String, Object>();
                    for (java.util.Enumeration<String> n = r.getAttributeNames(); n.hasMoreElements();) {
                        String name = n.nextElement();
                        copy.put(name, r.getAttribute(name));
                    }
                    attributes.put(id, copy);
                }
            }
        });
        server.start();
        // A context that failed to deploy does not stop the server; this turns that case into an
        // exception carrying the portal's cause.
        if (!portal.isAvailable() || !staffAdmin.isAvailable()) {
            throw new IllegalStateException("the web application did not start", portal.getUnavailableException());
        }
        // The connector's port is 0, so the system picks a free port; the real port is known only
        // after start.
        base = "http://127.0.0.1:" + http.getLocalPort();
    }

    private static WebAppContext context(String path, String descriptor, String env) throws Exception {
        WebAppContext c = new WebAppContext("src/main/webapp", path);
        c.setDescriptor("src/main/webapp/WEB-INF/" + descriptor);
        // Parent-first class loading makes the application and the tests share one copy of each
        // class, which the casts in mail() and paymentGateway() need.
        c.setParentLoaderPriority(true);
        // A startup failure is thrown from start() instead of leaving an unavailable context
        // behind.
        c.setThrowUnavailableOnStartupException(true);
        // the tag libraries are on the test class path, as in WEB-INF/lib under jetty:run
        c.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/(struts|displaytag)-[^/]*\\.jar$");
        // Uses the given file from stubs/jetty in place of a jetty-env.xml in WEB-INF.
        EnvConfiguration stubs = new EnvConfiguration();
        stubs.setJettyEnvXml(new File("stubs/jetty/" + env).toURI().toURL());
        // Jetty's usual order: the env step comes before PlusConfiguration, which binds the
        // entries it declares.
        c.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(), new MetaInfConfiguration(),
            new FragmentConfiguration(), stubs, new PlusConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration()});
        return c;
    }

    /** Starts the web application on the stand-ins' databases as they are now. */
    public static WebHarness start() throws Exception {
        // Set before the server is built, so the properties are in place when Jetty's logging
        // first initialises.
        System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        // the application's slf4j 1.4 is older than Jetty's: Jetty logs to stderr
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        return new WebHarness();
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** An attribute of the portal's servlet context. */
    public Object attribute(String name) {
        return portal.getServletContext().getAttribute(name);
    }

    /** An attribute of the staff administration application's servlet context. */
    public Object staffAdminAttribute(String name) {
        return staffAdmin.getServletContext().getAttribute(name);
    }

    /** Sets a context parameter of the portal, as a deployment's descriptor would. */
    public void initParameter(String name, String value) {
        portal.setInitParameter(name, value);
    }

    /** The mail stand-in that portal-env.xml started. */
    public com.icegreen.greenmail.util.GreenMail mail() {
        return (com.icegreen.greenmail.util.GreenMail) attribute("stubs.greenmail");
    }

    /** The payment gateway stand-in that portal-env.xml started. */
    public stubs.payment.PaymentGateway paymentGateway() {
        return (stubs.payment.PaymentGateway) attribute("stubs.paymentGateway");
    }

    public Browser browser() {
        return new Browser();
    }

    /** A browser that logged in through the login page and reached the portal's first page. */
    public Browser login(String user, String password) throws IOException {
        Browser b = new Browser();
        // The protected page leads to the login form, whose action j_security_check is the
        // container's form login.
        Page p = b.get("/Navigate.do");
        p = p.submit("form[action=j_security_check]", "j_username", user, "j_password", password);
        // A good login returns to /Navigate.do with status 200. Anything else, such as the error
        // page or another status, fails here.
        if (p.status != 200 || !p.url.contains("/Navigate.do")) {
            throw new IllegalStateException(user + " could not log in: " + p.status + " " + p.url);
        }
        return b;
    }

    /** One user's browser: its cookies (the session) are kept from request to request. */
    public final class Browser {
        /**
         * Timeout of 300000 ms (five minutes) and maxBodySize 0 (no limit), so slow pages and
         * large downloads are read whole. HTTP errors and non-HTML bodies come back as pages
         * instead of exceptions.
         */
        final Connection session = Jsoup.newSession().timeout(300000).maxBodySize(0).ignoreHttpErrors(true).ignoreContentType(true);

        /** GET a path of the server (or an absolute address), following redirects. */
        public Page get(String path) throws IOException {
            return request(Connection.Method.GET, path, true);
        }

        /** GET without following a redirect: the page's location tells where it sends. */
        public Page fetch(String path) throws IOException {
            return request(Connection.Method.GET, path, false);
        }

        /** POST the fields, given as name, value, name, value ...; a File value is uploaded. */
        public Page post(String path, Object... fields) throws IOException {
            return request(Connection.Method.POST, path, true, fields);
        }

        Page request(Connection.Method method, String path, boolean follow, Object... fields) throws IOException {
            // An address starting with http is used as it is. jsoup never follows redirects here,
            // because each hop is followed below with its own id.
            Connection c = session.newRequest().url(path.startsWith("http") ? path : base + path).method(method).followRedirects(false);
            // Fields come in name, value pairs; an odd count runs past the end of the array.
            for (int i = 0; i < fields.length; i += 2) {
                if (fields[i + 1] instanceof File) {
                    File f = (File) fields[i + 1];
                    c.data((String) fields[i], f.getName(), new FileInputStream(f));
                } else {
                    c.data((String) fields[i], (String) fields[i + 1]);
                }
            }
            // A fresh id for each request, including each redirect hop, so one page's attributes
            // never mix with another's.
            String id = String.valueOf(requests.incrementAndGet());
            c.header("X-Harness", id);
            Connection.Response r = c.execute();
            // Any 3xx with a Location is followed, with a relative location resolved against the
            // current URL. The next request is always a GET, even after a POST.
            if (follow && r.statusCode() / 100 == 3 && r.hasHeader("Location")) {
                // each request of a redirect chain by itself, so that the page has its own attributes
                return request(Connection.Method.GET, new java.net.URL(r.url(), r.header("Location")).toString(), true);
            }
            Map<String, Object> attrs = attributes.remove(id);
            // the attributes are taken when the request ends, which may be just after the browser has the page
            for (long end = System.currentTimeMillis() + 1000; attrs == null && System.currentTimeMillis() < end && r.url().getPath().startsWith("/") && !r.url().getPath().startsWith("/staffadmin");) {
                java.util.concurrent.locks.LockSupport.parkNanos(5000000);
                attrs = attributes.remove(id);
            }
            return new Page(this, r, attrs == null ? Collections.<String, Object>emptyMap() : attrs);
        }

        /** The browser's session in the portal (null when it has none). */
        public HttpSession session() {
            SessionHandler handler = portal.getSessionHandler();
            for (HttpCookie cookie : session.cookieStore().getCookies()) {
                if ("JSESSIONID".equals(cookie.getName())) {
                    // The cookie value may carry a node suffix. getId reduces it to the plain id
                    // that the handler looks sessions up by.
                    return handler.getSession(handler.getSessionIdManager().getId(cookie.getValue()));
                }
            }
            return null;
        }

        public Object sessionAttribute(String name) {
            HttpSession s = session();
            return s == null ? null : s.getAttribute(name);
        }
    }

    /** What one request gave the browser. */
    public static final class Page {
        final Browser browser;
        public final int status;
        /** the address asked for last (after redirects), from the path on */
        public final String url;
        private final String address;
        /** where a redirect that was not followed sends, from the path on */
        public final String location;
        public final String contentType;
        public final byte[] bytes;
        public final String body;
        /** the request's attributes as the application left them */
        public final Map<String, Object> request;
        private Document doc;

        Page(Browser browser, Connection.Response r, Map<String, Object> request) {
            this.browser = browser;
            this.status = r.statusCode();
            this.url = path(r.url().toString());
            // The full address is kept to resolve relative links and form actions.
            this.address = r.url().toString();
            this.location = r.hasHeader("Location") ? path(r.header("Location")) : null;
            this.contentType = r.contentType();
            this.bytes = r.bodyAsBytes();
            this.body = r.body();
            this.request = request;
        }

        private static String path(String address) {
            return address.replaceFirst("^https?://[^/]+", "");
        }

        public Document doc() {
            if (doc == null) {
                // Parsed on first use only, with the page's address as base, so absUrl can resolve
                // relative addresses.
                doc = Jsoup.parse(body, address);
            }
            return doc;
        }

        /** The address of the first link whose text (else whose address) contains the text, from the path on. */
        public String link(String text) {
            return path(href(text));
        }

        private String href(String text) {
            // All links are tried by text first and then all by address, so a text match anywhere
            // wins over an earlier address match.
            for (boolean byText : new boolean[] {true, false}) {
                for (Element a : doc().select("a[href]")) {
                    if (byText ? a.text().contains(text) : a.attr("href").contains(text)) {
                        // absUrl is empty when jsoup cannot resolve the href; the raw href is
                        // returned then.
                        return a.absUrl("href").isEmpty() ? a.attr("href") : a.absUrl("href");
                    }
                }
            }
            throw new AssertionError("no link \"" + text + "\" on " + url + ":\n" + body);
        }

        /** Follows the first link whose text (else whose address) contains the text. */
        public Page follow(String text) throws IOException {
            return browser.get(href(text));
        }

        /**
         * Submits the first form that the CSS selector finds, as a browser would: its fields as
         * the page filled them, less its buttons, then the given name, value pairs (the values
         * given for a name replace the page's; a File value is uploaded).
         */
        public Page submit(String formSelector, Object... fields) throws IOException {
            Element found = doc().selectFirst(formSelector);
            if (!(found instanceof FormElement)) {
                throw new AssertionError("no form " + formSelector + " on " + url + ":\n" + body);
            }
            FormElement form = (FormElement) found;
            List<Object> data = new ArrayList<Object>();
            java.util.Set<String> given = new java.util.HashSet<String>();
            for (int i = 0; i < fields.length; i += 2) {
                given.add((String) fields[i]);
            }
            for (Connection.KeyVal kv : form.formData()) {
                // Each entry is checked against the first element of its name. A submit input or
                // any button element is dropped, since a browser sends only the button that was
                // clicked.
                Element input = form.selectFirst("[name=\"" + kv.key() + "\"]");
                boolean button = input != null && ("submit".equalsIgnoreCase(input.attr("type")) || "button".equals(input.tagName()));
                // A name the caller gives removes all the page's values for it, so a multi-valued
                // field is replaced, not added to.
                if (!given.contains(kv.key()) && !button) {
                    data.add(kv.key());
                    data.add(kv.value());
                }
            }
            // The caller's fields go last, in the order given.
            data.addAll(java.util.Arrays.asList(fields));
            // A form without an action submits to the page's own address.
            String action = form.absUrl("action").isEmpty() ? address : form.absUrl("action");
            // Any method other than post, including none, is treated as GET, as in HTML.
            Connection.Method method = "post".equalsIgnoreCase(form.attr("method")) ? Connection.Method.POST : Connection.Method.GET;
            if (method == Connection.Method.GET) {
                // The action's own query is dropped and replaced by the fields, as a browser does
                // for a GET form.
                StringBuilder q = new StringBuilder(action.replaceFirst("\\?.*", ""));
                for (int i = 0; i < data.size(); i += 2) {
                    // Values are encoded as ISO-8859-1; names are appended as they are.
                    q.append(i == 0 ? '?' : '&').append(data.get(i)).append('=').append(java.net.URLEncoder.encode((String) data.get(i + 1), "ISO-8859-1"));
                }
                return browser.get(q.toString());
            }
            return browser.request(method, action, true, data.toArray());
        }
    }
}
