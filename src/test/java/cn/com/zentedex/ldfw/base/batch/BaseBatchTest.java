/*
 * Drives BaseBatch.doMainProcess through a subclass whose initEnv registers a console entry, a
 * service entry and a "recorder" executor in a StaticApplicationContext. The service entry and the
 * executor append to events, so each test checks what ran and in what order, while a LogCapture on
 * BaseBatch counts SEVERE messages. Console mode should run the job once and reject an unknown or
 * missing mode. Service mode runs on its own thread until it is interrupted. tearDown shuts the
 * default Quartz scheduler down so no scheduled job outlives a test.
 */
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

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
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

    /** "update" for each updateScheduler call, and each run's job data, in order. */
    private final List<String> events = new Vector<String>();
    private final LogCapture log = new LogCapture(BaseBatch.class);

    /**
     * Every run of this job adds "recorder 20240131" to events, because the executor echoes
     * batchClass and day.
     */
    private static JobDetail job() {
        JobDetail job = new JobDetail("recorder", null, LdfwDefautlJob.class);
        job.getJobDataMap().put("batchClass", "recorder");
        job.getJobDataMap().put("day", "20240131");
        return job;
    }

    private class Batch extends BaseBatch {
        @Override
        protected Map<String, String> parseCLi(String[] args) {
            Map<String, String> map = new HashMap<String, String>();
            for (String arg : args) {
                // Splitting without a limit needs exactly one '=' per argument; an argument
                // without '=' throws, and no test passes one.
                map.put(arg.split("=")[0], arg.split("=")[1]);
            }
            return map;
        }

        @Override
        protected void initEnv() {
            StaticApplicationContext context = new StaticApplicationContext();
            context.getBeanFactory().registerSingleton("consoleEntry", new ConsoleEntry() {
                protected JobDetail getBatchJob(String jobId) {
                    // Any other job id gets no job.
                    return "recorder".equals(jobId) ? job() : null;
                }
            });
            context.getBeanFactory().registerSingleton("serviceEntry", new ServiceEntry() {
                protected void updateScheduler(Scheduler scheduler) {
                    events.add("update");
                    try {
                        if (scheduler.getJobDetail("recorder", null) == null) {
                            // Repeat count 1 at 50 ms means two runs in all, which is why the
                            // service test expects two recorder events after "update".
                            scheduler.scheduleJob(job(), new SimpleTrigger("t", null, new Date(), null, 1, 50L));
                        }
                    } catch (SchedulerException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            context.getBeanFactory().registerSingleton("recorder", new LdfwBatchExecutor() {
                public void execute(JobExecutionContext jobContext) {
                    JobDataMap data = jobContext.getJobDetail().getJobDataMap();
                    events.add(data.getString("batchClass") + " " + data.getString("day"));
                }
            });
            ApplicationContextUtil.setApplicationContext(context);
        }
    }

    @After
    public void tearDown() throws SchedulerException {
        log.close();
        // shutdown(true) waits for running jobs before returning.
        new StdSchedulerFactory().getScheduler().shutdown(true);
    }

    @Test
    public void consoleModeRunsTheJobOnce() {
        // The mode value is matched regardless of case, since "Console" still runs the job.
        new Batch().doMainProcess(new String[] {"mode=Console", "jobid=recorder"});
        assertEquals(Arrays.asList("recorder 20240131"), events);
        assertTrue(log.messages(Level.SEVERE).isEmpty());

        // An unknown mode and a missing mode each log one SEVERE message and run nothing, so
        // events keeps its single entry.
        new Batch().doMainProcess(new String[] {"mode=daily", "jobid=recorder"});
        new Batch().doMainProcess(new String[] {"jobid=recorder"});
        assertEquals(2, log.messages(Level.SEVERE).size());
        assertEquals(1, events.size());
    }

    @Test
    public void serviceModeRunsUntilInterrupted() throws Exception {
        Thread service = new Thread() {
            public void run() {
                new Batch().doMainProcess(new String[] {"mode=service"});
            }
        };
        service.start();
        // Polls every 100 ms, for at most about 10 seconds, until three events have arrived.
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("update", "recorder 20240131", "recorder 20240131"), events);
        // Interrupting ends the service loop, which logs the single system error message asserted
        // below.
        service.interrupt();
        service.join(5000);
        assertFalse(service.isAlive());
        assertEquals(Arrays.asList("批处理执行中系统异常发生。"), log.messages(Level.SEVERE));
    }
}
