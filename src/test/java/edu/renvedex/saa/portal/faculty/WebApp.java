package edu.renvedex.saa.portal.faculty;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.tiles.ComponentContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web application of src/main/webapp as its web.xml joins it, without a container: the
 * context parameters, the listeners, the filters on *.do and the Struts servlet, over servlet API
 * objects made here. A request runs the filters and the servlet; a forward to another *.do runs
 * that action in the same request, a forward to a page is recorded (with the body of the Tiles
 * definition shown) instead of rendered, and so is a redirect. The user is logged in as the
 * container would log them in (getUserPrincipal, isUserInRole).
 */
public class WebApp {
    static final File ROOT = new File(System.getProperty("webapp.dir", "src/main/webapp"));

    final Map<String, String> initParams = new LinkedHashMap<String, String>();
    final Map<String, Object> appAttributes = Collections.synchronizedMap(new HashMap<String, Object>());
    final List<Object> listeners = new ArrayList<Object>();
    final List<Filter> filters = new ArrayList<Filter>();
    final ServletContext context;
    Servlet servlet;

    /** What a request ended in. */
    public static class Page {
        public String forward;      // the page (JSP) forwarded to
        public String body;         // the body of the Tiles definition, when it is one
        public String redirect;     // the location redirected to
        public int status = 200;
        public final Map<String, Object> attributes = new HashMap<String, Object>();
        public String toString() {
            return redirect != null ? "redirect " + redirect : "page " + forward + " body " + body + " status " + status;
        }
    }

    /** One browser: its session and the user the container logged in. */
    public class Browser {
        final String user;
        final Set<String> roles;
        Map<String, Object> sessionAttributes;
        HttpSession session;
        boolean filtered = true;

        Browser(String user, String... roles) {
            this.user = user;
            this.roles = new HashSet<String>(Arrays.asList(roles));
        }

        public Page get(String uri, String... params) throws Exception {
            return request("GET", uri, params);
        }

        public Page post(String uri, String... params) throws Exception {
            return request("POST", uri, params);
        }

        public Object session(String name) {
            return session == null ? null : session.getAttribute(name);
        }

        public void session(String name, Object value) {
            session(true).setAttribute(name, value);
        }

        HttpSession session(boolean create) {
            if (session == null && create) {
                sessionAttributes = Collections.synchronizedMap(new HashMap<String, Object>());
                session = proxy(HttpSession.class, new SessionHandler(this));
                for (Object l : listeners) {
                    if (l instanceof HttpSessionListener) {
                        ((HttpSessionListener) l).sessionCreated(new HttpSessionEvent(session));
                    }
                }
            }
            return session;
        }

        /** params are name, value pairs; uri may carry a query string. */
        Page request(String method, String uri, String... params) throws Exception {
            Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
            addQuery(p, uri);
            for (int i = 0; i + 1 < params.length; i += 2) {
                add(p, params[i], params[i + 1]);
            }
            Page page = new Page();
            RequestHandler h = new RequestHandler(this, method, path(uri), p, page);
            HttpServletRequest req = proxy(HttpServletRequest.class, h);
            HttpServletResponse resp = proxy(HttpServletResponse.class, new ResponseHandler(page));
            new Chain(filtered ? 0 : filters.size()).doFilter(req, resp);
            page.attributes.putAll(h.attributes);
            return page;
        }
    }

