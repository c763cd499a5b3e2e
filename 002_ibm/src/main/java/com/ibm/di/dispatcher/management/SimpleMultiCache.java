package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.dispatcher.utils.CondCompile;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Named caches that map each key to a list of CacheEntry. add appends at the tail, remove takes
 * from the tail (newest first), and purgeCache scans from the head (oldest first). Each instance
 * runs its own purge thread.
 */
public class SimpleMultiCache implements Runnable {

    public static void main (String args[]){
    }
    
    protected Hashtable cache = new Hashtable();
    protected Hashtable lastUsed = new Hashtable();
    /**
     * In seconds. The purge thread sleeps twice this long, and entries at least this old are
     * evicted. A value of 0 makes every entry count as expired and the thread loop without
     * pausing.
     */
    protected long timeout = 0;
    /**
     * The limit covers entries across all keys, not each key separately.
     */
    protected int AlCacheSizecnt = 100;
    protected Evictor evictor = null;  
    protected String cacheID;
    /**
     * Both counters change only when CondCompile.debugAssemblyLineCache is set.
     */
    protected long cacheReads = 0;
    protected long cacheHit = 0;
    public static final String version = "SimpleMultiCache.java,v 1.1 2010/03/07 22:46:32 devuser Exp";
    
    private SimpleMultiCache(String cacheID, long timeout, Evictor evictor, int AlCacheSizecnt ){
        this.cacheID = cacheID;
        this.timeout = timeout;  // timeout in secs.
        this.evictor = evictor;
        this.AlCacheSizecnt = AlCacheSizecnt;
    }
    
    /**
     * Shared by every cache in the process and keyed by cacheID.
     */
    static protected Hashtable cacheTable = new Hashtable();

    public synchronized static SimpleMultiCache createInstance(String cacheID, long timeout, Evictor evictor, int AlCacheSizecnt){
        // If cacheID already exists, that instance is returned and timeout, evictor and
        // AlCacheSizecnt are ignored. Only a new instance starts a thread.
        SimpleMultiCache sc = (SimpleMultiCache) cacheTable.get(cacheID);
        if ( sc == null ){
            sc = new SimpleMultiCache(cacheID, timeout,evictor, AlCacheSizecnt);
            cacheTable.put(cacheID, sc);
            java.lang.Thread scThread = new java.lang.Thread(sc);
            // A daemon thread: it purges while the cache lives and does not keep the process up.
            scThread.setDaemon(true);
            scThread.start();
        }
        
        return sc;
        
    }
    
    public static SimpleMultiCache getInstance(String cacheID){
        // Returns null if createInstance was never called for this cacheID.
        return (SimpleMultiCache) cacheTable.get(cacheID);
    }
    
    /**
     * Remove an element from the cache based on the key.
     */
    
    public synchronized Object remove(Object key){
        if(CondCompile.debugAssemblyLineCache) {
            RMIDispatcherImpl.logMessage("DEBUG", "Removing key=" + key);
            cacheReads++;
        }

        CacheEntry cacheEntry = null;
        Object object = null;
        LinkedList cacheList = (LinkedList)cache.get(key);
        
        if ( cacheList != null && cacheList.size() != 0 ){
            try {
                // Takes the most recently added entry for the key. An emptied list is dropped so
                // counts and purges never see empty buckets.
                cacheEntry = (CacheEntry) cacheList.removeLast();
                if ( cacheList.size() == 0 ){
                    cache.remove(key);      
                }
                object = cacheEntry.ob;
                if(CondCompile.debugAssemblyLineCache){
                    cacheHit++;
                    RMIDispatcherImpl.logMessage("DEBUG", "Another Cache hit : " + cacheHit);
                }
                
            } catch (NoSuchElementException nsee) {
                
            }
        }
        RMIDispatcherImpl.logMessage("DEBUG", "Removing object=" + object);
        return object;

    }

    /**
     * Add an element to the cache. A new list is created if one does not exist.
     */

