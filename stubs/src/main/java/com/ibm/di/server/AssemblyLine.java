// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.server;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.ITDIAgentException;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.Wrapper;

/**
 * A started assembly line: its JavaScript runs through Rhino in one scope kept for the assembly
 * line's life, once per cycle. The scope holds task (the TaskCallBlock), main (the RS), work (the
 * cycle's Entry) and connectors (per connector short name, an object of the parameters set on its
 * RawConnectorConfig). The cycle's result is the Entry the script's last statement yields; null
 * (or no value) ends an iteration.
 */
public class AssemblyLine {

	private final AssemblyLineConfig config;

	private final Scriptable scope;

	private final Script script;

	private volatile boolean terminated;

	AssemblyLine(RS rs, AssemblyLineConfig config, TaskCallBlock tcb) throws DIException {
		this.config = config;
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "task", Context.javaToJS(tcb, scope));
			ScriptableObject.putProperty(scope, "main", Context.javaToJS(rs, scope));
			String source = config.getScript() == null ? "" : config.getScript();
			script = cx.compileString(source, getName(), 1, null);
		} catch (RhinoException e) {
			throw new DIException("AssemblyLine " + getName() + ": " + e.getMessage(), e);
		} finally {
			Context.exit();
		}
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setOptimizationLevel(-1);
		return cx;
	}

	public String getName() {
		return config.getShortName();
	}

	public Entry executeCycle(Entry work) throws Exception {
		return executeCycle(work, true);
	}

	/**
	 * Runs the script once with work (a new Entry when null). The flag selects the host's
	 * per-cycle hooks, which the stand-in does not have: every cycle runs the same way.
	 */
	public synchronized Entry executeCycle(Entry work, boolean hooks) throws Exception {
		if (terminated) {
			throw new DIException("AssemblyLine " + getName() + " has ended");
		}
		Context cx = enter();
		try {
			ScriptableObject.putProperty(scope, "work", Context.javaToJS(work == null ? new Entry() : work, scope));
			ScriptableObject.putProperty(scope, "connectors", connectors(cx));
			Object result = unwrap(script.exec(cx, scope));
			if (result == null || result instanceof Undefined || result instanceof Entry) {
				return result instanceof Entry ? (Entry) result : null;
			}
			throw new DIException("AssemblyLine " + getName() + " yielded " + Context.toString(result)
					+ " instead of an Entry");
		} catch (RhinoException e) {
			Throwable cause = e;
			if (e instanceof WrappedException) {
				cause = ((WrappedException) e).getWrappedException();
			} else if (e instanceof JavaScriptException
					&& unwrap(((JavaScriptException) e).getValue()) instanceof Throwable) {
				cause = (Throwable) unwrap(((JavaScriptException) e).getValue());
			}
			if (cause instanceof ITDIAgentException) {
				throw (ITDIAgentException) cause;
			}
			throw new DIException("AssemblyLine " + getName() + ": " + e.getMessage(), cause);
		} finally {
			Context.exit();
		}
	}

	private static Object unwrap(Object value) {
		return value instanceof Wrapper ? ((Wrapper) value).unwrap() : value;
	}

	private Scriptable connectors(Context cx) {
		Scriptable all = cx.newObject(scope);
		for (int i = 0; i < config.getConnectorCount(); i++) {
			ConnectorConfig connector = config.getConnector(i);
			Scriptable parameters = cx.newObject(scope);
			for (Map.Entry<String, String> p : connector.getConnectionConfig().getParameters().entrySet()) {
				ScriptableObject.putProperty(parameters, p.getKey(), p.getValue());
			}
			ScriptableObject.putProperty(all, connector.getShortName(), parameters);
		}
		return all;
	}

	/** Ends the assembly line: later cycles fail. */
	public void executeTerminateAL() {
		terminated = true;
	}
}
