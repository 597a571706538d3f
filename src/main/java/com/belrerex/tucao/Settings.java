/*
 * Groups fixed settings as static constants: the platform name, plus the charset, encoding list
 * and user agent sent with HTTP calls, and a multipart connect timeout of 120000 ms, which is two
 * minutes.
 */
package com.belrerex.tucao;

public class Settings {

    /**
     * App设置
     */
    public static class AppSettings {
        public static final String PLATFORM = "Android";
    }

    /**
     * Http 设置
     * 
     */
    public static class HttpSettings {
        // 请求服务器数据用到的编码设置
        public static final String ACCEPT_CHARSET = "UTF-8";

        public static final String CONTENT_TYPE = "application" + "html";

        // 支持的编码
        public static final String ACCEPT_ENCODING = "gzip" + ",deflate";

        // UA 标识
        public static final String USER_AGENT = "tucao_app/1.0";

        /*
         * multipart 请求过程相关
         */
        public static final int MULTIPART_REQUEST_CONNECT_TIMEOUT = 120000;
    }
}
