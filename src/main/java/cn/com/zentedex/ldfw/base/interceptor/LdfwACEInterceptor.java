/*
 * Keeps Spring Security ACL entries in step with domain objects after a proxied data method
 * returns normally. The invoked method's name picks the action for each AcessDomain argument:
 * delete drops the object's ACL, update clears and rebuilds its entries, and insert adds entries.
 * Entries come from the domain's own rule list or, when that is empty, from the domainRuleService
 * bean. Each rule grants its mask to the role named by its roleId.
 */
package cn.com.zentedex.ldfw.base.interceptor;

import cn.com.zentedex.ldfw.base.security.AcessDomain;
import cn.com.zentedex.ldfw.base.security.DomainRuleDomain;
import cn.com.zentedex.ldfw.base.security.DomainRuleService;
import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.context.ApplicationContext;
import org.springframework.security.acls.MutableAcl;
import org.springframework.security.acls.MutableAclService;
import org.springframework.security.acls.NotFoundException;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.objectidentity.ObjectIdentity;
import org.springframework.security.acls.objectidentity.ObjectIdentityImpl;
import org.springframework.security.acls.sid.GrantedAuthoritySid;

/**
 * 维护ACE的Interceptor
 */
public class LdfwACEInterceptor implements MethodInterceptor {
  @Override
  public Object invoke(MethodInvocation method) throws Throwable {
    // The target runs first, so if it throws, the exception propagates and no ACL is touched.
    Object val = method.proceed();
    ApplicationContext ctx = ApplicationContextUtil.getApplicationContext();
    String mName = method.getMethod().getName();
    Object[] args = method.getArguments();
    for (Object arg : args) {
    	if(arg instanceof AcessDomain){
    		AcessDomain domain = (AcessDomain) arg;
    		// The substring checks run in this order, so a name such as insertOrUpdate takes the
    		// insert branch, and a name containing none of the three words changes nothing.
    		if (mName.contains("insert")) {
    			insertAce(domain, ctx);
    		} else if (mName.contains("update")) {
    			updateAce(domain, ctx);
    		} else if (mName.contains("delete")) {
    			deleteAce(domain, ctx);
    		}
    	}
    }
    return val;
  }

  private void deleteAce(AcessDomain domain, ApplicationContext ctx) {
    ObjectIdentity oid = new ObjectIdentityImpl(domain);
    MutableAclService acl = (MutableAclService) ctx.getBean("aclService");
    // The false flag means child ACLs are not deleted along with this one.
    acl.deleteAcl(oid, false);
  }

  private void updateAce(AcessDomain domain, ApplicationContext ctx) {
    ObjectIdentity oid = new ObjectIdentityImpl(domain);
    MutableAclService acl = (MutableAclService) ctx.getBean("aclService");
    MutableAcl ace;
    try {
      // readAclById throws NotFoundException when the object has no ACL yet, so a new one is
      // created instead.
      ace = (MutableAcl) acl.readAclById(oid);
    } catch (NotFoundException nfe) {
      ace = acl.createAcl(oid);
    }
    // 从后往前删除，避免删除后索引移位
    for (int i = ace.getEntries().length - 1; i >= 0; i--) {
      ace.deleteAce(i);
    }
    List<DomainRuleDomain> list;
    if (domain.getRuleList().isEmpty()) {
        DomainRuleService service = (DomainRuleService) ctx.getBean("domainRuleService");
        list = service.selectDomainRule(domain.getClass().getName(), new Long(-1));
    } else {
        list = domain.getRuleList();
    }
    // updateAcl is called whatever the number of rules, so the stored entries match the rebuilt
    // ACL: none when no rule exists.
    if (!list.isEmpty()) {
    	for (int i = 0; i < list.size(); i++) {
    		ace.insertAce(i, BasePermission.buildFromMask(list.get(i).getMask()), new GrantedAuthoritySid(list.get(i).getRoleId()), true);
    	}
    }
    acl.updateAcl(ace);
  }

  private void insertAce(AcessDomain domain, ApplicationContext ctx) {
    ObjectIdentity oid = new ObjectIdentityImpl(domain);
    MutableAclService acl = (MutableAclService) ctx.getBean("aclService");
    MutableAcl ace;
    try {
      ace = (MutableAcl) acl.readAclById(oid);
    } catch (NotFoundException nfe) {
      ace = acl.createAcl(oid);
    }
    List<DomainRuleDomain> list;
    if (domain.getRuleList().isEmpty()) {
        DomainRuleService service = (DomainRuleService) ctx.getBean("domainRuleService");
        list = service.selectDomainRule(domain.getClass().getName(), new Long(-1));
    } else {
        list = domain.getRuleList();
    }
    if (!list.isEmpty()) {
    	// Entries go in at index 0 upward without clearing first, so in an ACL that already has
    	// entries the rules land in front. For example, two old entries and three rules end as the
    	// rules at 0 to 2 and the old entries at 3 and 4.
    	for (int i = 0; i < list.size(); i++) {
    		ace.insertAce(i, BasePermission.buildFromMask(list.get(i).getMask()), new GrantedAuthoritySid(list.get(i).getRoleId()), true);
    	}
    	// Saved only when rules exist, unlike in updateAce.
    	acl.updateAcl(ace);
    }
  }

}
