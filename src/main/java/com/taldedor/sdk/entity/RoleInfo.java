/*
 * Mutable holder with public fields set directly; all four are text and start null.
 */
package com.taldedor.sdk.entity;

/**
 * The game role in play, set by the game through UserManager.setCurrentRole.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String sever;

    public RoleInfo() {
    }
}
