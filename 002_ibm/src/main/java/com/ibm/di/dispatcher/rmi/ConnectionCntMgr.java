/*
 * Limits how many ALs run at once, both overall and per named resource, and queues requests that
 * find no free slot. A caller calls acquire before running and release when done. checkAvailable
 * and makeAvailable, both synchronized on the manager, do all the counting against
 * nGlobalRunAlcnt, the per-resource MapresourceConn counts and the FIFO waitingThreads queue. A
 * queued request blocks on its own WaitThread monitor until makeAvailable grants it slots, and
 * release then wakes it.
 */
package com.ibm.di.dispatcher.rmi;

import java.util.HashMap;
import java.util.LinkedList;

public final class ConnectionCntMgr
{
  /**
   * Global slots still free; each grant decrements it and each release increments it.
   */
  private int nGlobalRunAlcnt;
  /**
   * Cap on queued requests; 0 means the queue is unbounded.
   */
  private int nMaxWaitALsize;
  private LinkedList waitingThreads;

  /**
   * Maps a resource name to its remaining per-resource slots; an entry is created the first time a
   * name is seen and is never removed.
   */
  private HashMap resourceMap;

  public ConnectionCntMgr() {
    this.nMaxWaitALsize = 0;
    this.nGlobalRunAlcnt = 1;
    this.waitingThreads = new LinkedList();

    this.resourceMap = new HashMap(100);
  }

  public ConnectionCntMgr(int nGlobalRunAlcnt, int nMaxWaitALsize) {
    this.nGlobalRunAlcnt = nGlobalRunAlcnt;
    this.nMaxWaitALsize = nMaxWaitALsize;
    this.waitingThreads = new LinkedList();

    this.resourceMap = new HashMap(50);

    // A non-positive global count is raised to 1 so at least one AL can run; a negative wait size
    // becomes 0, meaning no cap.
    if (nGlobalRunAlcnt <= 0) {
      this.nGlobalRunAlcnt = 1;
    }
    if (nMaxWaitALsize <= 0)
      this.nMaxWaitALsize = 0;
  }

  /**
   * Blocks until a slot is granted. It also returns normally when refused, which is signalled only
   * by bResult becoming "false"; a request interrupted while it waits is refused too.
   */
  public void acquire(String resourceName, String requestID, int nConcurrCnt, StringBuffer bResult)
  {
    try
    {
      // A non-null node means the request was queued and must wait; null means it was either
      // granted at once or refused, which bResult tells apart.
      WaitThread node = checkAvailable(resourceName, requestID, nConcurrCnt, bResult);
      if (node != null) {
        RMIDispatcherImpl.logMessage("DEBUG", "Waiting thread request ID is : " + node.requestID);
        node.waitInfinite();
        // makeAvailable clears bwaitstate when granting and waitInfinite sets it back on
        // interrupt, which is how this check tells a grant from an interrupt.
        if (node.bwaitstate) {
          bResult.replace(0, bResult.length(), "false");
        }
        RMIDispatcherImpl.logMessage("DEBUG", " ****** Getting notification that One request has completed its execution ******* : " + node.ownerThread.getName()); }
    }
    catch (Exception e) {
      RMIDispatcherImpl.logMessage("DEBUG", "********** Getting exception in acquire. ************" + e.getMessage());
    }
  }

