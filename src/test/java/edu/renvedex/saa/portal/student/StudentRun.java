package edu.renvedex.saa.portal.student;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.taglib.tiles.ComponentConstants;
import org.apache.struts.tiles.ComponentContext;

/**
 * Runs requests through Struts' ActionServlet as struts-config-student.xml and
 * tiles-defs-student.xml join the student actions, in place of a servlet container (in-memory
 * servlet objects, one session). A forward to a tile ends the request and gives the JSP its body
 * names; JSPs are not run.
 */
class StudentRun {
    private static final File WEBAPP = new File("src/main/webapp");
    private static final String TILES = "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\""
        + " \"http://jakarta.apache.org/struts/dtds/struts-config_1_2.dtd\"><struts-config>"
        + "<controller processorClass=\"org.apache.struts.tiles.TilesRequestProcessor\"/>"
        + "<plug-in className=\"org.apache.struts.tiles.TilesPlugin\"><set-property property=\"definitions-config\""
        + " value=\"/WEB-INF/tiles-defs.xml,/WEB-INF/tiles-defs-student.xml\"/></plug-in></struts-config>";

    final Map<String, Object> applicationAttributes = new HashMap<String, Object>();
    final Map<String, String> initParameters = new HashMap<String, String>();
    final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    private final ServletContext context;
    private final HttpSession session;
    private final ActionServlet servlet = new ActionServlet();

    /** What a request ended in: the forwards, the page (JSP) of the tile, a redirect, the request's attributes. */
    static class Result {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final List<String> forwards = new ArrayList<String>();
        String page;
        String redirect;
        final StringWriter text = new StringWriter();
    }

    StudentRun() throws Exception {
        context = (ServletContext) proxy(ServletContext.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("getAttribute")) return applicationAttributes.get(a[0]);
                if (n.equals("setAttribute")) { applicationAttributes.put((String) a[0], a[1]); return null; }
                if (n.equals("removeAttribute")) { applicationAttributes.remove(a[0]); return null; }
                if (n.equals("getAttributeNames")) return Collections.enumeration(new ArrayList<String>(applicationAttributes.keySet()));
                if (n.equals("getInitParameter")) return initParameters.get(a[0]);
                if (n.equals("getInitParameterNames")) return Collections.enumeration(initParameters.keySet());
                if (n.equals("getResourceAsStream")) { File f = file((String) a[0]); return f.isFile() ? new FileInputStream(f) : null; }
                if (n.equals("getResource")) { File f = file((String) a[0]); return f.isFile() ? f.toURI().toURL() : null; }
                if (n.equals("getMajorVersion")) return 2;
                if (n.equals("getMinorVersion")) return 5;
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
                if (n.equals("getId")) return "student-session";
                return null;
            }
        });
        final Map<String, String> servletParameters = new HashMap<String, String>();
        servletParameters.put("config", "/WEB-INF/struts-config-student.xml,/WEB-INF/test-tiles.xml");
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

    /** A file of the web application, or the Tiles set-up made for the test. */
    private File file(String path) throws java.io.IOException {
        if (path.equals("/WEB-INF/test-tiles.xml")) {
            File f = File.createTempFile("student", ".xml");
            f.deleteOnExit();
            java.nio.file.Files.write(f.toPath(), TILES.getBytes("UTF-8"));
            return f;
        }
        return new File(WEBAPP, path);
    }

    /** A GET of url (path and query, the query's values as given). */
    Result get(String url) throws Exception {
        return run("GET", url);
    }

    /** A POST of url with the given name, value pairs. */
    Result post(String url, String... nameValues) throws Exception {
        return run("POST", url, nameValues);
    }

    private Result run(final String method, final String url, String... nameValues) throws Exception {
        final Result result = new Result();
        final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        final String path = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        if (url.indexOf('?') >= 0) {
            for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
                String[] nv = pair.split("=", 2);
                add(parameters, java.net.URLDecoder.decode(nv[0], "UTF-8"), nv.length > 1 ? java.net.URLDecoder.decode(nv[1], "UTF-8") : "");
            }
        }
        for (int i = 0; i < nameValues.length; i += 2) {
            add(parameters, nameValues[i], nameValues[i + 1]);
        }
        HttpServletResponse response = (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("sendRedirect")) { result.redirect = (String) a[0]; return null; }
                if (n.startsWith("encode")) return a[0];
                if (n.equals("getWriter")) return new PrintWriter(result.text, true);
                return null;
            }
        });
        HttpServletRequest request = (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                String n = m.getName();
                if (n.equals("getMethod")) return method;
                if (n.equals("getParameter")) { String[] v = parameters.get(a[0]); return v == null ? null : v[0]; }
                if (n.equals("getParameterValues")) return parameters.get(a[0]);
                if (n.equals("getParameterNames")) return Collections.enumeration(new ArrayList<String>(parameters.keySet()));
                if (n.equals("getParameterMap")) return parameters;
                if (n.equals("getAttribute")) return result.attributes.get(a[0]);
                if (n.equals("setAttribute")) { if (a[1] == null) result.attributes.remove(a[0]); else result.attributes.put((String) a[0], a[1]); return null; }
                if (n.equals("removeAttribute")) { result.attributes.remove(a[0]); return null; }
                if (n.equals("getAttributeNames")) return Collections.enumeration(new ArrayList<String>(result.attributes.keySet()));
                if (n.equals("getSession")) return session;
                if (n.equals("getServletPath") || n.equals("getRequestURI")) return path;
                if (n.equals("getRequestURL")) return new StringBuffer("http://localhost" + path);
                if (n.equals("getContextPath")) return "";
                if (n.equals("getLocale")) return Locale.US;
                if (n.equals("getRemoteAddr")) return "127.0.0.1";
                if (n.equals("getContentLength")) return -1;
                if (n.equals("getHeaderNames")) return Collections.enumeration(new ArrayList<String>());
                if (n.equals("getRequestDispatcher")) return dispatcher((String) a[0], result);
                return null;
            }
        });
        servlet.service(request, response);
        ComponentContext tile = (ComponentContext) result.attributes.get(ComponentConstants.COMPONENT_CONTEXT);
        if (tile != null) {
            result.page = (String) tile.getAttribute("body");
        }
        return result;
    }

    /** A dispatcher that notes where the request went. */
    private RequestDispatcher dispatcher(final String target, final Result result) {
        return (RequestDispatcher) proxy(RequestDispatcher.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                result.forwards.add(target);
                return null;
            }
        });
    }

    private static void add(Map<String, String[]> parameters, String name, String value) {
        String[] old = parameters.get(name);
        String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
        values[values.length - 1] = value;
        parameters.put(name, values);
    }

    void destroy() {
        servlet.destroy();
    }

    private static Object proxy(final Class<?> type, final InvocationHandler handler) {
        return Proxy.newProxyInstance(StudentRun.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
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
