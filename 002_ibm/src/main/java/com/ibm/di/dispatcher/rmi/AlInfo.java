package com.ibm.di.dispatcher.rmi;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.server.AssemblyLine;

/**
 * What the assembly line cache keeps for a running assembly line: the line itself, the cloned
 * configuration it runs under, and the resource whose connection count it holds.
 */
public class AlInfo {

    AssemblyLine al;
    AssemblyLineConfig alConfig;
    String strResourceName;

    public AlInfo(AssemblyLine al, AssemblyLineConfig alConfig, String strResourceName) {
        this.al = al;
        this.alConfig = alConfig;
        this.strResourceName = strResourceName;
    }
}
