/*
 * Runs the search index feeder on a repeating schedule whose interval is read again before every
 * run. The Spring configuration registers one trigger task on a ten-thread scheduled pool, and
 * that task calls runFeeder on the injected SearchIndexFeederScheduledTask. The trigger places the
 * first run 20 minutes after it is first asked. After that, each run is due the configured number
 * of minutes after the previous run started. If that moment has already passed, the run is set for
 * one minute from now instead. Any failure inside a run is logged.
 */
package com.ralnoro.svcs.search.index;

import com.ralnoro.svcs.search.util.SearchServiceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.TriggerContext;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@EnableScheduling
public class SearchIndexFeedScheduler implements SchedulingConfigurer {
	
	/**
	 * Set by Spring through the setter. The scheduled Runnable reads it through the getter on each
	 * run, so it must be injected before the first trigger fires.
	 */
	private SearchIndexFeederScheduledTask searchIndexFeederTask;
	private Logger logger = Logger.getLogger(SearchIndexFeedScheduler.class);
	
	@Autowired
	public void  setSearchIndexFeederTask(SearchIndexFeederScheduledTask task) {
		this.searchIndexFeederTask = task;
	}
	
	public SearchIndexFeederScheduledTask getSearchIndexFeederTask() {
		return this.searchIndexFeederTask;
	}
	
    @Bean(destroyMethod="shutdown")
    public Executor taskExecutor() {
        return Executors.newScheduledThreadPool(10);
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
    	

    	logger.debug("Configuring scheduled task for feeding the index...");
    	
        // Gives the pool to the registrar as its scheduler, so the trigger task runs on one of its
        // threads.
        taskRegistrar.setScheduler(taskExecutor());
        taskRegistrar.addTriggerTask(new Runnable(){

            @Override
            public void run() {
            	// Catching Throwable means every failure of a run, Errors included, is logged here
            	// and does not reach the scheduler.
            	try {
            		logger.debug("Index feeding scheduled task is started");
            		getSearchIndexFeederTask().runFeeder();
            		logger.debug("Index feeding scheduled task is complete");
            	}
            	catch(Throwable e) {
            		logger.error("Execution of index feeding scheduled task failed abruptly",e);
            	}
            }
        }, new Trigger() {

            @Override
            public Date nextExecutionTime(TriggerContext triggerContext) {
            	
            	Date curDt = new Date();
            	logger.debug("Scheduling index feeding task for its next execution...");
            	logger.debug("Current time is '"+curDt+"'");
            	
            	Calendar currentTime = new GregorianCalendar();
            	
            	Calendar nextExecutionTime = new GregorianCalendar();
                
                // This is the start time of the previous run, and it is null before any run has
                // happened.
                Date lastExecutionTime = triggerContext.lastActualExecutionTime();
                
            	if (lastExecutionTime == null) {
            		logger.debug("Being the first run, index feeding task is scheduled to run after 20 minutes");
            		// The first run is counted from the moment the trigger is first asked. For
            		// example, a request at 09:00 gives 09:20.
            		nextExecutionTime.add(Calendar.MINUTE, 20);
            	}
            	else {
            		nextExecutionTime.setTime(lastExecutionTime);
            		logger.debug("Last run for feeding task started at '"+nextExecutionTime.getTime()+"'");
            		// The interval runs from start to start. With 30 minutes and a last start of
            		// 10:00, the proposal is 10:30 whatever time that run finished.
            		nextExecutionTime.add(Calendar.MINUTE, getTimeIntervalInMinutes());
            		logger.debug("Trying to schedule task for '"+nextExecutionTime.getTime()+"'");
            		
                    curDt = new Date();
                    
                    currentTime.setTime(curDt);
                    
                    // The after check is strict, so a proposal equal to now also falls back to now
                    // plus one minute. If a run started at 10:00 with a 30-minute interval and
                    // ended at 10:45, the next run is 10:46.
                    if (nextExecutionTime.after(currentTime)) {
                    	logger.debug("Verified that new scheduled time is from future");
                    }
                    else {
                    		logger.debug("Next execution time '"+nextExecutionTime.getTime()+"' for feeding is already passed. (Current time is '"+currentTime.getTime()+"') Hence rescheduling task");
                    		logger.debug("Trying to schedule task to run after 1 minute from now..");
                    		nextExecutionTime.setTime(currentTime.getTime());
                    		nextExecutionTime.add(Calendar.MINUTE, 1);
                    		logger.debug("New execution time proposed, is '"+nextExecutionTime.getTime()+"'");
                    }
            		
            	}
            	logger.info("Next indexing task is scheduled to run at '"+nextExecutionTime.getTime()+"'");
                return nextExecutionTime.getTime();
                
            }
        });
    }

	/**
	 * This is read from the SearchServiceManager singleton on every scheduling, so a changed value
	 * applies from the next run. A value of zero or below gives a proposal at or before the last
	 * start, which the past-time branch turns into now plus one minute.
	 */
	private int getTimeIntervalInMinutes() {
		
		int mins = SearchServiceManager.getInstance().getIndexingIntervalInMinutes();
		
		logger.debug("User has specified the interval of '"+mins+"' minutes for feeding index to run");

		return mins;
	}

}
