/*
 * Stress-tests the shared ConnectorPoolMgr by starting many ConnectorVectorThread workers against
 * it, each given one of the five run modes in rotation. main runs only testThree, which starts 500
 * threads and waits for all of them to finish. It then adds up each thread's per-resource usage
 * and compares the totals with ConnectorVectorThread.RESOURCE_USAGE, printing a consistent or
 * inconsistent line for each resource. testTwo and testThree also report elapsed wall time minus
 * the largest per-thread sleep total as lock time. testOne starts its threads but neither joins
 * them nor reports.
 */
package com.ibm.di.dispatcher.management;

public class CPVectorStressTest {

	private static final String[] runMODES = { "ADD_ONLY", "DELETE",
			"MODIFY", "LOOKUP", "ITERATOR" };
	private static final String machinePrefix = "cpST";
	private static final String machinePostfix = "test.example";

	private static final int maxThreadThreeRuns = 50;

	private static final int maxTestThreeThreads = 500;
	/**
	 * 12 threads per mode gives 60 threads; testOne's count works out to 10.
	 */
	private static final int maxTestTwoThreads = 12 * runMODES.length;
	private static final int maxTestOneThreads = 2 * runMODES.length;

	private static void testOne() {
		ConnectorPoolMgr cpm = ConnectorPoolMgr.getInstance();
		cpm.start();

		ConnectorVectorThread[] ct = new ConnectorVectorThread[maxTestOneThreads];

		for (int i = 0; i < maxTestOneThreads; i++) {
			ct[i] = new ConnectorVectorThread(cpm, ConnectorVectorThread.TEST_ONE_MODE);
			// i % 5 spreads the modes evenly over the threads; for example, thread 7 gets index 2,
			// "MODIFY".
			String modeStr = runMODES[i % runMODES.length];
			ct[i].setConnectorMode(modeStr);
			ct[i].setName("Thread " + i);
			ct[i].start();
		}
	}

	private static void testTwo() {
		ConnectorPoolMgr cpm = ConnectorPoolMgr.getInstance();
		cpm.start();

		ConnectorVectorThread[] ct = new ConnectorVectorThread[maxTestTwoThreads];
		long beginTime = System.currentTimeMillis();
		for (int i = 0; i < maxTestTwoThreads; i++) {
			ct[i] = new ConnectorVectorThread(cpm, ConnectorVectorThread.TEST_TWO_MODE);

			String modeStr = runMODES[i % runMODES.length];
			ct[i].setConnectorMode(modeStr);
			ct[i].setName("Thread " + i);
			// With 60 threads this is true for i = 57, 58 and 59, so the last three threads run 50
			// iterations and the others run 10.
			if (i > (maxTestTwoThreads - 4))
				ct[i].setNumIterations(maxThreadThreeRuns);
			else
				ct[i].setNumIterations(10);

			// Pool IDs cycle through MODE_TWO_MACHINES, so several threads contend for the same
			// pool.
			ct[i].setConnectorPoolID(ConnectorVectorThread.MODE_TWO_MACHINES[i
					% ConnectorVectorThread.MODE_TWO_MACHINES.length]);
			System.out.println("Created " + ct[i].getName()
					+ " ConnectorPoolID: " + ct[i].getConnectorPoolID()
					+ " to iterate " + ct[i].getNumIterations() + " times.");
			ct[i].start();
		}

		// Every thread is joined before endTime is taken, so the measured interval covers the
		// slowest thread.
		for (int i = 0; i < maxTestTwoThreads; i++) {
			if (ct[i] != null) {
				try {
					ct[i].join();
				} catch (InterruptedException e) {

				}
			}
		}
		long endTime = System.currentTimeMillis();

		long maxSleptTime = 0;
		for (int i = 0; i < maxTestTwoThreads; i++) {
			if (ct[i] != null) {
				maxSleptTime = Math.max(maxSleptTime, ct[i].getTotalTimeSlept());
				System.out.println(ct[i].getName() + ": send a total of "
						+ ct[i].getTotalTimeSlept() + " ms in work.");
			}
		}

		System.out.println("Total Iteration Time: " + (endTime - beginTime)
				+ " Max slept time: " + maxSleptTime);
		// Treats the longest per-thread sleep as the work time that would remain if threads never
		// waited on each other; the remainder is reported as lock time.
		System.out.println("Time spend to get the locks: "
				+ (endTime - beginTime - maxSleptTime));

	}

