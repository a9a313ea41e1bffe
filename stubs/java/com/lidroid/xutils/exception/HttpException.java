/*
 * Replacement for xUtils' HttpException (com.lidroid.xutils), which no registry serves: a request
 * that failed on the network or got a reply other than 2xx.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