    public synchronized void add(Object key, Object object){

        // Get current cached AssemblyLine count from the cache : 
        int nGlobalcachedAlCount = getCachedAlCount();
        RMIDispatcherImpl.logMessage("DEBUG", " *************************** Add AL to Cache Start ***************************");
        RMIDispatcherImpl.logMessage("DEBUG", " Cache size limit = " + AlCacheSizecnt);
        RMIDispatcherImpl.logMessage("DEBUG", " Total cached AL count = " + nGlobalcachedAlCount);
        /* If the cache is full, the ALs which have exceeded their timeout period are removed;
        if none has timed out, one of the least recently used ALs is removed.
        */
        if(nGlobalcachedAlCount >= AlCacheSizecnt)
        {
            RMIDispatcherImpl.logMessage("DEBUG", " Going to remove one of the least recently used cached AL ");
            purgeCache(false);
            RMIDispatcherImpl.logMessage("DEBUG", " Successfully removed cached AL from cache"); 
        }
        
        if(CondCompile.debugAssemblyLineCache){
            RMIDispatcherImpl.logMessage("DEBUG", "ADDING key="+key+" object="+object);
        }        
        LinkedList cacheList = (LinkedList)cache.get(key);
        if ( cacheList == null ){
            RMIDispatcherImpl.logMessage("DEBUG", "creating new Link List node");
            cacheList = new LinkedList();
        }
            
        CacheEntry entry = new CacheEntry(object);
        RMIDispatcherImpl.logMessage("DEBUG", "Adding AL Object in List "+ entry);
        cacheList.add(entry);
        // Needed for a newly created list. For an existing list, it just stores the same reference
        // again.
        cache.put(key, cacheList);
    RMIDispatcherImpl.logMessage("DEBUG", " *************************** Add AL to Cache End ***************************");
    }

    // returns cached AssemblyLines count  
    public int getCachedAlCount()
    {
        // Counts entries under every key and walks a snapshot of the keys. add calls it while
        // holding the cache lock.
        Object[] keyset = cache.keySet().toArray();
        int sz = 0;
        for (int i = 0; i < keyset.length; i++)
        {
            Object key = keyset[i];
            LinkedList cacheList = (LinkedList)cache.get(key);
            if ( cacheList != null )
            {
                // count the elements in the list
                sz += cacheList.size();
            }
        }
        return sz;
    }
    
    public void run(){
        RMIDispatcherImpl.logMessage("INFO",cacheID +" Started");
        while(true){    
            try {
                //wait for twice the AL timeout
                
                Thread.sleep(timeout * 1000 * 2  );
            
            } catch (InterruptedException e) {
                // The interruption is only logged, and the purge below still runs.
                RMIDispatcherImpl.logMessage("DEBUG", "Getting Interrupted Exception ");
                e.printStackTrace();
            }
            RMIDispatcherImpl.logMessage("DEBUG","AL timeout period has been reached.....Going to " 
                + "clear the timed out ALs from cache");
            // Passing true turns off the least-recently-used fallback, so timed sweeps remove only
            // expired entries.
            purgeCache(true);
            RMIDispatcherImpl.logMessage("DEBUG", "Successfully removed timed out ALs from Cache");
        }
    }

    /**
     * Purge objects in cache. Removes objects which have exceeded the
     * lifetime in seconds and calls the evict method on the Evictor
     * implementation.
     */