	private static void testThree() {
		ConnectorPoolMgr cpm = ConnectorPoolMgr.getInstance();
		cpm.start();

		ConnectorVectorThread[] ct = new ConnectorVectorThread[maxTestThreeThreads];
		long beginTime = System.currentTimeMillis();
		for (int i = 0; i < maxTestThreeThreads; i++) {
			ct[i] = new ConnectorVectorThread(cpm, ConnectorVectorThread.TEST_THREE_MODE);

			String modeStr = runMODES[i % runMODES.length];
			ct[i].setConnectorMode(modeStr);
			ct[i].setName("Thread " + i);
			ct[i].setNumIterations(maxThreadThreeRuns);

			StringBuffer sb = new StringBuffer();
			// Each thread gets its own pool ID with no separator between the parts, e.g. thread 3
			// gets "cpST3test.example".
			sb.append(machinePrefix).append(i).append(machinePostfix);
			ct[i].setConnectorPoolID(sb.toString());
			System.out.println("Created " + ct[i].getName()
					+ " ConnectorPoolID: " + ct[i].getConnectorPoolID()
					+ " to iterate " + ct[i].getNumIterations() + " times.");
			ct[i].start();
		}

		for (int i = 0; i < maxTestThreeThreads; i++) {
			if (ct[i] != null) {
				try {
					ct[i].join();
				} catch (InterruptedException e) {

				}
			}
		}
		long endTime = System.currentTimeMillis();

		// The sums are indexed by resource, and each thread's resourceUsage array must be no
		// longer than numManagedResources, or the adding loop below goes out of bounds.
		int[] verficationOfResources = new int[ConnectorVectorThread.numManagedResources];

		for (int i = 0; i < verficationOfResources.length; i++) {
			verficationOfResources[i] = 0;
		}

		long maxSleptTime = 0;
		for (int i = 0; i < maxTestThreeThreads; i++) {
			if (ct[i] != null) {
				maxSleptTime = Math.max(maxSleptTime, ct[i].getTotalTimeSlept());
				System.out.println(ct[i].getName()
						+ ": send a total of " + ct[i].getTotalTimeSlept()
						+ " ms in work. MaxIteration: " + maxThreadThreeRuns
						+ " ThreadFinishedIterations: "
						+ ct[i].getTotalRuns());

				int[] resourceUsage = ct[i].getResourceUsage();
				for (int j = 0; j < resourceUsage.length; j++) {
					verficationOfResources[j] = verficationOfResources[j]
							+ resourceUsage[j];
				}
			}
		}

		for (int i = 0; i < verficationOfResources.length; i++) {
			// A mismatch means the shared counter and the per-thread counts disagree for that
			// resource after all threads have finished.
			if (ConnectorVectorThread.RESOURCE_USAGE[i] != verficationOfResources[i]) {
				System.out.println("Inconsistency for "+machinePrefix+i+machinePostfix+" resported. "+ ConnectorVectorThread.RESOURCE_USAGE[i] + " "+verficationOfResources[i]);

			} else {
				System.out.println("Consistent for "+machinePrefix+i+machinePostfix+" resported. "+ ConnectorVectorThread.RESOURCE_USAGE[i] + " "+verficationOfResources[i]);
			}
		}

		System.out.println("Total Iteration Time: " + (endTime - beginTime)
				+ " Max slept time: " + maxSleptTime);
		System.out.println("Time spend to get the locks: "
				+ (endTime - beginTime - maxSleptTime));

	}

	/**
	 * Only testThree runs, and the call returns only after every thread is joined and the report
	 * is printed.
	 */
	public static void main(String[] args) {

		testThree();
	}

}
