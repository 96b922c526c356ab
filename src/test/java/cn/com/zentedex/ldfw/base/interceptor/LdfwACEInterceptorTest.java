/*
 * Checks that LdfwACEInterceptor keeps Spring Security ACL entries in step with a domain object's
 * rules. A DocService proxy with no target puts LdfwACEInterceptor before a final advice that
 * returns null, so the interceptor's ACL changes are the only effect of a call. The ACL service is
 * JdbcMutableAclService over in-memory H2, built once per class and read back through jdbc. A stub
 * DomainRuleService records each query it receives.
 */
package cn.com.zentedex.ldfw.base.interceptor;

import static org.junit.Assert.assertEquals;

import cn.com.zentedex.ldfw.base.security.AcessDomain;
import cn.com.zentedex.ldfw.base.security.DomainRuleDomain;
import cn.com.zentedex.ldfw.base.security.DomainRuleService;
import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.acls.domain.AclAuthorizationStrategyImpl;
import org.springframework.security.acls.domain.ConsoleAuditLogger;
import org.springframework.security.acls.jdbc.BasicLookupStrategy;
import org.springframework.security.acls.jdbc.EhCacheBasedAclCache;
import org.springframework.security.acls.jdbc.JdbcMutableAclService;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.transaction.interceptor.MatchAlwaysTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

public class LdfwACEInterceptorTest {

    private static JdbcTemplate jdbc;
    private static Object aclService;
    /**
     * Per test instance, so each test starts with no recorded rule queries.
     */
    private final List<String> ruleQueries = new ArrayList<String>();

    public interface DocService {
        void insertDoc(AcessDomain doc);

        void updateDoc(AcessDomain doc);

        void deleteDoc(AcessDomain doc);

        void findDoc(AcessDomain doc);
    }

    public static class Doc implements AcessDomain {
        private final List<DomainRuleDomain> rules = new ArrayList<DomainRuleDomain>();

        public Long getId() {
            // A fixed id, so every Doc maps to the same ACL object identity.
            return 1L;
        }

        public List<DomainRuleDomain> getRuleList() {
            return rules;
        }
    }

    /** Spring Security's ACL service as an application configures it, over in-memory H2. */
    @BeforeClass
    public static void createAclService() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database for the life of the JVM, so the schema
        // survives when a connection closes.
        dataSource.setUrl("jdbc:h2:mem:acl;MODE=LEGACY;DB_CLOSE_DELAY=-1");
        dataSource.setUsername("sa");
        jdbc = new JdbcTemplate(dataSource);
        // The \A delimiter makes next() return the whole script, which is then run one
        // ';'-separated statement at a time.
        for (String sql : new Scanner(LdfwACEInterceptorTest.class.getResourceAsStream("/acl-schema.sql"), "UTF-8")
                .useDelimiter("\\A").next().split(";")) {
            jdbc.execute(sql);
        }
        // At most 100 elements in memory, no overflow to disk, not eternal, with a 600-second time
        // to live and idle time.
        Cache cache = new Cache("aclCache", 100, false, false, 600, 600);
        CacheManager.create().addCache(cache);
        EhCacheBasedAclCache aclCache = new EhCacheBasedAclCache(cache);
        GrantedAuthority[] admin = {new GrantedAuthorityImpl("ROLE_ADMIN")};
        // The three authorities govern ownership changes, auditing changes and general changes;
        // ROLE_ADMIN is used for all three.
        AclAuthorizationStrategyImpl strategy = new AclAuthorizationStrategyImpl(new GrantedAuthority[] {admin[0],
            admin[0], admin[0]});
        ProxyFactory factory = new ProxyFactory(new JdbcMutableAclService(dataSource,
                new BasicLookupStrategy(dataSource, aclCache, strategy, new ConsoleAuditLogger()), aclCache));
        // JdbcMutableAclService requires a running transaction when it creates an ACL, so every
        // call goes through a transaction interceptor.
        factory.addAdvice(new TransactionInterceptor(new DataSourceTransactionManager(dataSource),
                new MatchAlwaysTransactionAttributeSource()));
        aclService = factory.getProxy();
        // The current authentication gives new ACLs their owner and holds ROLE_ADMIN, which the
        // strategy asks for on changes.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "", admin));
    }

    private DocService service() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("aclService", aclService);
        context.getBeanFactory().registerSingleton("domainRuleService", new DomainRuleService() {
            public List<DomainRuleDomain> selectDomainRule(String primaryKey, Long theDomain) {
                ruleQueries.add(primaryKey + " " + theDomain);
                // The first query gets one rule, mask 16 for ROLE_DEFAULT, and every later query
                // an empty list, so the test can tell the first lookup from the second.
                return ruleQueries.size() > 1 ? Collections.<DomainRuleDomain>emptyList()
                        : Collections.singletonList(rule(16, "ROLE_DEFAULT"));
            }
        });
        ApplicationContextUtil.setApplicationContext(context);
        ProxyFactory factory = new ProxyFactory(new Class[] {DocService.class});
        factory.addAdvice(new LdfwACEInterceptor());
        // DocService has no implementation, so this last advice ends the chain without proceeding.
        factory.addAdvice(new MethodInterceptor() {
            public Object invoke(MethodInvocation invocation) {
                return null;
            }
        });
        return (DocService) factory.getProxy();
    }

    private static DomainRuleDomain rule(int mask, String role) {
        DomainRuleDomain rule = new DomainRuleDomain();
        rule.setMask(mask);
        rule.setRoleId(role);
        return rule;
    }

    private static Doc doc(DomainRuleDomain... rules) {
        Doc doc = new Doc();
        doc.rules.addAll(Arrays.asList(rules));
        return doc;
    }

    /** The stored entries of the doc's ACL as "role:mask", in order. */
    private static List<?> entries() {
        // Builds role:mask strings, for example "ROLE_A:1", in entry order.
        return jdbc.queryForList("select s.sid || ':' || e.mask from acl_entry e join acl_sid s on e.sid = s.id"
                + " order by e.ace_order", String.class);
    }

    @Test
    public void keepsEntriesInStepWithTheDomain() {
        DocService service = service();
        service.insertDoc(doc(rule(1, "ROLE_A"), rule(2, "ROLE_B")));
        assertEquals(Arrays.asList("ROLE_A:1", "ROLE_B:2"), entries());
        // Find leaves the stored entries unchanged even though the doc carries other rules.
        service.findDoc(doc(rule(8, "ROLE_C")));
        assertEquals(Arrays.asList("ROLE_A:1", "ROLE_B:2"), entries());
        // Update replaces the entries with the doc's current rules.
        service.updateDoc(doc(rule(8, "ROLE_C")));
        assertEquals(Arrays.asList("ROLE_C:8"), entries());
        service.deleteDoc(doc());
        assertEquals(0, jdbc.queryForInt("select count(*) from acl_object_identity"));
        // Docs that carry rules, and the delete, never consult the rule service.
        assertEquals(0, ruleQueries.size());

        service.insertDoc(doc());
        // A doc with no rules gets its entries from the rule service, here the default rule.
        assertEquals(Arrays.asList("ROLE_DEFAULT:16"), entries());
        service.updateDoc(doc());
        assertEquals(0, entries().size());
        // Both lookups passed the domain class name and -1.
        assertEquals(Collections.nCopies(2, Doc.class.getName() + " -1"), ruleQueries);
        service.deleteDoc(doc());
    }
}
