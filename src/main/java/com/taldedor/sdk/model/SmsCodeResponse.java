/*
 * Unlike most replies here, the fields are private with accessors. CheckSmsCodeTask fills smsCode
 * from is_check_smscode and sets ok; state keeps its default 0 unless a task sets it.
 */
package com.taldedor.sdk.model;

import com.taldedor.sdk.net.HttpResponse;

/**
 * GetSmsCodeTask / CheckSmsCodeTask: smsCode is the checked code the next step sends; state 1
 * means the phone has a password.
 */
public class SmsCodeResponse extends HttpResponse {
    private String smsCode;
    private int state;

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
