/*
 * Sends a community search to the server: the search text and the numeric start value go into a
 * string map that RemoteLogic forwards, and the reply is delivered to the given listener.
 */
package com.belrerex.tucao.logic;

import com.belrerex.tucao.core.http.RemoteApi;
import com.belrerex.tucao.core.http.RemoteLogic;
import com.belrerex.tucao.core.http.ResponseAdapter;

import java.util.HashMap;

/**
 * @Description: 社区逻辑层
 */
public class CommunityLogic {

    /**
     * 
     * @Description: 查询企吧
     * @return void
     */
    
    public static void search(String searchContent,int start,ResponseAdapter listener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchContent", searchContent);
        params.put("start", String.valueOf(start));
        RemoteLogic.requestForword(RemoteApi.COMMUNITY_SEARCH, params, listener);
    }
}
