package edu.renvedex.saa.portal.generic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * For the web tests: src/main/webapp served as one of its descriptors declares it, the way the
 * servlet container does (context parameters, listeners, filters and servlets with their mappings,
 * sessions), through the servlet API. The container's own parts stay outside: the FORM login is a
 * browser given a user and roles, JSPs are not run (a forward or include to one is recorded), and
 * the JNDI data sources are the stand-ins' (stubs.db.Jndi).
 */
final class WebApp {
    static final File ROOT = new File("src/main/webapp");

    final Map<String, Object> attributes = new HashMap<String, Object>();
    final Map<String, String> initParams = new LinkedHashMap<String, String>();
    final List<Object> listeners = new ArrayList<Object>();
    final List<Object[]> filters = new ArrayList<Object[]>();      // {pattern, Filter}
    final List<Object[]> servlets = new ArrayList<Object[]>();     // {pattern, Servlet}
    final ServletContext context;
    String displayName;

    WebApp(String descriptor) throws Exception {
        context = (ServletContext) proxy(ServletContext.class, new ContextHandler());
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = dbf.newDocumentBuilder().parse(new File(ROOT, "WEB-INF/" + descriptor));
        displayName = text(doc.getDocumentElement(), "display-name");
        for (Element e : elements(doc.getDocumentElement(), "context-param")) {
            initParams.put(text(e, "param-name"), text(e, "param-value"));
        }
        for (Element e : elements(doc.getDocumentElement(), "listener")) {
            listeners.add(Class.forName(text(e, "listener-class")).newInstance());
        }
        Map<String, Filter> filterByName = new HashMap<String, Filter>();
        for (Element e : elements(doc.getDocumentElement(), "filter")) {
            Filter f = (Filter) Class.forName(text(e, "filter-class")).newInstance();
            f.init((FilterConfig) proxy(FilterConfig.class, new ConfigHandler(text(e, "filter-name"), params(e))));
            filterByName.put(text(e, "filter-name"), f);
        }
        for (Element e : elements(doc.getDocumentElement(), "filter-mapping")) {
            filters.add(new Object[] {text(e, "url-pattern"), filterByName.get(text(e, "filter-name"))});
        }
        Map<String, Element> servletByName = new HashMap<String, Element>();
        for (Element e : elements(doc.getDocumentElement(), "servlet")) {
            servletByName.put(text(e, "servlet-name"), e);
        }
        Map<String, Servlet> started = new HashMap<String, Servlet>();
        for (Element e : elements(doc.getDocumentElement(), "servlet-mapping")) {
            String name = text(e, "servlet-name");
            if (!started.containsKey(name)) {
                Element s = servletByName.get(name);
                started.put(name, (Servlet) Class.forName(text(s, "servlet-class")).newInstance());
            }
            servlets.add(new Object[] {text(e, "url-pattern"), started.get(name)});
        }
        stubs.db.Jndi.bindDatabases();
        for (Object l : listeners) {
            if (l instanceof ServletContextListener) {
                ((ServletContextListener) l).contextInitialized(new ServletContextEvent(context));
            }
        }
        for (Map.Entry<String, Servlet> s : started.entrySet()) {
            s.getValue().init((ServletConfig) proxy(ServletConfig.class, new ConfigHandler(s.getKey(), params(servletByName.get(s.getKey())))));
        }
    }

    /** A browser; user null is nobody logged in. */
    Browser browser(String user, String... roles) {
        return new Browser(user, roles);
    }

    final class Browser {
        final String user;
        final List<String> roles;
        Session session;

        Browser(String user, String[] roles) {
            this.user = user;
            this.roles = Arrays.asList(roles);
        }

        Response get(String pathAndQuery) throws Exception {
            return request("GET", pathAndQuery);
        }

        /** POST with the form fields given as name, value, name, value ... */
        Response post(String path, String... fields) throws Exception {
            return request("POST", path, fields);
        }

