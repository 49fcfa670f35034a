/*
 * A singleton that posts one behaviour event per call through RequestNetUtil to the data-collect
 * URL, tagged with the terminal id. Both reply callbacks are empty, so the outcome of a report
 * never reaches the caller.
 */
package com.taldedor.sdk.utils;

import com.taldedor.framework.volley.VolleyError;
import com.taldedor.sdk.interfaces.PywNetResponse;
import com.taldedor.sdk.net.PywRequestListener;
import com.taldedor.sdk.net.RequestNetUtil;
import com.taldedor.sdk.net.UrlManager;

import java.util.HashMap;

/**
 * Reports user behaviour (which dialog or page, what the user did) to the data collector. The
 * reply is ignored.
 */
public class BehavioralHelper {
    private static final BehavioralHelper INSTANCE = new BehavioralHelper();

    private BehavioralHelper() {
    }

    public static BehavioralHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Posts tid and the three codes as "page", "action" and "type", e.g. (13, 1, 1) when the SMS
     * dialog opens.
     */
    public void saveBehavior(int page, int action, int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", AppUtil.getTid());
        map.put("page", String.valueOf(page));
        map.put("action", String.valueOf(action));
        map.put("type", String.valueOf(type));
        // Every call sends its own request; repeated events are neither batched nor merged.
        RequestNetUtil.getInstance().request(map, UrlManager.URL_DATA_COLLECT,
                new PywRequestListener<String>(new PywNetResponse<String>() {
                    @Override
                    public void onSuccessResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
