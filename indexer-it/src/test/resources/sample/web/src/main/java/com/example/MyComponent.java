/*
 * Web-module class using the lib's @Component, listed as COMPONENT.
 */
package com.example;

@com.ctrip.sample.Component
public class MyComponent {
}
