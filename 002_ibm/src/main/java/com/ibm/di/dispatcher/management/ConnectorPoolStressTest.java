/*
 * Stress-tests the singleton ConnectorPoolManager by starting many ConnectorThread workers, each
 * given a mode string, an iteration count and a pool ID before start() is called. testTwo and
 * testThree join every worker and then report elapsed wall-clock time next to the longest
 * per-thread sleep total, printing the difference as lock time. testThree also adds up each
 * worker's per-pool counters and compares the sums with the static RESOURCE_USAGE counters that
 * all workers share. main runs testThree alone.
 */
package com.ibm.di.dispatcher.management;

/**
 * Class to verify the correctionness and stress test the ConnectorPool class.
 *  
 */
public class ConnectorPoolStressTest
{
    /**
     * Mode strings are handed out round-robin by thread index: with five entries, thread 0 gets
     * ADD_ONLY, thread 4 gets ITERATOR and thread 5 gets ADD_ONLY again. Workers fold the string
     * into the unique ID they generate for new connectors.
     */
    private static final String[] runMODES = { "ADD_ONLY", "DELETE", "MODIFY", "LOOKUP", "ITERATOR" };

    /**
     * Together with machinePostfix this rebuilds the pool names that mode three workers generate,
     * so pool index 7 reads "pool7hosts.example" in the consistency report.
     */
    private static final String machinePrefix = "pool";

    private static final String machinePostfix = "hosts.example";

    /**
     * Iteration count for every testThree worker and for the last three testTwo workers.
     */
    private static final int maxThreadThreeRuns = 50;

    private static final int maxTestThreeThreads = 500;

    private static final int maxTestTwoThreads = 30;

    private static final int maxTestOneThreads = 10;

    private static void testOne()
    {
        // Each test fetches the shared manager and calls start() before any worker exists. testOne
        // starts ten workers with their defaults (five iterations on the fixed mode one pool) and
        // returns without joining them, so nothing is timed or checked.
        ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
        cpm.start();

        ConnectorThread ct[] = new ConnectorThread[maxTestOneThreads];
        
        for (int i = 0; i < maxTestOneThreads; i++)
        {
            ct[i] = new ConnectorThread(cpm, ConnectorThread.TEST_ONE_MODE);
            String modeStr = runMODES[i % runMODES.length];
            ct[i].setConnectorMode(modeStr);
            ct[i].setName("Thread " + i);
            ct[i].start();
        }
    }

