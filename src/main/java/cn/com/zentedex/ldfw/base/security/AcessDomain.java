/*
 * Contract for an entity exposing a numeric id and its domain rules.
 */
package cn.com.zentedex.ldfw.base.security;

import java.util.List;

public interface AcessDomain {
    Long getId();

    List<DomainRuleDomain> getRuleList();
}
