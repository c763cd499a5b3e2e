/*
 * Worker thread that borrows ConnectorWrapper objects from a ConnectorPoolMgr, marks a
 * not-yet-valid one as valid, sleeps to simulate work, and hands each back through
 * releaseConnectorWrapper with a third argument of false. run() repeats one of three modes
 * numIterations times: a fixed pool, a pool set through setConnectorPoolID, or a pool picked at
 * random among numManagedResources. The random mode also counts each pick in a shared synchronized
 * array and in the worker's own array. Every mode logs each borrow, sleep and release to
 * System.out, and setters must be called before start().
 */
package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.UnixConnectorUniqueID;

import java.util.Random;

/**
 * Worker thread used to exercise the ConnectorPoolMgr.
 */
class ConnectorVectorThread extends Thread
{
    /**
     * Pool used by every mode one call, and the pool ID reported until setConnectorPoolID is
     * called.
     */
    private static final String MODE_ONE_MACHINE = "machine1.hosts.example";

    /**
     * A driver can spread workers over these three pools by index modulo 3.
     */
    public static final String[] MODE_TWO_MACHINES = { "machine1.hosts.example", "machine2.hosts.example",
            "machine3.hosts.example" };

    private static final String machinePrefix = "pool";

    private static final String machinePostfix = "hosts.example";

    /**
     * Number of pools that mode three chooses among, and the length of both usage arrays.
     */
    public static final int numManagedResources = 5000;

    protected static final int TEST_ONE_MODE = 1;

    protected static final int TEST_TWO_MODE = 2;

    protected static final int TEST_THREE_MODE = 3;

    private static final short maxConnectorIterations = 5;

    /**
     * The truncated 0..9 times 1000 gives 0..9000 ms, and the modulo folds 5000..9000 onto
     * 0..4000. For example, 7000 becomes 2000, so each of 0, 1000, 2000, 3000 and 4000 ms comes
     * from two of the ten values.
     */
    private static final long maxConnectorUsageTime = 5 * 1000; // 5 seconds.

    private ConnectorPoolMgr cpm;

    private String connectorMode;

    private int mode;

    private long totalTimeSlept;

    private int numIterations;

    private String connectorPoolID;

    /**
     * Per-pool visit counts written only by this thread in modeThree and meant to be read after
     * join, so no lock guards it.
     */
    private int[] resourceUsage;

    /**
     * Starts at 1 because the constructor increments it, then grows once per modeThree call.
     */
    private int totalRuns;

    public int[] getResourceUsage()
    {
        return resourceUsage;
    }

    /**
     * Shared by every worker of this class. Increments are synchronized on the array itself so
     * concurrent ++ on a slot are not lost, and nothing resets the counts.
     */
    public static int[] RESOURCE_USAGE = new int[numManagedResources];

    // Usage count per resource, shared by all threads:
    static
    {
        for (int i = 0; i < RESOURCE_USAGE.length; i++)
        {
            RESOURCE_USAGE[i] = 0;
        }
    }

    /**
     * Without any setter, a worker runs five ADD_ONLY iterations of mode one against machine1.
     */
    public ConnectorVectorThread(ConnectorPoolMgr cpm, int mode)
    {
        totalRuns++;

        resourceUsage = new int[numManagedResources];
        for (int i = 0; i < resourceUsage.length; i++)
        {
            resourceUsage[i] = 0;
        }

        this.cpm = cpm;
        this.mode = mode;
        this.connectorMode = "ADD_ONLY";
        totalTimeSlept = 0;
        this.numIterations = maxConnectorIterations;

        this.connectorPoolID = MODE_ONE_MACHINE;
    }

    public long getTotalTimeSlept()
    {
        return totalTimeSlept;
    }

    private void modeOne(int runNum)
    {
        try
        {
            System.out.println(getName() + ": Thread getting the connection for run " + runNum + ".");
            // Mode one always uses MODE_ONE_MACHINE, whatever connectorPoolID holds.
            ConnectorWrapper cw = cpm.getConnectorWrapper(MODE_ONE_MACHINE);
            if (!cw.isValidConnector())
            {
                System.out.println(getName() + ": Thread creating a new connector...");
                cw.setValidConnector(true);
            }
            long randVal = (long) (Math.random() * 10) * 1000 % maxConnectorUsageTime;
            System.out.println(getName() + ": Thread going to work for " + randVal + " milliseconds while working on " + cw.toString() + ".");
            totalTimeSlept += randVal;
            Thread.currentThread().sleep(randVal);
            // The wrapper goes back to the pool it came from, with the same false argument used in
            // every mode.
            cpm.releaseConnectorWrapper(MODE_ONE_MACHINE, cw, false);
            System.out.println(getName() + ": Thread finished run " + runNum + ".");
        }
        catch (InterruptedException ie)
        {
        }
    }

