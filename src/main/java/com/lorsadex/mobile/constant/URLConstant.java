/*
 * The server root; paths are appended directly, so it must end with a slash.
 */
package com.lorsadex.mobile.constant;

public class URLConstant {
    public static String BASE_URL = "http://localhost:8080/";
}