    class Chain implements FilterChain {
        final int next;
        Chain(int next) { this.next = next; }
        public void doFilter(ServletRequest req, ServletResponse resp) {
            try {
                if (next < filters.size()) {
                    filters.get(next).doFilter(req, resp, new Chain(next + 1));
                } else {
                    servlet.service(req, resp);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** settings: context parameters that replace those of web.xml (name, value pairs). */
    public WebApp(String... settings) throws Exception {
        context = proxy(ServletContext.class, new ContextHandler());
        Document web = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ROOT, "WEB-INF/web.xml"));
        for (Element e : elements(web.getDocumentElement(), "context-param")) {
            initParams.put(text(e, "param-name"), text(e, "param-value"));
        }
        for (int i = 0; i + 1 < settings.length; i += 2) {
            initParams.put(settings[i], settings[i + 1]);
        }
        for (Element e : elements(web.getDocumentElement(), "listener")) {
            Object l = Class.forName(text(e, "listener-class")).newInstance();
            listeners.add(l);
            if (l instanceof ServletContextListener) {
                ((ServletContextListener) l).contextInitialized(new ServletContextEvent(context));
            }
        }
        Map<String, Element> filterDefs = new HashMap<String, Element>();
        for (Element e : elements(web.getDocumentElement(), "filter")) {
            filterDefs.put(text(e, "filter-name"), e);
        }
        for (Element m : elements(web.getDocumentElement(), "filter-mapping")) {
            if ("*.do".equals(text(m, "url-pattern"))) {
                Element def = filterDefs.get(text(m, "filter-name"));
                Filter f = (Filter) Class.forName(text(def, "filter-class")).newInstance();
                f.init(proxy(FilterConfig.class, new ConfigHandler(text(def, "filter-name"), params(def))));
                filters.add(f);
            }
        }
        for (Element e : elements(web.getDocumentElement(), "servlet")) {
            if ("action".equals(text(e, "servlet-name"))) {
                servlet = (Servlet) Class.forName(text(e, "servlet-class")).newInstance();
                servlet.init(proxy(ServletConfig.class, new ConfigHandler("action", params(e))));
            }
        }
    }

    /**
     * A user the container has logged in (FORM login), whose login page then goes on to /Login.do
     * by a forward, which the filters don't see.
     */
    public Browser login(String user, String... roles) throws Exception {
        Browser b = new Browser(user, roles);
        b.filtered = false;
        b.get("/Login.do");
        b.filtered = true;
        return b;
    }

    public void stop() {
        servlet.destroy();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) instanceof ServletContextListener) {
                ((ServletContextListener) listeners.get(i)).contextDestroyed(new ServletContextEvent(context));
            }
        }
    }

    // ---------------------------------------------------------------- servlet API objects

    class ContextHandler implements InvocationHandler {
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("getInitParameter")) return initParams.get(a[0]);
            if (n.equals("getInitParameterNames")) return new Vector<String>(initParams.keySet()).elements();
            if (n.equals("getAttribute")) return appAttributes.get(a[0]);
            if (n.equals("getAttributeNames")) return new Vector<String>(appAttributes.keySet()).elements();
            if (n.equals("setAttribute")) { if (a[1] == null) appAttributes.remove(a[0]); else appAttributes.put((String) a[0], a[1]); return null; }
            if (n.equals("removeAttribute")) { appAttributes.remove(a[0]); return null; }
            if (n.equals("getResource")) { File f = file((String) a[0]); return f.exists() ? f.toURI().toURL() : null; }
            if (n.equals("getResourceAsStream")) { File f = file((String) a[0]); return f.isFile() ? (InputStream) new FileInputStream(f) : null; }
            if (n.equals("getRealPath")) return file((String) a[0]).getAbsolutePath();
            if (n.equals("getResourcePaths")) return resourcePaths((String) a[0]);
            if (n.equals("getRequestDispatcher")) return dispatcher((String) a[0]);
            if (n.equals("getContext")) return proxy;
            if (n.equals("getMajorVersion")) return 2;
            if (n.equals("getMinorVersion")) return 5;
            if (n.equals("getServerInfo")) return "WebApp (test)";
            if (n.equals("getServletContextName") || n.equals("getContextPath")) return "";
            return standard(proxy, m, a);
        }
    }

    class ConfigHandler implements InvocationHandler {
        final String name;
        final Map<String, String> params;
        ConfigHandler(String name, Map<String, String> params) { this.name = name; this.params = params; }
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("getInitParameter")) return params.get(a[0]);
            if (n.equals("getInitParameterNames")) return new Vector<String>(params.keySet()).elements();
            if (n.equals("getServletContext")) return context;
            if (n.equals("getServletName") || n.equals("getFilterName")) return name;
            return standard(proxy, m, a);
        }
    }

    class SessionHandler implements InvocationHandler {
        final Browser b;
        final long created = System.currentTimeMillis();
        int maxInactive = 1800;
        SessionHandler(Browser b) { this.b = b; }
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            Map<String, Object> attrs = b.sessionAttributes;
            if (n.equals("getAttribute") || n.equals("getValue")) return attrs.get(a[0]);
            if (n.equals("getAttributeNames")) return new Vector<String>(attrs.keySet()).elements();
            if (n.equals("setAttribute") || n.equals("putValue")) { if (a[1] == null) attrs.remove(a[0]); else attrs.put((String) a[0], a[1]); return null; }
            if (n.equals("removeAttribute") || n.equals("removeValue")) { attrs.remove(a[0]); return null; }
            if (n.equals("getId")) return "S" + System.identityHashCode(b);
            if (n.equals("getServletContext")) return context;
            if (n.equals("getCreationTime") || n.equals("getLastAccessedTime")) return created;
            if (n.equals("getMaxInactiveInterval")) return maxInactive;
            if (n.equals("setMaxInactiveInterval")) { maxInactive = (Integer) a[0]; return null; }
            if (n.equals("isNew")) return false;
            if (n.equals("invalidate")) { attrs.clear(); b.session = null; return null; }
            return standard(proxy, m, a);
        }
    }

    class RequestHandler implements InvocationHandler {
        final Browser b;
        final String method;
        String servletPath;
        Map<String, List<String>> params;
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final Page page;
        String encoding;

        RequestHandler(Browser b, String method, String servletPath, Map<String, List<String>> params, Page page) {
            this.b = b; this.method = method; this.servletPath = servletPath; this.params = params; this.page = page;
        }

        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("getParameter")) { List<String> v = params.get(a[0]); return v == null ? null : v.get(0); }
            if (n.equals("getParameterValues")) { List<String> v = params.get(a[0]); return v == null ? null : v.toArray(new String[0]); }
            if (n.equals("getParameterNames")) return new Vector<String>(params.keySet()).elements();
            if (n.equals("getParameterMap")) {
                Map<String, String[]> map = new HashMap<String, String[]>();
                for (Map.Entry<String, List<String>> e : params.entrySet()) map.put(e.getKey(), e.getValue().toArray(new String[0]));
                return map;
            }
            if (n.equals("getAttribute")) return attributes.get(a[0]);
            if (n.equals("getAttributeNames")) return new Vector<String>(attributes.keySet()).elements();
            if (n.equals("setAttribute")) { if (a[1] == null) attributes.remove(a[0]); else attributes.put((String) a[0], a[1]); return null; }
            if (n.equals("removeAttribute")) { attributes.remove(a[0]); return null; }
            if (n.equals("getSession")) return b.session(a == null || (Boolean) a[0]);
            if (n.equals("getRequestedSessionId")) return b.session == null ? null : b.session.getId();
            if (n.equals("isRequestedSessionIdValid")) return b.session != null;
            if (n.equals("getUserPrincipal")) return b.user == null ? null : new Principal() { public String getName() { return b.user; } };
            if (n.equals("getRemoteUser")) return b.user;
            if (n.equals("isUserInRole")) return b.roles.contains(a[0]);
            if (n.equals("getMethod")) return method;
            if (n.equals("getServletPath")) return servletPath;
            if (n.equals("getPathInfo") || n.equals("getQueryString") || n.equals("getHeader") || n.equals("getAuthType")) return null;
            if (n.equals("getHeaders") || n.equals("getHeaderNames") || n.equals("getLocales")) return new Vector<Object>().elements();
            if (n.equals("getContentType")) return "POST".equals(method) ? "application/x-www-form-urlencoded" : null;
            if (n.equals("getContextPath")) return "";
            if (n.equals("getRequestURI")) return servletPath;
            if (n.equals("getRequestURL")) return new StringBuffer("http://localhost:8080" + servletPath);
            if (n.equals("getLocale")) return Locale.US;
            if (n.equals("getCharacterEncoding")) return encoding;
            if (n.equals("setCharacterEncoding")) { encoding = (String) a[0]; return null; }
            if (n.equals("getRemoteAddr") || n.equals("getRemoteHost") || n.equals("getLocalAddr")) return "127.0.0.1";
            if (n.equals("getScheme")) return "http";
            if (n.equals("getServerName") || n.equals("getLocalName")) return "localhost";
            if (n.equals("getServerPort") || n.equals("getLocalPort")) return 8080;
            if (n.equals("getProtocol")) return "HTTP/1.1";
            if (n.equals("isSecure")) return false;
            if (n.equals("getContentLength") || n.equals("getIntHeader")) return -1;
            if (n.equals("getDateHeader")) return -1L;
            if (n.equals("getRequestDispatcher")) return dispatcher((String) a[0]);
            return standard(proxy, m, a);
        }

        void dispatch(HttpServletRequest req, ServletResponse resp, String target) throws Exception {
            String path = path(target);
            if (path.endsWith(".do")) {
                // another action in the same request; the forward's own parameters come first
                Map<String, List<String>> merged = new LinkedHashMap<String, List<String>>();
                addQuery(merged, target);
                for (Map.Entry<String, List<String>> e : params.entrySet()) {
                    for (String v : e.getValue()) add(merged, e.getKey(), v);
                }
                String oldPath = servletPath;
                Map<String, List<String>> oldParams = params;
                servletPath = path;
                params = merged;
                try {
                    servlet.service(req, resp);
                } finally {
                    servletPath = oldPath;
                    params = oldParams;
                }
            } else {
                page.forward = path;
                ComponentContext tile = (ComponentContext) attributes.get(org.apache.struts.taglib.tiles.ComponentConstants.COMPONENT_CONTEXT);
                if (tile != null && tile.getAttribute("body") != null) {
                    page.body = String.valueOf(tile.getAttribute("body"));
                }
            }
        }
    }

    static class ResponseHandler implements InvocationHandler {
        final Page page;
        ResponseHandler(Page page) { this.page = page; }
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            String n = m.getName();
            if (n.equals("sendRedirect")) { page.redirect = (String) a[0]; page.status = 302; return null; }
            if (n.equals("sendError") || n.equals("setStatus")) { page.status = (Integer) a[0]; return null; }
            if (n.equals("encodeURL") || n.equals("encodeRedirectURL") || n.equals("encodeUrl") || n.equals("encodeRedirectUrl")) return a[0];
            if (n.equals("isCommitted") || n.equals("containsHeader")) return false;
            if (n.equals("getCharacterEncoding")) return "ISO-8859-1";
            if (n.equals("getLocale")) return Locale.US;
            if (n.equals("getWriter")) return new java.io.PrintWriter(new java.io.StringWriter());
            return standard(proxy, m, a);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A dispatcher to target, for whichever request of this application it is handed. */
    static RequestDispatcher dispatcher(final String target) {
        return proxy(RequestDispatcher.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                if (m.getName().equals("forward") || m.getName().equals("include")) {
                    RequestHandler h = (RequestHandler) Proxy.getInvocationHandler(a[0]);
                    h.dispatch((HttpServletRequest) a[0], (ServletResponse) a[1], target);
                    return null;
                }
                return standard(p, m, a);
            }
        });
    }

    static Object standard(Object proxy, Method m, Object[] a) {
        String n = m.getName();
        if (n.equals("equals")) return proxy == a[0];
        if (n.equals("hashCode")) return System.identityHashCode(proxy);
        if (n.equals("toString")) return m.getDeclaringClass().getSimpleName() + "@" + System.identityHashCode(proxy);
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        if (r == long.class) return 0L;
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(WebApp.class.getClassLoader(), new Class<?>[] {type}, h);
    }

    static File file(String path) {
        return new File(ROOT, path.startsWith("/") ? path.substring(1) : path);
    }

    static Set<String> resourcePaths(String dir) {
        File d = file(dir);
        if (!d.isDirectory()) return null;
        Set<String> s = new HashSet<String>();
        for (File f : d.listFiles()) s.add((dir.endsWith("/") ? dir : dir + "/") + f.getName() + (f.isDirectory() ? "/" : ""));
        return s;
    }

    static String path(String uri) {
        int q = uri.indexOf('?');
        return q < 0 ? uri : uri.substring(0, q);
    }

    static void addQuery(Map<String, List<String>> p, String uri) throws Exception {
        int q = uri.indexOf('?');
        if (q < 0) return;
        for (String pair : uri.substring(q + 1).split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) add(p, URLDecoder.decode(pair.substring(0, e), "ISO-8859-1"), URLDecoder.decode(pair.substring(e + 1), "ISO-8859-1"));
        }
    }

    static void add(Map<String, List<String>> p, String name, String value) {
        List<String> v = p.get(name);
        if (v == null) p.put(name, v = new ArrayList<String>());
        v.add(value);
    }

    static List<Element> elements(Element parent, String tag) {
        List<Element> l = new ArrayList<Element>();
        NodeList nl = parent.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
        return l;
    }

    static String text(Element e, String tag) {
        NodeList nl = e.getElementsByTagName(tag);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }

    static Map<String, String> params(Element e) {
        Map<String, String> m = new HashMap<String, String>();
        for (Element p : elements(e, "init-param")) m.put(text(p, "param-name"), text(p, "param-value"));
        return m;
    }

}
