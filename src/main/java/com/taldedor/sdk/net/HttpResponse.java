/*
 * The base of the reply models: subclasses add their parsed fields. CheckSmsCodeTask and the other
 * tasks here set ok only on an ack of 200 and otherwise copy the reply's msg into errorMsg.
 */
package com.taldedor.sdk.net;

/**
 * Result of one SDK request as a task hands it to its callback: ok and the message to show.
 * ok starts false and errorMsg null until the task sets them.
 */
public class HttpResponse {
    private boolean ok;
    private String errorMsg;

    public HttpResponse() {
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
