/*
 * Sample filter on every path, which the tomcat indexer must write into web-fragment.xml; only its
 * registration matters.
 */
package com.ctrip.sample;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

@WebFilter(filterName = "helloFilter", urlPatterns = "/*")
public class HelloFilter implements Filter {
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) {
	}
}
