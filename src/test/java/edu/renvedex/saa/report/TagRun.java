package edu.renvedex.saa.report;

import edu.renvedex.saa.portal.faculty.WebApp;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the tags of WEB-INF/sis-tags.tld as a JSP page would (the tag classes the descriptor names,
 * their attributes set, the bodies of nested tags buffered), in the session of a browser of
 * WebApp; and the Crystal stand-in page a hand-off redirects to.
 */
class TagRun {
    private final Map<String, String> tagClasses = new HashMap<String, String>();
    private final WebApp.Browser browser;
    private final HttpSession session;
    private final HttpServletRequest request;

    TagRun(WebApp.Browser browser) throws Exception {
        this.browser = browser;
        NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("src/main/webapp/WEB-INF/sis-tags.tld")).getElementsByTagName("tag");
        for (int i = 0; i < tags.getLength(); i++) {
            Element tag = (Element) tags.item(i);
            tagClasses.put(text(tag, "name"), text(tag, "tag-class"));
        }
        session = proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getAttribute")) return TagRun.this.browser.session((String) a[0]);
                if (m.getName().equals("setAttribute")) { TagRun.this.browser.session((String) a[0], a[1]); return null; }
                return null;
            }
        });
        request = proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getContextPath")) return "";
                if (m.getName().equals("getSession")) return session;
                return null;
            }
        });
    }

    /** {@code <sis:crystal reportID><sis:link target>text</sis:link><sis:params>params</sis:params></sis:crystal>} */
    String crystal(String reportID, String text, String target, String params) throws Exception {
        Buffer out = new Buffer();
        Page page = new Page(out);
        Tag crystal = tag("crystal", page, null);
        set(crystal, "setReportID", reportID);
        crystal.doStartTag();
        BodyTag link = (BodyTag) tag("link", page, crystal);
        set(link, "setTarget", target);
        body(link, text);
        body((BodyTag) tag("params", page, crystal), params);
        crystal.doEndTag();
        return out.getString();
    }

    /** {@code <sis:crystal2 reportID paramString link/>} */
    String crystal2(String reportID, String text, String params) throws Exception {
        Buffer out = new Buffer();
        Tag crystal = tag("crystal2", new Page(out), null);
        set(crystal, "setReportID", reportID);
        set(crystal, "setParamString", params);
        set(crystal, "setLink", text);
        crystal.doStartTag();
        crystal.doEndTag();
        return out.getString();
    }

    /** The page of the Crystal stand-in (stubs.crystal.CrystalPage) at the URL a hand-off redirected to. */
    String standIn(String url) throws Exception {
        final Map<String, String> params = new HashMap<String, String>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        final StringWriter text = new StringWriter();
        stubs.crystal.CrystalPage page = new stubs.crystal.CrystalPage();
        page.init(proxy(ServletConfig.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getInitParameterNames") ? new java.util.Vector<String>().elements() : null;
            }
        }));
        page.service(proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getMethod")) return "GET";
                if (m.getName().equals("getParameter")) return params.get(a[0]);
                if (m.getName().equals("getProtocol")) return "HTTP/1.1";
                return null;
            }
        }), proxy(HttpServletResponse.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("getWriter")) return new PrintWriter(text, true);
                return null;
            }
        }));
        return text.toString();
    }

    private Tag tag(String name, PageContext page, Tag parent) throws Exception {
        Tag tag = (Tag) Class.forName(tagClasses.get(name)).newInstance();
        tag.setPageContext(page);
        tag.setParent(parent);
        return tag;
    }

    /** A body tag whose body is text: started, its buffered body handed over, ended. */
    private static void body(BodyTag tag, String text) throws Exception {
        if (tag.doStartTag() == BodyTag.EVAL_BODY_BUFFERED) {
            Buffer body = new Buffer();
            body.write(text);
            tag.setBodyContent(body);
            tag.doInitBody();
            tag.doAfterBody();
        }
        tag.doEndTag();
    }

    private static void set(Tag tag, String setter, String value) throws Exception {
        tag.getClass().getMethod(setter, String.class).invoke(tag, value);
    }

    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(TagRun.class.getClassLoader(), new Class<?>[] {type}, h);
    }

    /** The page's out and a tag's buffered body. */
    static class Buffer extends BodyContent {
        private final StringBuilder text = new StringBuilder();
        Buffer() { super(null); }
        public void write(char[] c, int off, int len) { text.append(c, off, len); }
        public Reader getReader() { return new StringReader(text.toString()); }
        public String getString() { return text.toString(); }
        public void writeOut(Writer w) throws IOException { w.write(text.toString()); }
        public void newLine() { text.append('\n'); }
        public void print(boolean b) { text.append(b); }
        public void print(char c) { text.append(c); }
        public void print(int i) { text.append(i); }
        public void print(long l) { text.append(l); }
        public void print(float f) { text.append(f); }
        public void print(double d) { text.append(d); }
        public void print(char[] s) { text.append(s); }
        public void print(String s) { text.append(s); }
        public void print(Object o) { text.append(o); }
        public void println() { newLine(); }
        public void println(boolean b) { print(b); newLine(); }
        public void println(char c) { print(c); newLine(); }
        public void println(int i) { print(i); newLine(); }
        public void println(long l) { print(l); newLine(); }
        public void println(float f) { print(f); newLine(); }
        public void println(double d) { print(d); newLine(); }
        public void println(char[] s) { print(s); newLine(); }
        public void println(String s) { print(s); newLine(); }
        public void println(Object o) { print(o); newLine(); }
        public void clear() { text.setLength(0); }
        public void clearBuffer() { text.setLength(0); }
        public void flush() { }
        public void close() { }
        public int getRemaining() { return 0; }
    }

    /** The page context the tags see: the browser's session, a request, the page's out. */
    class Page extends PageContext {
        private final JspWriter out;
        Page(JspWriter out) { this.out = out; }
        public HttpSession getSession() { return session; }
        public ServletRequest getRequest() { return request; }
        public JspWriter getOut() { return out; }
        public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean b, int i, boolean f) { }
        public void release() { }
        public Object getPage() { return null; }
        public ServletResponse getResponse() { return null; }
        public Exception getException() { return null; }
        public ServletConfig getServletConfig() { return null; }
        public ServletContext getServletContext() { return null; }
        public void forward(String p) { }
        public void include(String p) { }
        public void include(String p, boolean f) { }
        public void handlePageException(Exception e) { }
        public void handlePageException(Throwable t) { }
        public void setAttribute(String n, Object v) { }
        public void setAttribute(String n, Object v, int s) { }
        public Object getAttribute(String n) { return null; }
        public Object getAttribute(String n, int s) { return null; }
        public Object findAttribute(String n) { return null; }
        public void removeAttribute(String n) { }
        public void removeAttribute(String n, int s) { }
        public int getAttributesScope(String n) { return 0; }
        public Enumeration<String> getAttributeNamesInScope(int s) { return null; }
        @SuppressWarnings("deprecation")
        public javax.servlet.jsp.el.ExpressionEvaluator getExpressionEvaluator() { return null; }
        @SuppressWarnings("deprecation")
        public javax.servlet.jsp.el.VariableResolver getVariableResolver() { return null; }
        public javax.el.ELContext getELContext() { return null; }
    }
}
