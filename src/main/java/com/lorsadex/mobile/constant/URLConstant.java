package com.lorsadex.mobile.constant;

public class URLConstant {
    /** The pay server, ending in "/". */
    public static String BASE_URL = "http://localhost:8080/";
}
