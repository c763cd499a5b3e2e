// Does the provisioning server's part as a caller of the RMI dispatcher, and no more: it looks the
// dispatcher up in the registry and makes the calls its arguments ask for, printing each status.
package examples.dispatcher;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.rmi.IDIProps;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.utils.UniversalOIDManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DispatcherCaller {

	private static final String USAGE = "usage: DispatcherCaller [--host HOST] [--port PORT] COMMAND\n"
			+ "  load FILE AL [CONNECTOR...]                  loadAL\n"
			+ "  exec AL OPERATION [ARG...]                   executeALRequest\n"
			+ "  search AL FILTER PAGESIZE [ARG...]           executeALSearchStart, Next until finished, Close\n"
			+ "  init                                         initializeALDispatcher\n"
			+ "  shutdown [STATUS]                            shutdownDispatcher (default: the dispatcher's own status)\n"
			+ "ARG: name=value (initial work entry), -s name=value (AL setting), -p connector.name=value (connector parameter)";

	/** The dispatcher bound in the registry at host:port. */
	public static DispatcherInt lookup(String host, int port) throws Exception {
		// The bind name comes from the system property IDIProps.DISPATCHER_BIND_NAME, else the
		// default name.
		return (DispatcherInt) LocateRegistry.getRegistry(host, port).lookup(
				System.getProperty(IDIProps.DISPATCHER_BIND_NAME, IDIProps.DEFAULT_DISPATCHER_BIND_NAME));
	}

	/**
	 * A call block for the operation with a new requestID: name=value arguments build the initial
	 * work entry, "-s name=value" sets an AL setting (operationType is the operation unless given)
	 * and "-p connector.name=value" a connector parameter.
	 */
	public static TaskCallBlock taskCallBlock(String operation, List<String> args) {
		TaskCallBlock tcb = new TaskCallBlock();
		// Each call block gets a fresh requestID, so two calls never share one.
		tcb.setProperty("requestID", UniversalOIDManager.singleton().createStringOID());
		tcb.setProperty("OPERATION", operation);
		// Set before the arguments are read, so a later "-s operationType=..." overrides it.
		tcb.setALSetting("operationType", operation);
		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			if (arg.equals("-s") || arg.equals("-p")) {
				// The limit of 2 keeps any further '=' in the value: "-s f=a=b" sets f to "a=b". A
				// value with no '=' throws ArrayIndexOutOfBoundsException, which main reports as
				// failed.
				String[] nv = args.get(++i).split("=", 2);
				if (arg.equals("-s")) {
					tcb.setALSetting(nv[0], nv[1]);
				} else {
					int dot = nv[0].indexOf('.');
					tcb.setConnectorParameter(nv[0].substring(0, dot), nv[0].substring(dot + 1), nv[1]);
				}
			} else {
				String[] nv = arg.split("=", 2);
				// Repeating a name adds another value to the same attribute.
				tcb.getInitialWorkEntry().addAttributeValue(nv[0], nv[1]);
			}
		}
		return tcb;
	}

	public static void print(String call, AdapterExecStatus status) {
		System.out.println(call + ": status=" + status.getStatusCode() + " reason=" + status.getReasonCode()
				+ " message=" + status.getReasonMessage() + " args=" + status.getReasonMessageArgs());
		// A search status also reports whether the search finished, whether an error occurred, and
		// the handle for the next call.
		if (status instanceof AdapterSearchStatus) {
			AdapterSearchStatus s = (AdapterSearchStatus) status;
			System.out.println("  finished=" + s.isSearchFinished() + " error=" + s.didErrorOccur() + " handle="
					+ s.getAssemblyLineHandle());
		}
		for (Object o : status.getEntryList()) {
			// The entry list is raw, so each element is cast to Entry.
			Entry entry = (Entry) o;
			StringBuilder sb = new StringBuilder("  entry:");
			for (String name : entry.getAttributeNames()) {
				sb.append(' ').append(entry.getAttribute(name));
			}
			System.out.println(sb);
		}
	}

	public static void main(String[] argv) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(argv));
		String host = "127.0.0.1";
		int port = IDIProps.DEFAULT_REGISTRY_PORT;
		// The loop keeps at least one argument so the command is never read as an option value.
		// Any "--" option other than --host sets the port, as in "--port 1099 init".
		while (args.size() > 1 && args.get(0).startsWith("--")) {
			String option = args.remove(0);
			if (option.equals("--host")) {
				host = args.remove(0);
			} else {
				port = Integer.parseInt(args.remove(0));
			}
		}
		if (args.isEmpty()) {
			System.err.println(USAGE);
			System.exit(2);
		}
		String command = args.remove(0);
		try {
			DispatcherInt dispatcher = lookup(host, port);
			if (command.equals("load")) {
				// Arguments are FILE, AL and then connector names. The file is read locally and
				// its bytes are sent in the request.
				RMILoadRequest request = new RMILoadRequest(args.get(1), Files.readAllBytes(Paths.get(args.get(0))));
				for (String connector : args.subList(2, args.size())) {
					request.setConnectorToLoad(connector);
				}
				System.out.println("loadAL " + args.get(1) + ": " + dispatcher.loadAL(request));
			} else if (command.equals("exec")) {
				TaskCallBlock tcb = taskCallBlock(args.get(1), args.subList(2, args.size()));
				print("executeALRequest", dispatcher.executeALRequest(new RMIExecRequest(tcb, args.get(0))));
			} else if (command.equals("search")) {
				// Search arguments are AL, FILTER and PAGESIZE, and the call arguments start at
				// index 3. The operation is "search", with the filter as a property.
				TaskCallBlock tcb = taskCallBlock("search", args.subList(3, args.size()));
				tcb.setProperty("searchFilter", args.get(1));
				RMISearchRequest request = new RMISearchRequest(tcb, args.get(0));
				request.setResultSetSize(Integer.parseInt(args.get(2)));
				AdapterSearchStatus status = dispatcher.executeALSearchStart(request);
				print("executeALSearchStart", status);
				// Pages are fetched until the search finishes or reports an error. Close is then
				// called once with the last handle either way.
				while (!status.isSearchFinished() && !status.didErrorOccur()) {
					status = dispatcher.executeALSearchNext(status.getAssemblyLineHandle());
					print("executeALSearchNext", status);
				}
				dispatcher.executeALSearchClose(status.getAssemblyLineHandle());
				System.out.println("executeALSearchClose: done");
			} else if (command.equals("init")) {
				System.out.println("initializeALDispatcher: " + dispatcher.initializeALDispatcher());
			} else if (command.equals("shutdown")) {
				dispatcher.shutdownDispatcher(new RMIShutdownRequest(
						args.isEmpty() ? RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER : args.get(0)));
				System.out.println("shutdownDispatcher: done");
			} else {
				System.err.println(USAGE);
				System.exit(2);
			}
		} catch (Exception e) {
			// Any failure, from the registry lookup to too few arguments, is printed to standard
			// output with exit 1.
			System.out.println(command + " failed: " + e);
			System.exit(1);
		}
	}
}
