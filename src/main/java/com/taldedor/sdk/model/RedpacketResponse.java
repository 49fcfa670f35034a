/*
 * Plain public fields on top of HttpResponse. The ints default to 0, and the strings and the list
 * stay null until assigned, so an unset countdown reads as 0 seconds.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

import java.util.List;

/**
 * RedpackCenterTask: the red envelope activity, the balance, the countdown in seconds and the
 * level rewards.
 */
public class RedpacketResponse extends HttpResponse {
    public int status;
    public String content;
    public String title;
    public String shareGmaeLinks;
    public String shareGameQrcode;
    public String surplusMoney;
    public int countdown;
    public List<RedpacketListModel> list;
}