  public synchronized WaitThread checkAvailable(String resourceName, String requestID, int nConcurrCnt, StringBuffer bResult)
    throws Exception
  {
    // With a cap of 3 and 3 requests queued, the new one is refused outright, before its resource
    // is registered.
    if ((nMaxWaitALsize != 0) && (nMaxWaitALsize == this.waitingThreads.size())) {
      RMIDispatcherImpl.logMessage("DEBUG", " ********** Waiting request count reached its maximum limit ********** = " + this.waitingThreads.size());
      bResult.replace(0, bResult.length(), "false");
      return null;
    }

    // The first request for a name fixes that resource's limit; nConcurrCnt from later requests
    // for the same name is ignored.
    if ((resourceName != null) && (!this.resourceMap.containsKey(resourceName))) {
      RMIDispatcherImpl.logMessage("DEBUG", "Adding key to Hash Map : " + resourceName);
      MapresourceConn resourceConn = new MapresourceConn(nConcurrCnt);
      this.resourceMap.put(resourceName, resourceConn);
    }

    RMIDispatcherImpl.logMessage("DEBUG", "Number of waiting requests = " + this.waitingThreads.size());
    RMIDispatcherImpl.logMessage("DEBUG", "Global Running AL Count = " + this.nGlobalRunAlcnt);

    // With no global slot left the request queues even if its resource still has free slots.
    if (this.nGlobalRunAlcnt == 0) {
      RMIDispatcherImpl.logMessage("DEBUG", "Adding request to waiting request queue because Global Running AL count is exhausted");
      WaitThread node = new WaitThread(resourceName, requestID);
      this.waitingThreads.add(node);
      return node;
    }

    MapresourceConn resourceConn = (MapresourceConn)this.resourceMap.get(resourceName);
    if (resourceConn != null) {
      RMIDispatcherImpl.logMessage("DEBUG", "Running AL count for this resource = " + resourceConn.nResourcecnt);
    }

    // Only a null resourceName reaches this point with no map entry, so it takes a global slot
    // alone.
    if (resourceConn == null) {
      this.nGlobalRunAlcnt -= 1;
      RMIDispatcherImpl.logMessage("DEBUG", "Dispatcher has enough memory to run the request, only Global Run AL Count specified");

      return null;
    }if (resourceConn.nResourcecnt == 0) {
      RMIDispatcherImpl.logMessage("DEBUG", "Adding request to waiting request queue because Max Connection Count for the resource is exhausted");
      WaitThread node = new WaitThread(resourceName, requestID);
      this.waitingThreads.add(node);
      return node;
    }this.nGlobalRunAlcnt -= 1;
    resourceConn.nResourcecnt -= 1;
    RMIDispatcherImpl.logMessage("DEBUG", "Dispatcher has enough memory to run the request, Global Run AL Count and Max Connection Count per Resource specified");
    return null;
  }

  /**
   * Gives back one global slot and one slot of resourceName, then hands them to the first queued
   * request that can run. Returns that request, already dequeued, or null.
   */
  public synchronized WaitThread makeAvailable(String resourceName) {
    WaitThread released = null;
    MapresourceConn objmap;
        MapresourceConn termResourObj = (MapresourceConn)this.resourceMap.get(resourceName);
    // No upper bound is checked, so each release must match exactly one earlier grant or the
    // counts climb past their limits.
    this.nGlobalRunAlcnt += 1;

    if (termResourObj != null) {
      termResourObj.nResourcecnt += 1;
    }
    RMIDispatcherImpl.logMessage("DEBUG", "Terminating AL for this resource : " + resourceName);
    RMIDispatcherImpl.logMessage("DEBUG", "Waiting request count = " + this.waitingThreads.size());
    RMIDispatcherImpl.logMessage("DEBUG", "Total Number of ALs that can be run at this time (Available Global RunALCount) = " + this.nGlobalRunAlcnt);

    if (termResourObj != null) {
      RMIDispatcherImpl.logMessage("DEBUG", "Available Max Connection Count for resource whose AL terminated = " + termResourObj.nResourcecnt);
    }

    if (!this.waitingThreads.isEmpty()) {
      int nSize = this.waitingThreads.size();
      // The queue is scanned in arrival order and the first runnable entry wins; entries whose
      // resource is still at 0 are skipped, so a later request on another resource can go ahead of
      // them.
      for (int i = 0; i < nSize; i++) {
        WaitThread objWait = (WaitThread)this.waitingThreads.get(i);
        RMIDispatcherImpl.logMessage("DEBUG", "request key for waiting resource : " + objWait.resourceName);
        objmap = (MapresourceConn)this.resourceMap.get(objWait.resourceName);
        if (objmap == null) {
          RMIDispatcherImpl.logMessage("DEBUG", "Releasing waiting request as it does not have Max Connection Count per resource limit");

          this.nGlobalRunAlcnt -= 1;
          released = (WaitThread)this.waitingThreads.remove(i);
          break;
        }
        RMIDispatcherImpl.logMessage("DEBUG", "Number of running ALs on the resource for waiting request :" + i + " : " + objmap.nResourcecnt);

        // Example: after releasing B, queue [A-request, B-request] with A at 0 and B at 1; A is
        // skipped, the B request is dequeued, B returns to 0 and the global count gives the
        // returned slot back.
        if (objmap.nResourcecnt != 0) {
          RMIDispatcherImpl.logMessage("DEBUG", "Releasing the waiting request and decrementing Global Run AL Count and Max Connection per Resource Count");

          this.nGlobalRunAlcnt -= 1;
          objmap.nResourcecnt -= 1;
          released = (WaitThread)this.waitingThreads.remove(i);
          RMIDispatcherImpl.logMessage("DEBUG", "Number of ALs that can be run for the resource at this time (available Max Connection Count for the resource) = " + objmap.nResourcecnt);

          break;
        }
      }
    }
    if (released != null) {
      // The flag is cleared here under the manager lock, which lets the waiter's loop exit and
      // lets waitInfinite tell a grant from an interrupt.
      released.bwaitstate = false;
    }
    return released;
  }

