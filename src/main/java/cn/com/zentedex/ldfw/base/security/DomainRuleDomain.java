/*
 * Serializable bean pairing an integer mask with a role id; DomainRuleService returns lists of
 * these, and AcessDomain exposes them as its rules.
 */
package cn.com.zentedex.ldfw.base.security;

import java.io.Serializable;

public class DomainRuleDomain implements Serializable {
private static final long serialVersionUID = -1742307270183596504L;

private Integer mask;
    private String roleId;

    public Integer getMask() {
        return mask;
    }

    public void setMask(Integer mask) {
        this.mask = mask;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
