/*
 * Stand-in for the HTTP client's com.zhouyou.http.exception.ApiException (not served by any
 * registry): a failed request with its code.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    /**
     * The server could not be reached or the transfer broke off (refused, timed out, cut).
     * Otherwise the code is the answer's HTTP status.
     */
    public static final int NETWORK_ERROR = 1005;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
