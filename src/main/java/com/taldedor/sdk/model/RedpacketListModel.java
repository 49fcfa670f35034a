/*
 * A plain holder with three strings and an int status that defaults to 0.
 */
package com.taldedor.sdk.model;

/**
 * One level reward of RedpacketResponse.
 */
public class RedpacketListModel {
    public String redpacketName;
    public String rewardId;
    public String desc;
    public int status;
}