    private void modeTwo(int runNum)
    {
        try
        {
            System.out.println(getName() + ": Thread getting the connection for run " + runNum + ".");
            // Workers given the same pool ID compete for that one pool here.
            ConnectorWrapper cw = cpm.getConnectorWrapper(connectorPoolID);
            StringBuffer requestID = new StringBuffer();
            requestID.append("*");
            requestID.append(getName());
            requestID.append(" ").append(runNum);
            requestID.append("*");
            // The tag names the borrower, e.g. "*Thread 2 4*" for run 4 of Thread 2. Each later
            // borrower overwrites it.
            cw.setRequestID(requestID.toString());

            if (!cw.isValidConnector())
            {
                cw.setValidConnector(true);
                // The unique ID combines the pool ID with this worker's mode string; it is set
                // only when the wrapper was not yet valid.
                cw.setConnectorUniqueID(UnixConnectorUniqueID.generateALUniqueID(connectorPoolID, connectorMode));
                System.out.println(getName() + ": Thread creating a new connector... " + cw.getConnectorUniqueID());
            }

            long randVal = (long) (Math.random() * 10) * 1000 % maxConnectorUsageTime;
            System.out.println(getName() + ": Thread going to work for " + randVal + " milliseconds while working on " + cw.toString() + ".");
            totalTimeSlept += randVal;
            // sleep pauses the calling thread. An interrupt lands in the empty catch, so the
            // release and the finished line are skipped for that run.
            Thread.currentThread().sleep(randVal);
            cpm.releaseConnectorWrapper(connectorPoolID, cw, false);
            System.out.println(getName() + ": Thread finished run " + runNum + ".");
        }
        catch (InterruptedException ie)
        {
        }
    }

    private void modeThree(int runNum)
    {
        try
        {
            totalRuns++;
            System.out.println(getName() + ": Thread getting the connection for run " + runNum + ".");

            Random rdGenerator = new Random();
            // Example: a nextLong() of 98765 gives 3765, naming pool "pool3765hosts.example" and
            // indexing both counters.
            long randConnectorPoolID = Math.abs(rdGenerator.nextLong()) % numManagedResources;
            int resourceIndex = (int) randConnectorPoolID;
            // Any worker may hit the same shared slot, so it needs the lock, while the own array
            // is written only by this thread.
            synchronized (RESOURCE_USAGE) { RESOURCE_USAGE[resourceIndex]++; }
            resourceUsage[resourceIndex]++;

            StringBuffer sb = new StringBuffer();
            sb.append(machinePrefix).append(randConnectorPoolID).append(machinePostfix);

            // Replaces whatever setConnectorPoolID stored, so getConnectorPoolID later returns the
            // last random pool.
            connectorPoolID = sb.toString();
            ConnectorWrapper cw = cpm.getConnectorWrapper(connectorPoolID);
            StringBuffer requestID = new StringBuffer();
            requestID.append("*");
            requestID.append(getName());
            requestID.append(" ").append(runNum);
            requestID.append("*");
            cw.setRequestID(requestID.toString());

            if (!cw.isValidConnector())
            {
                cw.setValidConnector(true);
                cw.setConnectorUniqueID(UnixConnectorUniqueID.generateALUniqueID(connectorPoolID, connectorMode));
                System.out.println(getName() + ": Thread creating a new connector... " + cw.getConnectorUniqueID());
            }

            // A fixed 1 ms makes totalTimeSlept equal the number of mode three iterations
            // completed.
            long randVal = 1;
            System.out.println(getName() + ": Thread going to work for " + randVal + " milliseconds while working on " + cw.toString() + ".");
            totalTimeSlept += randVal;
            Thread.currentThread().sleep(randVal);
            cpm.releaseConnectorWrapper(connectorPoolID, cw, false);
            System.out.println(getName() + ": Thread finished run " + runNum + ".");
        }
        catch (InterruptedException ie)
        {
        }
    }

    public void run()
    {
        // runNum goes from 1 to numIterations. Modes other than 1, 2 and 3 fall back to mode one.
        int iter = 0;
        while (iter < numIterations)
        {
            iter++;

            switch (mode)
            {
                case TEST_ONE_MODE:
                    modeOne(iter);
                    break;
                case TEST_TWO_MODE:
                    modeTwo(iter);
                    break;
                case TEST_THREE_MODE:
                    modeThree(iter);
                    break;
                default:
                    modeOne(iter);
                    break;
            }
        }
    }

    public String getConnectorMode()
    {
        return connectorMode;
    }

    public void setConnectorMode(String connectorMode)
    {
        // Only modes two and three read this, when generating a new connector's unique ID.
        this.connectorMode = connectorMode;
    }

    public int getNumIterations()
    {
        return numIterations;
    }

    public void setNumIterations(int numIterations)
    {
        // Read by run() for its loop bound, so set it before start().
        this.numIterations = numIterations;
    }

    public String getConnectorPoolID()
    {
        return connectorPoolID;
    }

    public void setConnectorPoolID(String connectorPoolID)
    {
        this.connectorPoolID = connectorPoolID;
    }

    public int getTotalRuns()
    {
        return totalRuns;
    }

}
