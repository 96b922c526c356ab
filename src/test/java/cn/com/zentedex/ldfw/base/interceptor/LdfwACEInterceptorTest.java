package cn.com.zentedex.ldfw.base.interceptor;

import static org.junit.Assert.assertEquals;

import cn.com.zentedex.ldfw.base.security.AcessDomain;
import cn.com.zentedex.ldfw.base.security.DomainRuleDomain;
import cn.com.zentedex.ldfw.base.security.DomainRuleService;
import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.acls.MutableAclService;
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
    private static MutableAclService aclService;

    /** The application's service, with the interceptor around it. */
    public interface DocService {
        void insertDoc(AcessDomain doc);

        void updateDoc(AcessDomain doc);

        void deleteDoc(AcessDomain doc);

        void findDoc(AcessDomain doc);
    }

    public static class Doc implements AcessDomain {
        private final Long id;
        private final List<DomainRuleDomain> rules;

        Doc(long id, DomainRuleDomain... rules) {
            this.id = id;
            this.rules = Arrays.asList(rules);
        }

        public Long getId() {
            return id;
        }

        public List<DomainRuleDomain> getRuleList() {
            return rules;
        }
    }

    private final List<String> ruleQueries = new ArrayList<String>();
    private final DocService service;

    @BeforeClass
    public static void createAclService() throws Exception {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName("org.hsqldb.jdbc.JDBCDriver");
        dataSource.setUrl("jdbc:hsqldb:mem:acl");
        dataSource.setUsername("sa");
        jdbc = new JdbcTemplate(dataSource);
        try (InputStream in = LdfwACEInterceptorTest.class.getResourceAsStream("/acl-schema.sql")) {
            for (String sql : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
                jdbc.execute(sql);
            }
        }
        Cache cache = new Cache("aclCache", 100, false, false, 600, 600);
        CacheManager.create().addCache(cache);
        EhCacheBasedAclCache aclCache = new EhCacheBasedAclCache(cache);
        GrantedAuthority admin = new GrantedAuthorityImpl("ROLE_ADMIN");
        AclAuthorizationStrategyImpl strategy = new AclAuthorizationStrategyImpl(new GrantedAuthority[] {admin, admin, admin});
        ProxyFactory factory = new ProxyFactory(new JdbcMutableAclService(dataSource,
                new BasicLookupStrategy(dataSource, aclCache, strategy, new ConsoleAuditLogger()), aclCache));
        factory.addAdvice(new TransactionInterceptor(new DataSourceTransactionManager(dataSource),
                new MatchAlwaysTransactionAttributeSource()));
        aclService = (MutableAclService) factory.getProxy();
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "pw",
                new GrantedAuthority[] {admin}));
    }

    public LdfwACEInterceptorTest() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("aclService", aclService);
        context.getBeanFactory().registerSingleton("domainRuleService", new DomainRuleService() {
            public List<DomainRuleDomain> selectDomainRule(String primaryKey, Long theDomain) {
                ruleQueries.add(primaryKey + " " + theDomain);
                return Collections.singletonList(rule(16, "ROLE_DEFAULT"));
            }
        });
        ApplicationContextUtil.setApplicationContext(context);
        ProxyFactory factory = new ProxyFactory(new Class[] {DocService.class});
        factory.addAdvice(new LdfwACEInterceptor());
        factory.addAdvice(new MethodInterceptor() {
            public Object invoke(MethodInvocation invocation) {
                return null;
            }
        });
        service = (DocService) factory.getProxy();
    }

    @After
    public void tearDown() {
        ApplicationContextUtil.setApplicationContext(null);
    }

    private static DomainRuleDomain rule(int mask, String role) {
        DomainRuleDomain rule = new DomainRuleDomain();
        rule.setMask(mask);
        rule.setRoleId(role);
        return rule;
    }

    /** The stored entries of the doc's ACL as "role:mask", in order. */
    private static List<String> entries(long docId) {
        List<String> entries = new ArrayList<String>();
        for (Object row : jdbc.queryForList("select s.sid || ':' || e.mask from acl_entry e join acl_sid s on e.sid = s.id"
                + " join acl_object_identity o on e.acl_object_identity = o.id where o.object_id_identity = ?"
                + " order by e.ace_order", new Object[] {docId}, String.class)) {
            entries.add((String) row);
        }
        return entries;
    }

    @Test
    public void keepsEntriesInStepWithTheDomain() {
        service.insertDoc(new Doc(1, rule(1, "ROLE_A"), rule(2, "ROLE_B")));
        assertEquals(Arrays.asList("ROLE_A:1", "ROLE_B:2"), entries(1));

        service.findDoc(new Doc(1, rule(8, "ROLE_C")));
        assertEquals(Arrays.asList("ROLE_A:1", "ROLE_B:2"), entries(1));

        service.updateDoc(new Doc(1, rule(8, "ROLE_C")));
        assertEquals(Arrays.asList("ROLE_C:8"), entries(1));

        service.deleteDoc(new Doc(1));
        assertEquals(0, jdbc.queryForInt("select count(*) from acl_object_identity where object_id_identity = 1"));
        assertEquals(Collections.emptyList(), ruleQueries);
    }

    @Test
    public void emptyRuleListFallsBackToTheDomainClassRules() {
        service.insertDoc(new Doc(2));
        assertEquals(Arrays.asList("ROLE_DEFAULT:16"), entries(2));
        service.updateDoc(new Doc(2));
        assertEquals(Arrays.asList("ROLE_DEFAULT:16"), entries(2));
        assertEquals(Collections.nCopies(2, Doc.class.getName() + " -1"), ruleQueries);
    }
}
