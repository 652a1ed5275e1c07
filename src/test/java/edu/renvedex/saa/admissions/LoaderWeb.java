package edu.renvedex.saa.admissions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * For the loader tests: the loader's part of WEB-INF/web.xml as a servlet container joins it (context
 * parameters, its listener, its servlets at their paths, one browser's session), through the servlet API.
 * A forward goes on to the servlet its path maps to; one to a JSP is recorded, not run. A request
 * carries form fields or a multipart upload. The web application's root (getRealPath) is a folder
 * the test hands over.
 */
final class LoaderWeb {
    static final String LOADER = "edu.renvedex.saa.admissions.";
    final Map<String, String> initParams = new LinkedHashMap<String, String>();
    final Map<String, Object> appAttributes = new HashMap<String, Object>();
    final Map<String, Servlet> servlets = new HashMap<String, Servlet>();
    final List<ServletContextListener> listeners = new ArrayList<ServletContextListener>();
    final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    final ServletContext context;
    final HttpSession session;
    final File root;

    /** What a request ended in: the JSP it was forwarded to and the request's attributes. */
    static final class Page {
        String forward;
        final Map<String, Object> attributes = new HashMap<String, Object>();
    }

    /** The descriptor's parameters, with overrides (folders of this machine) in their place. */
    LoaderWeb(File root, String... overrides) throws Exception {
        this.root = root;
        context = (ServletContext) proxy(ServletContext.class, new Handler() {
            Object answer(String n, Object[] a) {
                if (n.equals("getInitParameter")) return initParams.get(a[0]);
                if (n.equals("getInitParameterNames")) return new Vector<String>(initParams.keySet()).elements();
                if (n.equals("getAttribute")) return appAttributes.get(a[0]);
                if (n.equals("setAttribute")) return appAttributes.put((String) a[0], a[1]);
                if (n.equals("getRealPath")) return new File(LoaderWeb.this.root, (String) a[0]).getAbsolutePath();
                if (n.equals("getRequestDispatcher")) return dispatcher((String) a[0]);
                return NONE;
            }
        });
        session = (HttpSession) proxy(HttpSession.class, new Handler() {
            Object answer(String n, Object[] a) {
                if (n.equals("getAttribute")) return sessionAttributes.get(a[0]);
                if (n.equals("setAttribute")) return sessionAttributes.put((String) a[0], a[1]);
                if (n.equals("removeAttribute")) return sessionAttributes.remove(a[0]);
                if (n.equals("getId")) return "S" + Integer.toHexString(System.identityHashCode(this));
                if (n.equals("getServletContext")) return context;
                return NONE;
            }
        });
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc = dbf.newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
        for (Element e : elements(doc, "context-param")) {
            initParams.put(text(e, "param-name"), text(e, "param-value"));
        }
        for (int i = 0; i + 1 < overrides.length; i += 2) {
            initParams.put(overrides[i], overrides[i + 1]);
        }
        Map<String, String> classes = new HashMap<String, String>();
        for (Element e : elements(doc, "servlet")) {
            classes.put(text(e, "servlet-name"), text(e, "servlet-class"));
        }
        for (Element e : elements(doc, "listener")) {
            if (!text(e, "listener-class").startsWith(LOADER)) continue;
            listeners.add((ServletContextListener) Class.forName(text(e, "listener-class")).newInstance());
        }
        for (ServletContextListener l : listeners) {
            l.contextInitialized(new ServletContextEvent(context));
        }
        for (Element e : elements(doc, "servlet-mapping")) {
            final String name = text(e, "servlet-name");
            if (!classes.get(name).startsWith(LOADER)) continue;
            Servlet s = (Servlet) Class.forName(classes.get(name)).newInstance();
            s.init((ServletConfig) proxy(ServletConfig.class, new Handler() {
                Object answer(String n, Object[] a) {
                    if (n.equals("getServletContext")) return context;
                    if (n.equals("getServletName")) return name;
                    if (n.equals("getInitParameterNames")) return new Vector<String>().elements();
                    return NONE;
                }
            }));
            servlets.put(text(e, "url-pattern"), s);
        }
    }

    Page get(String path) throws Exception {
        return run(request("GET", path, null, null, new String[0]));
    }

    Page post(String path, String... fields) throws Exception {
        return run(request("POST", path, null, null, fields));
    }