    public synchronized void purgeCache(boolean btimeout){

        // With btimeout false and no entry expired, one extra entry is also evicted: the oldest
        // head among all keys. Any expiry sets btimeout, so that fallback then does not run.
        Object[] keyset = cache.keySet().toArray();
        long currentTime = System.currentTimeMillis();
        if(CondCompile.debugAssemblyLineCache){
            RMIDispatcherImpl.logMessage("INFO","Purging Cache: " + cacheID + " distinct elements: "+ keyset.length);
        }
        int removed = 0;
        long MaxTime = 0;
        LinkedList nodetoRemove = null;
        Object keytoremove = null;
        
        for (int i = 0; i < keyset.length; i++)
        {
            Object key = keyset[i];
            LinkedList cacheList = (LinkedList)cache.get(key);
            if ( cacheList != null && cacheList.size() != 0 )
            {
                // while the cacheList knows that it has expired entries remove it.
                
                    // interate through all elements in the list
                    int sz = cacheList.size();
                    // Each list is assumed to be ordered oldest first, so the scan stops at the
                    // first entry that has not expired.
                    for ( int k = 0; k < sz; k++ ){
                        if(CondCompile.debugAssemblyLineCache){
                            RMIDispatcherImpl.logMessage("DEBUG", "key="+key+" entries="+cacheList.size());
                        }
                        try {
                            CacheEntry cacheEntry = (CacheEntry) cacheList.removeFirst();
                            RMIDispatcherImpl.logMessage("DEBUG", cacheEntry+"");
                            long age = (currentTime - cacheEntry.lastAccessTime);
                            // No expiry means only the head of each list was examined, so this
                            // tracks the oldest head. The >= makes ties go to the key met later.
                            if ( age >= MaxTime)
                            {
                                MaxTime = age;
                                nodetoRemove = cacheList; 
                                keytoremove = key;
                            }
                            // With timeout 600, an entry younger than 600000 ms is put back at the
                            // front, keeping the list order.
                            if ( currentTime - cacheEntry.lastAccessTime < (timeout * 1000) ){
                                // put it back since the head was not expired
                                cacheList.addFirst(cacheEntry);
                                // break the inner loop we should be able to start with the next objects in cache
                                break;
                            }else{
                                // call the object handler.
                                if ( evictor != null ){
                                    try {
                                        // The entry is already out of the list and stays out
                                        // whether evict succeeds, fails or no evictor is set.
                                        evictor.evict(cacheEntry.ob, cacheEntry.lastAccessTime);
                                    } catch ( Exception ex ) { 
                                        RMIDispatcherImpl.logMessage("WARN", ex.getMessage()); 
                                    }
                                }
                                
                                removed++;                                    
                                RMIDispatcherImpl.logMessage("DEBUG"," Number of Als removed by evict method = " + removed );
                                // At least one slot is now free, so the fallback eviction below is
                                // skipped.
                                btimeout = true;
                            }
                        }catch (NoSuchElementException nsee){
                            RMIDispatcherImpl.logMessage("DEBUG", nsee.getMessage());
                        }
                        
                    } // For all elements in a bucket in the cache
    
                    // if the list is now empty get rid of it.
                    if ( cacheList.size() == 0 ){
                        if(CondCompile.debugAssemblyLineCache){
                            RMIDispatcherImpl.logMessage("DEBUG", "Removing empty cache bucket key="+key);
                        }
                        cache.remove(key);
                    
                }
            }
            
        } // For all keys in the cache
       /* As Cache is full and no Al has timed out then it will remove 
          one of the least recently used Assembly Line */
       if( evictor != null && nodetoRemove != null && !btimeout)
       {
           try {
                  RMIDispatcherImpl.logMessage("DEBUG","Removing cached AL because AL Cache is full");    
                  // Removes the head of the chosen list, which is the entry measured as oldest.
                  // Without an evictor, this fallback never runs.
                  CacheEntry oldestEntry = (CacheEntry) nodetoRemove.removeFirst();   
                  evictor.evict(oldestEntry.ob, oldestEntry.lastAccessTime);
                  // if the list is now empty get rid of it.
                  if ( nodetoRemove.size() == 0 ){
                      if(CondCompile.debugAssemblyLineCache){
                          RMIDispatcherImpl.logMessage("DEBUG", "Removing empty cache bucket key="+keytoremove);
                      }
                      cache.remove(keytoremove);
                  
                }
              
            } catch ( Exception exception ) { 
                RMIDispatcherImpl.logMessage("WARN", exception.getMessage()); 
            }
           
        }
    }
}
