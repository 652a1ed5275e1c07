package edu.renvedex.saa.portal.staff;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.tiles.ComponentContext;

/**
 * Runs requests through Struts' ActionServlet as struts-config-staff.xml and tiles-defs-staff.xml
 * join the staff actions, in place of a servlet container: the servlet objects are plain
 * in-memory ones. A forward to an action (*.do) is followed the way the container would; a
 * forward to a tile ends the request and is returned as the JSP the tile's body names.
 */
public class StrutsRun {

    static final File WEBAPP = new File("src/main/webapp");
    private static final String WEB_XML = "<web-app><servlet><servlet-name>action</servlet-name>"
        + "<servlet-class>org.apache.struts.action.ActionServlet</servlet-class></servlet>"
        + "<servlet-mapping><servlet-name>action</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping></web-app>";
    private static final String TILES_CONFIG = "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\""
        + " \"http://jakarta.apache.org/struts/dtds/struts-config_1_2.dtd\"><struts-config>"
        + "<controller processorClass=\"org.apache.struts.tiles.TilesRequestProcessor\"/>"
        + "<plug-in className=\"org.apache.struts.tiles.TilesPlugin\">"
        + "<set-property property=\"definitions-config\" value=\"/WEB-INF/tiles-defs.xml,/WEB-INF/tiles-defs-staff.xml\"/></plug-in></struts-config>";

    final Map<String, Object> applicationAttributes = new HashMap<String, Object>();
    final Map<String, String> initParameters = new HashMap<String, String>();
    final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    final Set<String> roles = new HashSet<String>();
    String user = "saastaff";
    final ServletContext context;
    final HttpSession session;
    private final ActionServlet servlet = new ActionServlet();
    /** The forwards of the request running now. */
    private List<String> forwards;

    /** What one request ended in. */
    static class Result {
        Map<String, Object> attributes;
        List<String> forwards = new ArrayList<String>();
        String page;
        String redirect;
        String text;
        String error;
    }