    private static void testTwo()
    {
        ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
        cpm.start();
        ConnectorThread ct[] = new ConnectorThread[maxTestTwoThreads];
        // beginTime is taken before the first thread is created, so thread creation and startup
        // count toward the measured total.
        long beginTime = System.currentTimeMillis();
        
        for (int i = 0; i < maxTestTwoThreads; i++)
        {
            ct[i] = new ConnectorThread(cpm, ConnectorThread.TEST_TWO_MODE);
            String modeStr = runMODES[i % runMODES.length];
            ct[i].setConnectorMode(modeStr);
            ct[i].setName("Thread " + i);
            // With 30 threads this holds only for i = 27, 28 and 29, so three workers run 50
            // iterations and the other 27 run 10.
            if (i > maxTestTwoThreads - 4)
            {
                ct[i].setNumIterations(maxThreadThreeRuns);
            }
            else
            {
                ct[i].setNumIterations(10);
            }

            // Spread the threads across the test machines:
            ct[i].setConnectorPoolID(ConnectorThread.MODE_TWO_MACHINES[i % ConnectorThread.MODE_TWO_MACHINES.length]);            
            System.out.println("Created " + ct[i].getName() + " ConnectorPoolID: " + ct[i].getConnectorPoolID() + " to iterate " + ct[i].getNumIterations() + " times.");
            ct[i].start();
        }

        for (int i = 0; i < maxTestTwoThreads; i++)
        {
            if (ct[i] != null)
            {
                try
                {                    
                    // Joining every worker before reading the clock makes the timing cover all
                    // runs and makes each thread's counters visible here. An interrupted join is
                    // ignored, and the loop moves on to the next thread.
                    ct[i].join();
                }
                catch (InterruptedException ie)
                {
                    // thread interrupted...
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long maxSleptTime = 0L;
        for (int i = 0; i < maxTestTwoThreads; i++)
        {
            if (ct[i] != null)
            {
                maxSleptTime = Math.max(maxSleptTime, ct[i].getTotalTimeSlept());
                System.out.println(ct[i].getName() + ": send a total of " + ct[i].getTotalTimeSlept() + " ms in work.");
            }

        }
        System.out.println("Total Iteration Time: " + (endTime - beginTime) + " Max slept time: " + maxSleptTime);
        // Workers sleep in parallel, so the largest single total is subtracted, not the sum. For
        // example, 60000 ms elapsed with a longest sleep of 52000 ms reports 8000 ms as lock time.
        System.out.println("Time spend to get the locks: " + (endTime - beginTime - maxSleptTime));
    }

    /**
     * Runs many threads against randomly chosen connector pools and checks that the per-thread resource usage adds
     * up to the global resource usage.
     */
    private static void testThree()
    {
        ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
        cpm.start();
        ConnectorThread ct[] = new ConnectorThread[maxTestThreeThreads];
        long beginTime = System.currentTimeMillis();
        for (int i = 0; i < maxTestThreeThreads; i++)
        {
            // Each worker gets its own pool ID here, e.g. "pool12hosts.example" for i = 12.
            // modeThree replaces it with a random pool on every iteration, so this value only
            // shows in the Created line.
            ct[i] = new ConnectorThread(cpm, ConnectorThread.TEST_THREE_MODE);
            String modeStr = runMODES[i % runMODES.length];
            ct[i].setConnectorMode(modeStr);
            ct[i].setName("Thread " + i);
            ct[i].setNumIterations(maxThreadThreeRuns);

            StringBuffer sb = new StringBuffer();
            sb.append(machinePrefix).append(i).append(machinePostfix);

            ct[i].setConnectorPoolID(sb.toString());
            System.out.println("Created " + ct[i].getName() + " ConnectorPoolID: " + ct[i].getConnectorPoolID() + " to iterate " + ct[i].getNumIterations() + " times.");
            ct[i].start();
        }


        for (int i = 0; i < maxTestThreeThreads; i++)
        {
            if (ct[i] != null)
            {
                try
                {
                    ct[i].join();
                }
                catch (InterruptedException ie)
                {
                    // thread interrupted...
                }
            }
        }
        long endTime = System.currentTimeMillis();
        // Indexed by pool number like RESOURCE_USAGE. Every worker's array has the same
        // numManagedResources length, so index j below stays in range.
        int verficationOfResources[] = new int[ConnectorThread.numManagedResources];
        for (int i = 0; i < verficationOfResources.length; i++)
        {
            verficationOfResources[i] = 0;
        }
        long maxSleptTime = 0L;
        for (int i = 0; i < maxTestThreeThreads; i++)
        {
            if (ct[i] != null)
            {
                maxSleptTime = Math.max(maxSleptTime, ct[i].getTotalTimeSlept());
                // getTotalRuns starts at 1 from the constructor and grows once per modeThree call,
                // so a worker that finishes all 50 iterations reports 51.
                System.out.println(ct[i].getName() + ": send a total of " + ct[i].getTotalTimeSlept() + " ms in work. MaxIteration: " + maxThreadThreeRuns + " ThreadFinishedIterations: " + ct[i].getTotalRuns());
                int[] resourceUsage = ct[i].getResourceUsage();
                for (int j = 0; j < resourceUsage.length; j++)
                {
                    verficationOfResources[j] += resourceUsage[j];
                }
            }
        }

        for (int i = 0; i < verficationOfResources.length; i++)
        {
            // The summed per-thread counts are compared with the shared RESOURCE_USAGE counters.
            if (ConnectorThread.RESOURCE_USAGE[i] != verficationOfResources[i])
            {
                // modeThree bumps both counters for the same index back to back. Equal values
                // therefore show that every visit to pool i recorded by a worker also reached the
                // shared array.
                System.out.println("Inconsistency for " + machinePrefix + i + machinePostfix + " resported. " + ConnectorThread.RESOURCE_USAGE[i] + " " + verficationOfResources[i]);
            }
            else
            {
                System.out.println("Consistent for " + machinePrefix + i + machinePostfix + " resported. " + ConnectorThread.RESOURCE_USAGE[i] + " " + verficationOfResources[i]);
            }
        }

        System.out.println("Total Iteration Time: " + (endTime - beginTime) + " Max slept time: " + maxSleptTime);
        System.out.println("Time spend to get the locks: " + (endTime - beginTime - maxSleptTime));
    }

    public static void main(String[] args)
    {
        // Only testThree runs: 500 workers of 50 iterations each, i.e. 25000 borrows from randomly
        // chosen pools.
        testThree();
    }    
}