    /** A multipart/form-data POST: the form fields, then the file under the field "file". */
    Page upload(String path, File file, String... fields) throws Exception {
        String boundary = "----loadertest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("ISO-8859-1"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/vnd.ms-excel\r\n\r\n").getBytes("ISO-8859-1"));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
        return run(request("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray(), new String[0]));
    }

    /** A request as a JSP at path gets it, for the application's classes that JSPs call. */
    HttpServletRequest request(String method, String path, String contentType, byte[] body, String[] fields) {
        return (HttpServletRequest) proxy(HttpServletRequest.class, new Request(method, path, contentType, body, fields));
    }

    final class Request extends Handler {
        final Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        final Page page = new Page();
        final String method;
        final String contentType;
        final byte[] body;
        String servletPath;

        Request(String method, String path, String contentType, byte[] body, String[] fields) {
            this.method = method;
            this.servletPath = path;
            this.contentType = contentType;
            this.body = body;
            for (int i = 0; i + 1 < fields.length; i += 2) {
                params.put(fields[i], new String[] {fields[i + 1]});
            }
        }

        Object answer(String n, Object[] a) {
            if (n.equals("getParameter")) return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
            if (n.equals("getParameterValues")) return params.get(a[0]);
            if (n.equals("getParameterNames")) return Collections.enumeration(params.keySet());
            if (n.equals("getParameterMap")) return params;
            if (n.equals("getAttribute")) return page.attributes.get(a[0]);
            if (n.equals("setAttribute")) return page.attributes.put((String) a[0], a[1]);
            if (n.equals("removeAttribute")) return page.attributes.remove(a[0]);
            if (n.equals("getSession")) return session;
            if (n.equals("getMethod")) return method;
            if (n.equals("getServletPath") || n.equals("getRequestURI")) return servletPath;
            if (n.equals("getContextPath")) return "";
            if (n.equals("getContentType")) return contentType;
            if (n.equals("getContentLength")) return body == null ? -1 : body.length;
            if (n.equals("getInputStream")) {
                final ByteArrayInputStream in = new ByteArrayInputStream(body == null ? new byte[0] : body);
                return new ServletInputStream() {
                    public int read() {
                        return in.read();
                    }
                };
            }
            if (n.equals("getRequestDispatcher")) {
                String target = (String) a[0];
                return dispatcher(target.startsWith("/") ? target : servletPath.substring(0, servletPath.lastIndexOf('/') + 1) + target);
            }
            return NONE;
        }
    }

    /** The response a request gets; what is written to it is dropped. */
    HttpServletResponse response() {
        return (HttpServletResponse) proxy(HttpServletResponse.class, new Handler() {
            Object answer(String n, Object[] a) {
                if (n.equals("getWriter")) return new PrintWriter(new ByteArrayOutputStream());
                return NONE;
            }
        });
    }

    /** The page a request made with request(...) ended in. */
    static Page page(HttpServletRequest req) {
        return ((Request) Proxy.getInvocationHandler(req)).page;
    }

    Page run(HttpServletRequest req) throws Exception {
        dispatcher(req.getServletPath()).forward(req, response());
        return page(req);
    }

    RequestDispatcher dispatcher(final String path) {
        return (RequestDispatcher) proxy(RequestDispatcher.class, new Handler() {
            Object answer(String n, Object[] a) throws Exception {
                Request r = (Request) Proxy.getInvocationHandler(a[0]);
                Servlet s = servlets.get(path);
                r.servletPath = path;
                if (s != null) {
                    s.service((HttpServletRequest) a[0], (HttpServletResponse) a[1]);
                } else {
                    r.page.forward = path;
                }
                return null;
            }
        });
    }

    void stop() {
        for (ServletContextListener l : listeners) {
            l.contextDestroyed(new ServletContextEvent(context));
        }
    }

    static final Object NONE = new Object();

    /** Answers a call by name; what it does not answer gets a default (false, 0, null). */
    abstract static class Handler implements InvocationHandler {
        abstract Object answer(String name, Object[] args) throws Exception;

        public Object invoke(Object proxy, Method m, Object[] a) throws Exception {
            Object r = answer(m.getName(), a);
            if (r != NONE) {
                return m.getReturnType() == void.class ? null : r;
            }
            if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (m.getName().equals("equals")) return proxy == a[0];
            Class<?> t = m.getReturnType();
            return t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null;
        }
    }

    static Object proxy(Class<?> type, InvocationHandler h) {
        return Proxy.newProxyInstance(LoaderWeb.class.getClassLoader(), new Class<?>[] {type}, h);
    }

    static List<Element> elements(Document doc, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nl = doc.getDocumentElement().getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }

    static String text(Element parent, String name) {
        NodeList nl = parent.getElementsByTagName(name);
        return nl.getLength() == 0 ? null : nl.item(0).getTextContent().trim();
    }
}
