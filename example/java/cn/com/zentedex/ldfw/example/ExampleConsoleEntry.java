/*
 * Supplies the console entry's job from ExampleBatch.createJob, so the job carries the parsed
 * command line and names the executor bean by jobId.
 */
package cn.com.zentedex.ldfw.example;

import cn.com.zentedex.ldfw.base.batch.entry.ConsoleEntry;

import org.quartz.JobDetail;

/**
 * Console mode: runs the job named on the command line once.
 */
public class ExampleConsoleEntry extends ConsoleEntry {

    @Override
    protected JobDetail getBatchJob(String jobId) {
        return ExampleBatch.createJob(jobId);
    }
}
