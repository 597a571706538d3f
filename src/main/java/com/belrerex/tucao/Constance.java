/*
 * Holds app-wide constants: request codes offset from a shared base of 1500, Gson type tokens that
 * describe generic entity lists, and a mutable static debug flag with its getter and setter.
 */
package com.belrerex.tucao;

import com.google.gson.reflect.TypeToken;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.entity.CircleDetaEntity;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.entity.FileVoListEntity;
import com.belrerex.tucao.entity.WorkEntity;

import java.util.List;

/**
 * 聊聊常量
 */
public class Constance {
    /**
     * Starts false; only setDebug changes it, and the one static value is shared by every caller
     * in the process.
     */
    private static boolean debug = false;

    // 总请求码
    private static final int BASE_REQUEST_CODE = 1500;

    /**
     * 圈子
     */
    public static final int REQUEST_CODE_COMMUNITY = BASE_REQUEST_CODE + 5;

    /**
     * 我的圈子页面
     */
    public static final int REQUEST_CODE_CIRCLEHOME = BASE_REQUEST_CODE + 6;

    /**
     * 圈群组页面
     */
    public static final int REQUEST_CODE_MAINGOCIRCLE = BASE_REQUEST_CODE + 7;


    /**
     * Each anonymous subclass keeps the full generic type, such as List<WorkEntity>, which Gson
     * needs because erasure drops the element type from a plain List.class.
     */
    public static final TypeToken<List<WorkEntity>> TYPE_TOKEN_NEWS_LIST = new TypeToken<List<WorkEntity>>() {};
    /** 存储我的群记录 */
    public static final TypeToken<List<ChatEntity>> TYPE_TOKEN_CHAT_LIST = new TypeToken<List<ChatEntity>>() {};

    public static final TypeToken<List<CircleDetaEntity>> TYPE_TOKEN_CIRCLE_LIST = new TypeToken<List<CircleDetaEntity>>() {};

    public static final TypeToken<List<ContactEntity>> TYPE_TOKEN_CONTACT_LIST = new TypeToken<List<ContactEntity>>() {};

    public static final TypeToken<List<FileVoListEntity>> TYPE_TOKEN_VO_LIST = new TypeToken<List<FileVoListEntity>>() {};

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        Constance.debug = debug;
    }
}
