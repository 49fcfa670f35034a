/*
 * Plain bean for one payment request; every field starts null or 0 until set, and nothing here
 * checks them. The amount is kept as text, so any parsing happens where it is used.
 */
package com.taldedor.sdk.entity;

import java.io.Serializable;

/**
 * One payment the game asks for. Serializable only: as a Parcelable too, Intent.putExtra would
 * be ambiguous.
 */
public class PayInfo implements Serializable {
    /**
     * A fixed version keeps serialized instances readable as long as the fields keep their names
     * and types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept exactly as given; this class never parses or checks it.
     */
    private String amount;
    private String cpOrderid;
    private String cpparams;
    private String desc;
    private String productId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String service;
    private String payMethod;
    /**
     * The only field that is not text; an instance never set reads 0, which callers cannot tell
     * apart from an explicit 0.
     */
    private int payType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCpOrderid() {
        return cpOrderid;
    }

    public void setCpOrderid(String cpOrderid) {
        this.cpOrderid = cpOrderid;
    }

    public String getCpparams() {
        return cpparams;
    }

    public void setCpparams(String cpparams) {
        this.cpparams = cpparams;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