  public void release(String resourceName)
  {
    WaitThread released = makeAvailable(resourceName);
    if (released != null) {
      RMIDispatcherImpl.logMessage("DEBUG", "Releasing waiting thread :" + released.ownerThread.getName());
      RMIDispatcherImpl.logMessage("DEBUG", "Releasing waiting thread for request ID :" + released.requestID);
      released.notifyWaitingThread();
    } else {
      RMIDispatcherImpl.logMessage("DEBUG", "There is no waiting request that can be started due to termination of this request.");
    }
  }

  public int getWaitingThreads()
  {
    return this.waitingThreads.size();
  }

  private class MapresourceConn
  {
    int nResourcecnt;

    public MapresourceConn()
    {
      this.nResourcecnt = 10;
    }

    public MapresourceConn(int nConcurrCnt) {
      this.nResourcecnt = nConcurrCnt; }

  }

  private class WaitThread
  {
    private Thread ownerThread;
    private String resourceName;
    private String requestID;
    public boolean bwaitstate;

    WaitThread(String resourceName, String requestID)
    {
      this.ownerThread = Thread.currentThread();

      this.bwaitstate = true;
      this.resourceName = resourceName;
      this.requestID = requestID;
    }

    /**
     * Waits until makeAvailable grants this entry. On interrupt the entry leaves the queue and
     * returns with bwaitstate true, and slots granted to it meanwhile are released.
     */
    private synchronized void waitInfinite()
    {
      try {
        RMIDispatcherImpl.logMessage("DEBUG", "******* Adding request to waiting request queue as no empty slot available to start AL ******* \n");

        // The loop rechecks the flag, so a grant that lands between queueing and this wait is not
        // lost, and a spurious wakeup just waits again.
        while (this.bwaitstate) {
          wait();
        }
      }
      catch (InterruptedException e) {
        RMIDispatcherImpl.logMessage("DEBUG", "Getting Interrupted exception");
        boolean bgranted;
        // The manager lock makes the grant check and the queue removal atomic with respect to
        // makeAvailable, so no grant can slip in between them.
        synchronized (ConnectionCntMgr.this) {
          bgranted = !this.bwaitstate;
          this.bwaitstate = true;
          ConnectionCntMgr.this.waitingThreads.remove(this);
        }
        if (bgranted) {
          ConnectionCntMgr.this.release(this.resourceName);
        }
      }
    }

    /**
     * notify is enough because only the thread that created this node waits on it. makeAvailable
     * has already cleared bwaitstate under the manager lock.
     */
    private synchronized void notifyWaitingThread() {
      try {
        RMIDispatcherImpl.logMessage("DEBUG", "******* Starting the waiting request as empty slot is available to run the AL *******");
        notify();
      } catch (Exception e) {
        RMIDispatcherImpl.logMessage("DEBUG", "Getting exception" + e.getMessage());
      }
    }
  }
}
