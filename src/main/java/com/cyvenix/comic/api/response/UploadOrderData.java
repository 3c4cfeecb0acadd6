package com.cyvenix.comic.api.response;

/*
 * 上传订单的响应数据
 */
public class UploadOrderData {
}
