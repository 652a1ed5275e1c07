/*
 * Holds one portal task: a name, description, comment, one URL, a list of extra URLs and a
 * completion flag. allowsRequest checks whether a request's servlet path is that task's URL.
 */
package edu.renvedex.saa.portal.generic;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class Task {
    boolean blnCompleted = false;
	/**
	 * Backs both the link and the url accessors, so setLink and setUrl overwrite the same value.
	 */
	String url = null;
	ArrayList urls = new ArrayList();
	String description = null;
	String name = null;
    String comment = null;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addUrl(String url) {
		urls.add(url);
	}

	public void setLink(String url) {
		this.url = url;
	}

	public String getLink() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public boolean isComplete() {
		return blnCompleted;
	}

	public boolean allowsRequest(HttpServletRequest request) {
		String temp = url;
		// Writes the servlet path and query string of each checked request to standard output.
		System.out.println(new StringBuffer().append("(Task.java) servlet: ").append(request.getServletPath()).toString());
		System.out.println(new StringBuffer().append("(Task.java) query: ").append(request.getQueryString()).toString());
		String requestPath = request.getServletPath();
		// The query string is cut off before comparing, so for url "grades.do?term=FA04" the test
		// becomes "/grades.do" against the servlet path.
		int idxQuestion = temp.indexOf("?");
		if (idxQuestion > -1) {
			temp = temp.substring(0, idxQuestion);
		}
		return requestPath.equals(new StringBuffer().append("/").append(temp).toString());
	}
}