    StrutsRun() throws Exception {
        context = (ServletContext) proxy(ServletContext.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("getAttribute")) return applicationAttributes.get(a[0]);
                if (n.equals("setAttribute")) { applicationAttributes.put((String) a[0], a[1]); return null; }
                if (n.equals("removeAttribute")) { applicationAttributes.remove(a[0]); return null; }
                if (n.equals("getAttributeNames")) return Collections.enumeration(new ArrayList<String>(applicationAttributes.keySet()));
                if (n.equals("getInitParameter")) return initParameters.get(a[0]);
                if (n.equals("getInitParameterNames")) return Collections.enumeration(initParameters.keySet());
                if (n.equals("getResourceAsStream")) {
                    File f = file((String) a[0]);
                    return f.isFile() ? new FileInputStream(f) : null;
                }
                if (n.equals("getResource")) {
                    File f = file((String) a[0]);
                    return f.isFile() ? f.toURI().toURL() : null;
                }
                if (n.equals("getRequestDispatcher")) return dispatcher((String) a[0]);
                if (n.equals("getRealPath")) return new File(WEBAPP, (String) a[0]).getAbsolutePath();
                if (n.equals("getMajorVersion")) return 2;
                if (n.equals("getMinorVersion")) return 5;
                if (n.equals("getServletContextName") || n.equals("getContextPath")) return "";
                if (n.equals("log")) return null;
                return null;
            }
        });
        session = (HttpSession) proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("getAttribute")) return sessionAttributes.get(a[0]);
                if (n.equals("setAttribute")) { if (a[1] == null) sessionAttributes.remove(a[0]); else sessionAttributes.put((String) a[0], a[1]); return null; }
                if (n.equals("removeAttribute")) { sessionAttributes.remove(a[0]); return null; }
                if (n.equals("getAttributeNames")) return Collections.enumeration(new ArrayList<String>(sessionAttributes.keySet()));
                if (n.equals("getServletContext")) return context;
                if (n.equals("getId")) return "test-session";
                if (n.equals("isNew")) return Boolean.FALSE;
                if (n.equals("getMaxInactiveInterval")) return 1800;
                return null;
            }
        });
        initParameters.put("crystalpage", "/crystal/report");
        final Map<String, String> servletParameters = new HashMap<String, String>();
        servletParameters.put("config", "/WEB-INF/struts-config-staff.xml,/WEB-INF/test-tiles.xml");
        servlet.init((ServletConfig) proxy(ServletConfig.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("getServletContext")) return context;
                if (n.equals("getInitParameter")) return servletParameters.get(a[0]);
                if (n.equals("getInitParameterNames")) return Collections.enumeration(servletParameters.keySet());
                if (n.equals("getServletName")) return "action";
                return null;
            }
        }));
    }

    /** A file of the web application, or of the two made for the tests (web.xml, test-tiles.xml). */
    private File file(String path) throws java.io.IOException {
        if (path.equals("/WEB-INF/web.xml") || path.equals("/WEB-INF/test-tiles.xml")) {
            File f = File.createTempFile("staff", ".xml");
            f.deleteOnExit();
            java.nio.file.Files.write(f.toPath(), (path.endsWith("web.xml") ? WEB_XML : TILES_CONFIG).getBytes("UTF-8"));
            return f;
        }
        return new File(WEBAPP, path);
    }

    Result get(String url) throws Exception {
        return run("GET", url, new String[0], servlet);
    }

    /** A GET of url served by another servlet (a stand-in page), in the same session. */
    Result get(javax.servlet.http.HttpServlet other, String url) throws Exception {
        return run("GET", url, new String[0], other);
    }

    /** A POST of url (path and query) with the given name, value pairs. */
    Result post(String url, String... nameValues) throws Exception {
        return run("POST", url, nameValues, servlet);
    }

    private Result run(String method, String url, String[] nameValues, javax.servlet.Servlet first) throws Exception {
        final Result result = new Result();
        final Map<String, Object> attributes = new HashMap<String, Object>();
        result.attributes = attributes;
        final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        for (int i = 0; i < nameValues.length; i += 2) {
            addParameter(parameters, nameValues[i], nameValues[i + 1]);
        }
        final String[] path = {url};
        final StringWriter text = new StringWriter();
        final boolean[] committed = {false};
        final HttpServletResponse response = (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("sendError")) { result.error = a[0] + (a.length > 1 ? " " + a[1] : ""); committed[0] = true; return null; }
                if (n.equals("sendRedirect")) { result.redirect = (String) a[0]; committed[0] = true; return null; }
                if (n.startsWith("encode")) return a[0];
                if (n.equals("isCommitted")) return committed[0];
                if (n.equals("getWriter")) return new PrintWriter(text, true);
                return null;
            }
        });
        final String requestMethod = method;
        final List<String> pending = new ArrayList<String>();
        forwards = pending;
        if (url.indexOf('?') >= 0) {
            for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
                String[] nv = pair.split("=", 2);
                addParameter(parameters, nv[0], nv.length > 1 ? nv[1] : "");
            }
        }
        final HttpServletRequest request = (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                String servletPath = path[0].indexOf('?') < 0 ? path[0] : path[0].substring(0, path[0].indexOf('?'));
                if (n.equals("getMethod")) return requestMethod;
                if (n.equals("getParameter")) { String[] v = parameters.get(a[0]); return v == null ? null : v[0]; }
                if (n.equals("getParameterValues")) return parameters.get(a[0]);
                if (n.equals("getParameterNames")) return Collections.enumeration(new ArrayList<String>(parameters.keySet()));
                if (n.equals("getParameterMap")) return parameters;
                if (n.equals("getAttribute")) return attributes.get(a[0]);
                if (n.equals("setAttribute")) { if (a[1] == null) attributes.remove(a[0]); else attributes.put((String) a[0], a[1]); return null; }
                if (n.equals("removeAttribute")) { attributes.remove(a[0]); return null; }
                if (n.equals("getAttributeNames")) return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
                if (n.equals("getSession")) return session;
                if (n.equals("getServletPath")) return servletPath;
                if (n.equals("getRequestURI")) return servletPath;
                if (n.equals("getRequestURL")) return new StringBuffer("http://localhost" + servletPath);
                if (n.equals("getQueryString")) return path[0].indexOf('?') < 0 ? null : path[0].substring(path[0].indexOf('?') + 1);
                if (n.equals("getContextPath")) return "";
                if (n.equals("getUserPrincipal")) return user == null ? null : new Principal() { public String getName() { return user; } };
                if (n.equals("getRemoteUser")) return user;
                if (n.equals("isUserInRole")) return roles.contains(a[0]);
                if (n.equals("getRemoteAddr")) return "127.0.0.1";
                if (n.equals("getLocale")) return Locale.US;
                if (n.equals("getLocales")) return Collections.enumeration(Collections.singletonList(Locale.US));
                if (n.equals("getScheme")) return "http";
                if (n.equals("getServerName")) return "localhost";
                if (n.equals("getServerPort")) return 80;
                if (n.equals("getHeaderNames")) return Collections.enumeration(new ArrayList<String>());
                if (n.equals("getContentLength")) return -1;
                if (n.equals("getRequestDispatcher")) return dispatcher((String) a[0]);
                return null;
            }
        });
        first.service(request, response);
        while (!pending.isEmpty()) {
            String target = pending.remove(0);
            result.forwards.add(target);
            String targetPath = target.indexOf('?') < 0 ? target : target.substring(0, target.indexOf('?'));
            if (targetPath.endsWith(".do")) {
                if (target.indexOf('?') >= 0) {
                    for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                        String[] nv = pair.split("=", 2);
                        parameters.put(nv[0], new String[] {nv.length > 1 ? nv[1] : ""});
                    }
                }
                path[0] = target;
                servlet.service(request, response);
            } else {
                ComponentContext tile = (ComponentContext) attributes.get(org.apache.struts.taglib.tiles.ComponentConstants.COMPONENT_CONTEXT);
                result.page = tile != null ? (String) tile.getAttribute("page") : targetPath;
            }
        }
        result.text = text.toString();
        return result;
    }

    /** A dispatcher that notes the forward; run() follows it. */
    private RequestDispatcher dispatcher(final String target) {
        return (RequestDispatcher) proxy(RequestDispatcher.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                forwards.add(target);
                return null;
            }
        });
    }

    private static void addParameter(Map<String, String[]> parameters, String name, String value) {
        String[] old = parameters.get(name);
        String[] values = old == null ? new String[1] : new String[old.length + 1];
        if (old != null) System.arraycopy(old, 0, values, 0, old.length);
        values[values.length - 1] = value;
        parameters.put(name, values);
    }

    /** The messages the actions left for the page (session "action.results"), taken away. */
    @SuppressWarnings("unchecked")
    List<String> messages() {
        List<String> messages = (List<String>) sessionAttributes.remove("action.results");
        return messages == null ? new ArrayList<String>() : messages;
    }

    void destroy() {
        servlet.destroy();
    }

    private static Object proxy(Class<?> type, final InvocationHandler handler) {
        return Proxy.newProxyInstance(StrutsRun.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                if (m.getName().equals("hashCode")) return System.identityHashCode(p);
                if (m.getName().equals("equals")) return p == a[0];
                if (m.getName().equals("toString")) return type.getSimpleName() + " (test)";
                Object o = handler.invoke(p, m, a);
                Class<?> r = m.getReturnType();
                if (o == null && r.isPrimitive() && r != void.class) {
                    return r == boolean.class ? (Object) Boolean.FALSE : r == long.class ? (Object) 0L : (Object) 0;
                }
                return o;
            }
        });
    }
}
