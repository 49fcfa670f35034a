/*
 * Holds only the list field, which is null until assigned rather than an empty list.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

import java.util.List;

/**
 * RedDetailListTask: the red envelopes the role has applied for.
 */
public class RedDetailResponse extends HttpResponse {
    public List<RedEnvelopeDetailModel> list;
}
