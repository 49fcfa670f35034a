/*
 * A plain row holder, not an HttpResponse; status defaults to 0.
 */
package com.taldedor.sdk.model;

/**
 * One row of RedDetailResponse.
 */
public class RedEnvelopeDetailModel {
    public String rewardInfo;
    public String rewardMoeny;
    public String rewardTime;
    public int status;
}
