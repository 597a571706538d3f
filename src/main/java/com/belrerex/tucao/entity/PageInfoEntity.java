package com.belrerex.tucao.entity;

/**
 * 服务器返回的分页信息（pageInfo），客户端不读取其中字段
 */
public class PageInfoEntity {

}