        Response request(String method, String pathAndQuery, String... fields) throws Exception {
            Request r = new Request(this, method, pathAndQuery, fields);
            Response response = new Response();
            response.request = r.attributes;
            HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, r);
            HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, response);
            final Object[] target = servletFor(r.path, r);
            final List<Filter> chain = new ArrayList<Filter>();
            for (Object[] f : filters) {
                if (matches((String) f[0], r.path)) {
                    chain.add((Filter) f[1]);
                }
            }
            new FilterChain() {
                int next = 0;

                public void doFilter(ServletRequest q, ServletResponse s) throws java.io.IOException, javax.servlet.ServletException {
                    if (next < chain.size()) {
                        chain.get(next++).doFilter(q, s, this);
                    } else if (target != null) {
                        ((Servlet) target[1]).service(q, s);
                    } else {
                        response.dispatched.add(((HttpServletRequest) q).getServletPath());
                    }
                }
            }.doFilter(req, resp);
            return response;
        }

        HttpSession session(boolean create) {
            if ((session == null || session.invalid) && create) {
                session = new Session();
                for (Object l : listeners) {
                    if (l instanceof HttpSessionListener) {
                        ((HttpSessionListener) l).sessionCreated(new HttpSessionEvent(session.proxy));
                    }
                }
            }
            return session == null || session.invalid ? null : session.proxy;
        }

        /** What a page does with jsp:forward: the dispatch passes the filters by. */
        Response forward(String path) throws Exception {
            Request r = new Request(this, "GET", path, new String[0]);
            Response response = new Response();
            response.request = r.attributes;
            dispatcher(path).forward((HttpServletRequest) proxy(HttpServletRequest.class, r), (HttpServletResponse) proxy(HttpServletResponse.class, response));
            return response;
        }

        /** A request to hand to the application's own objects (as a JSP would). */
        HttpServletRequest requestFor(String path) {
            return (HttpServletRequest) proxy(HttpServletRequest.class, new Request(this, "GET", path, new String[0]));
        }
    }

    /** What a request produced: status, redirect, body, and the paths it was forwarded to. */
    static final class Response implements InvocationHandler {
        int status = 200;
        String redirect;
        String contentType;
        Map<String, Object> request;
        final List<String> dispatched = new ArrayList<String>();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        PrintWriter writer;

        String body() {
            if (writer != null) {
                writer.flush();
            }
            return new String(body.toByteArray());
        }

        public Object invoke(Object p, Method m, Object[] a) throws Exception {
            String n = m.getName();
            if (n.equals("sendRedirect")) {
                status = 302;
                redirect = (String) a[0];
            } else if (n.equals("sendError") || n.equals("setStatus")) {
                status = (Integer) a[0];
            } else if (n.equals("setContentType")) {
                contentType = (String) a[0];
            } else if (n.equals("getContentType")) {
                return contentType;
            } else if (n.equals("getOutputStream")) {
                return new ServletOutputStream() {
                    public void write(int b) {
                        body.write(b);
                    }
                };
            } else if (n.equals("getWriter")) {
                if (writer == null) {
                    writer = new PrintWriter(body);
                }
                return writer;
            } else if (n.startsWith("encode")) {
                return a[0];
            } else if (n.equals("getCharacterEncoding")) {
                return "ISO-8859-1";
            } else if (n.equals("getLocale")) {
                return Locale.US;
            }
            return defaultValue(m);
        }
    }

    final class Request implements InvocationHandler {
        final Browser browser;
        final String method;
        final String path;
        final String query;
        final Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        final Map<String, Object> attributes = new HashMap<String, Object>();
        String servletPath;
        String pathInfo;

        Request(Browser browser, String method, String pathAndQuery, String[] fields) {
            this.browser = browser;
            this.method = method;
            int q = pathAndQuery.indexOf('?');
            path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
            query = q < 0 ? null : pathAndQuery.substring(q + 1);
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    add(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            for (int i = 0; i + 1 < fields.length; i += 2) {
                add(fields[i], fields[i + 1]);
            }
            servletPath = path;
        }

        void add(String name, String value) {
            String[] old = params.get(name);
            String[] now = old == null ? new String[1] : Arrays.copyOf(old, old.length + 1);
            now[now.length - 1] = value;
            params.put(name, now);
        }

        public Object invoke(Object p, Method m, Object[] a) throws Exception {
            String n = m.getName();
            if (n.equals("getParameter")) {
                String[] v = params.get(a[0]);
                return v == null ? null : v[0];
            } else if (n.equals("getParameterValues")) {
                return params.get(a[0]);
            } else if (n.equals("getParameterNames")) {
                return Collections.enumeration(params.keySet());
            } else if (n.equals("getParameterMap")) {
                return params;
            } else if (n.equals("getAttribute")) {
                return attributes.get(a[0]);
            } else if (n.equals("setAttribute")) {
                if (a[1] == null) {
                    attributes.remove(a[0]);
                } else {
                    attributes.put((String) a[0], a[1]);
                }
            } else if (n.equals("removeAttribute")) {
                attributes.remove(a[0]);
            } else if (n.equals("getAttributeNames")) {
                return new Vector<String>(attributes.keySet()).elements();
            } else if (n.equals("getSession")) {
                return browser.session(a == null || (Boolean) a[0]);
            } else if (n.equals("getUserPrincipal")) {
                return browser.user == null ? null : new Principal() {
                    public String getName() {
                        return browser.user;
                    }
                };
            } else if (n.equals("getRemoteUser")) {
                return browser.user;
            } else if (n.equals("isUserInRole")) {
                return browser.roles.contains(a[0]);
            } else if (n.equals("getMethod")) {
                return method;
            } else if (n.equals("getServletPath")) {
                return servletPath;
            } else if (n.equals("getPathInfo")) {
                return pathInfo;
            } else if (n.equals("getRequestURI")) {
                return path;
            } else if (n.equals("getRequestURL")) {
                return new StringBuffer("http://localhost" + path);
            } else if (n.equals("getQueryString")) {
                return query;
            } else if (n.equals("getContextPath")) {
                return "";
            } else if (n.equals("getRemoteAddr")) {
                return "127.0.0.1";
            } else if (n.equals("getScheme")) {
                return "http";
            } else if (n.equals("getServerName")) {
                return "localhost";
            } else if (n.equals("getServerPort")) {
                return 80;
            } else if (n.equals("getLocale")) {
                return Locale.US;
            } else if (n.equals("getLocales")) {
                return new Vector<Locale>(Collections.singleton(Locale.US)).elements();
            } else if (n.equals("getHeaderNames") || n.equals("getHeaders")) {
                return new Vector<String>().elements();
            } else if (n.equals("getRequestDispatcher")) {
                String target = (String) a[0];
                if (!target.startsWith("/")) {
                    target = servletPath.substring(0, servletPath.lastIndexOf('/') + 1) + target;
                }
                return dispatcher(target);
            }
            return defaultValue(m);
        }
    }

    final class Session implements InvocationHandler {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final HttpSession proxy = (HttpSession) WebApp.proxy(HttpSession.class, this);
        final String id = Long.toHexString(System.nanoTime());
        boolean invalid;

        public Object invoke(Object p, Method m, Object[] a) throws Exception {
            String n = m.getName();
            if (n.equals("getAttribute")) {
                return attributes.get(a[0]);
            } else if (n.equals("setAttribute")) {
                if (a[1] == null) {
                    attributes.remove(a[0]);
                } else {
                    attributes.put((String) a[0], a[1]);
                }
            } else if (n.equals("removeAttribute")) {
                attributes.remove(a[0]);
            } else if (n.equals("getAttributeNames")) {
                return new Vector<String>(attributes.keySet()).elements();
            } else if (n.equals("getServletContext")) {
                return context;
            } else if (n.equals("getId")) {
                return id;
            } else if (n.equals("invalidate")) {
                for (Object l : listeners) {
                    if (l instanceof HttpSessionListener) {
                        ((HttpSessionListener) l).sessionDestroyed(new HttpSessionEvent(proxy));
                    }
                }
                invalid = true;
                attributes.clear();
            }
            return defaultValue(m);
        }
    }

    final class ContextHandler implements InvocationHandler {
        public Object invoke(Object p, Method m, Object[] a) throws Exception {
            String n = m.getName();
            if (n.equals("getAttribute")) {
                return attributes.get(a[0]);
            } else if (n.equals("setAttribute")) {
                if (a[1] == null) {
                    attributes.remove(a[0]);
                } else {
                    attributes.put((String) a[0], a[1]);
                }
            } else if (n.equals("removeAttribute")) {
                attributes.remove(a[0]);
            } else if (n.equals("getAttributeNames")) {
                return new Vector<String>(attributes.keySet()).elements();
            } else if (n.equals("getInitParameter")) {
                return initParams.get(a[0]);
            } else if (n.equals("getInitParameterNames")) {
                return new Vector<String>(initParams.keySet()).elements();
            } else if (n.equals("getRealPath")) {
                return new File(ROOT, (String) a[0]).getAbsolutePath();
            } else if (n.equals("getResource")) {
                File f = new File(ROOT, (String) a[0]);
                return f.exists() ? f.toURI().toURL() : null;
            } else if (n.equals("getResourceAsStream")) {
                File f = new File(ROOT, (String) a[0]);
                return f.isFile() ? new FileInputStream(f) : null;
            } else if (n.equals("getRequestDispatcher")) {
                return dispatcher((String) a[0]);
            } else if (n.equals("getServletContextName")) {
                return displayName;
            } else if (n.equals("getMajorVersion")) {
                return 2;
            } else if (n.equals("getMinorVersion")) {
                return 5;
            } else if (n.equals("getContextPath")) {
                return "";
            } else if (n.equals("log")) {
                System.out.println("(context log) " + a[0]);
            }
            return defaultValue(m);
        }
    }

    final class ConfigHandler implements InvocationHandler {
        final String name;
        final Map<String, String> params;

        ConfigHandler(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        public Object invoke(Object p, Method m, Object[] a) {
            String n = m.getName();
            if (n.equals("getServletContext")) {
                return context;
            } else if (n.equals("getInitParameter")) {
                return params.get(a[0]);
            } else if (n.equals("getInitParameterNames")) {
                return new Vector<String>(params.keySet()).elements();
            } else if (n.equals("getServletName") || n.equals("getFilterName")) {
                return name;
            }
            return defaultValue(m);
        }
    }

    /** Forwards and includes go on to the servlet the path maps to; a JSP is recorded, not run. */
    RequestDispatcher dispatcher(final String path) {
        return (RequestDispatcher) proxy(RequestDispatcher.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Exception {
                HttpServletRequest req = (HttpServletRequest) a[0];
                Request r = (Request) handler(req);
                int q = path.indexOf('?');
                if (q >= 0) {
                    for (String pair : path.substring(q + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        r.add(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
                String target = q < 0 ? path : path.substring(0, q);
                Object[] s = servletFor(target, r);
                Response response = (Response) handler(a[1]);
                if (s != null) {
                    ((Servlet) s[1]).service(req, (ServletResponse) a[1]);
                } else {
                    response.dispatched.add(target);
                }
                return null;
            }
        });
    }

    Object[] servletFor(String path, Request r) {
        for (Object[] s : servlets) {
            if (matches((String) s[0], path)) {
                String pattern = (String) s[0];
                if (pattern.endsWith("/*")) {
                    r.servletPath = pattern.substring(0, pattern.length() - 2);
                    r.pathInfo = path.substring(r.servletPath.length());
                } else {
                    r.servletPath = path;
                    r.pathInfo = null;
                }
                return s;
            }
        }
        r.servletPath = path;
        return null;
    }

    static boolean matches(String pattern, String path) {
        if (pattern.startsWith("*.")) {
            return path.endsWith(pattern.substring(1));
        }
        if (pattern.endsWith("/*")) {
            return path.startsWith(pattern.substring(0, pattern.length() - 1)) || path.equals(pattern.substring(0, pattern.length() - 2));
        }
        return pattern.equals(path);
    }

    void stop() {
        for (Object l : listeners) {
            if (l instanceof ServletContextListener) {
                ((ServletContextListener) l).contextDestroyed(new ServletContextEvent(context));
            }
        }
    }

    static Object proxy(Class<?> type, InvocationHandler h) {
        return Proxy.newProxyInstance(WebApp.class.getClassLoader(), new Class[] {type}, new Wrapper(h));
    }

    /** The handler behind one of these proxies. */
    static Object handler(Object proxy) {
        return ((Wrapper) Proxy.getInvocationHandler(proxy)).target;
    }

    /** Proxies are equal only to themselves; a handler's exception is thrown as it is. */
    static final class Wrapper implements InvocationHandler {
        final InvocationHandler target;

        Wrapper(InvocationHandler target) {
            this.target = target;
        }

        public Object invoke(Object p, Method m, Object[] a) throws Throwable {
            if (m.getName().equals("equals") && a != null && a.length == 1) {
                return p == a[0];
            }
            if (m.getName().equals("hashCode") && a == null) {
                return System.identityHashCode(p);
            }
            try {
                return target.invoke(p, m, a);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    static Object defaultValue(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) {
            return false;
        }
        if (t == int.class || t == long.class) {
            return t == int.class ? (Object) 0 : (Object) 0L;
        }
        if (m.getName().equals("toString")) {
            return "proxy";
        }
        if (m.getName().equals("hashCode")) {
            return 0;
        }
        return null;
    }

    static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Element> elements(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = parent.getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }

    static String text(Element parent, String name) {
        NodeList nl = parent.getElementsByTagName(name);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }

    static Map<String, String> params(Element e) {
        Map<String, String> map = new HashMap<String, String>();
        for (Element p : elements(e, "init-param")) {
            map.put(text(p, "param-name"), text(p, "param-value"));
        }
        return map;
    }

}
