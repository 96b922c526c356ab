/*
 * Declares a lookup of DomainRuleDomain entries by a string key and a Long.
 */
package cn.com.zentedex.ldfw.base.security;

import java.util.List;

public interface DomainRuleService {
    List<DomainRuleDomain> selectDomainRule(String primaryKey, Long theDomain);
}
