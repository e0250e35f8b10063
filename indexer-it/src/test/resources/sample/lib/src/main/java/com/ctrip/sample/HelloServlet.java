/*
 * Servlet on /hello, written to the fragment with a percent-encoded pattern.
 */
package com.ctrip.sample;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

@WebServlet(name = "hello", urlPatterns = "/hello")
public class HelloServlet extends HttpServlet {
}
