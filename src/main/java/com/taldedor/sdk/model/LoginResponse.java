/*
 * Carries one SDKUser beside HttpResponse's status. The user is null until a task sets it, and
 * FastRegisterTask sets it together with ok.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.HttpResponse;

/**
 * Reply of every login and registration task: the user it logged in.
 */
public class LoginResponse extends HttpResponse {
    private SDKUser user;

    public SDKUser getUser() {
        return user;
    }

    public void setUser(SDKUser user) {
        this.user = user;
    }
}
