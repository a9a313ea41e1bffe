/*
 * Declares an empty class; the detail activity imports the core package's HttpUtil instead.
 */
package com.dk.mp.ydqj.http;

public class HttpUtil {
}
