/*
 * Declares a public class with no fields or methods.
 */
package com.bribetia.shiantong.util;

public class Test {
}
