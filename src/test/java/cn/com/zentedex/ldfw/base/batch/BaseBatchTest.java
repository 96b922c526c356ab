package cn.com.zentedex.ldfw.base.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.TestSupport.LogCapture;
import cn.com.zentedex.ldfw.base.batch.entry.ConsoleEntry;
import cn.com.zentedex.ldfw.base.batch.entry.ServiceEntry;
import cn.com.zentedex.ldfw.base.batch.job.LdfwBatchExecutor;
import cn.com.zentedex.ldfw.base.batch.job.LdfwDefautlJob;
import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Test;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.support.StaticApplicationContext;

public class BaseBatchTest {

    private final List<JobDataMap> runs = Collections.synchronizedList(new ArrayList<JobDataMap>());
    private final CountDownLatch fired = new CountDownLatch(2);
    private final AtomicInteger updates = new AtomicInteger();
    private final LogCapture log = new LogCapture(BaseBatch.class);

    private static JobDetail job(String jobId) {
        JobDetail job = new JobDetail(jobId, null, LdfwDefautlJob.class);
        job.getJobDataMap().put("batchClass", jobId);
        job.getJobDataMap().put("day", "20240131");
        return job;
    }

    private class Batch extends BaseBatch {
        @Override
        protected Map<String, String> parseCLi(String[] args) {
            Map<String, String> map = new HashMap<String, String>();
            for (String arg : args) {
                map.put(arg.split("=")[0], arg.split("=")[1]);
            }
            return map;
        }

        @Override
        protected void initEnv() {
            StaticApplicationContext context = new StaticApplicationContext();
            context.getBeanFactory().registerSingleton("consoleEntry", new ConsoleEntry() {
                protected JobDetail getBatchJob(String jobId) {
                    return job(jobId);
                }
            });
            context.getBeanFactory().registerSingleton("serviceEntry", new ServiceEntry() {
                protected void updateScheduler(Scheduler scheduler) {
                    updates.incrementAndGet();
                    try {
                        if (scheduler.getJobDetail("recorder", null) == null) {
                            scheduler.scheduleJob(job("recorder"), new SimpleTrigger("t", null, new Date(), null,
                                    SimpleTrigger.REPEAT_INDEFINITELY, 50L));
                        }
                    } catch (SchedulerException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            context.getBeanFactory().registerSingleton("recorder", new LdfwBatchExecutor() {
                public void execute(JobExecutionContext jobContext) {
                    runs.add(jobContext.getJobDetail().getJobDataMap());
                    fired.countDown();
                }
            });
            ApplicationContextUtil.setApplicationContext(context);
        }
    }

    @After
    public void tearDown() throws SchedulerException {
        log.close();
        new StdSchedulerFactory().getScheduler().shutdown(true);
    }

    @Test
    public void consoleModeRunsTheJobOnce() {
        new Batch().doMainProcess(new String[] {"mode=Console", "jobid=recorder"});
        assertEquals(1, runs.size());
        assertEquals("recorder", runs.get(0).getString("batchClass"));
        assertEquals("20240131", runs.get(0).getString("day"));
        assertTrue(log.messages(Level.SEVERE).isEmpty());
    }

    @Test
    public void unknownOrMissingModeIsLoggedNotThrown() {
        new Batch().doMainProcess(new String[] {"mode=daily", "jobid=recorder"});
        new Batch().doMainProcess(new String[] {"jobid=recorder"});
        assertEquals(2, log.messages(Level.SEVERE).size());
        assertTrue(runs.isEmpty());
    }

    @Test
    public void serviceModeRunsUntilInterrupted() throws Exception {
        Thread service = new Thread() {
            public void run() {
                new Batch().doMainProcess(new String[] {"mode=service"});
            }
        };
        service.start();
        assertTrue(fired.await(10, TimeUnit.SECONDS));
        assertEquals(1, updates.get());
        service.interrupt();
        service.join(5000);
        assertFalse(service.isAlive());
        assertEquals(Collections.singletonList("批处理执行中系统异常发生。"), log.messages(Level.SEVERE));
    }
}
