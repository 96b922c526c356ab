/*
 * Starts the example application: main hands the arguments to doMainProcess, parseCLi stores them
 * as key/value pairs in the static ARGS map, initEnv loads example-context.xml into
 * ApplicationContextUtil, and createJob builds the Quartz job the console and service entries run.
 * The entries read ARGS, so parseCLi must have run before they do.
 */
package cn.com.zentedex.ldfw.example;

import cn.com.zentedex.ldfw.base.batch.BaseBatch;
import cn.com.zentedex.ldfw.base.batch.job.LdfwDefautlJob;
import cn.com.zentedex.ldfw.base.util.ApplicationContextUtil;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The example application's batch start: {@code mode=console|service jobid=csvCopy in=FILE out=FILE}.
 */
public class ExampleBatch extends BaseBatch {

    /** The parsed command line, which the entries hand to the job as its job data. */
    static final Map<String, String> ARGS = new HashMap<String, String>();

    public static void main(String[] args) {
        new ExampleBatch().doMainProcess(args);
    }

    @Override
    protected Map<String, String> parseCLi(String[] args) {
        for (String arg : args) {
            // The limit of 2 keeps any later '=' in the value, so "in=a=b.csv" gives "a=b.csv"; an
            // argument without '=' maps to an empty string, and a repeated key keeps its last
            // value.
            String[] pair = arg.split("=", 2);
            ARGS.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return ARGS;
    }

    @Override
    protected void initEnv() {
        ApplicationContextUtil.setApplicationContext(new ClassPathXmlApplicationContext("example-context.xml"));
    }

    /**
     * The job that runs the executor bean named jobId, with the command line as its job data.
     */
    static JobDetail createJob(String jobId) {
        JobDetail job = new JobDetail(jobId, null, LdfwDefautlJob.class);
        job.getJobDataMap().putAll(ARGS);
        // Put after putAll, so it wins over a batchClass argument from the command line.
        job.getJobDataMap().put("batchClass", jobId);
        return job;
    }
}
