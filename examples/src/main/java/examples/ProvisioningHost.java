// Does what the provisioning host would and no more: it loads the in-process provider
// (TdiFileSystemServiceTypeFactory, profiles from <ADAPTER_SOLDIR>/servicetypes/), gets the
// service type its arguments name, builds the command from its arguments, has the provider run it
// and prints each result status. The command and context classes below implement the provider's
// interfaces as minimally as a host does.
package examples;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.Command;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GenericAttributeValue;
import com.ibm.idm.dispatcher.GetObjectCommand;
import com.ibm.idm.dispatcher.NoSuchServiceTypeException;
import com.ibm.idm.dispatcher.ProvisionCommand;
import com.ibm.idm.dispatcher.ProvisionResultStatus;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningServiceContext;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.SchemaResultStatus;
import com.ibm.idm.dispatcher.SearchCloseCommand;
import com.ibm.idm.dispatcher.SearchCloseContext;
import com.ibm.idm.dispatcher.SearchCommand;
import com.ibm.idm.dispatcher.SearchContext;
import com.ibm.idm.dispatcher.SearchContextFactory;
import com.ibm.idm.dispatcher.SearchNextCommand;
import com.ibm.idm.dispatcher.SearchNextContext;
import com.ibm.idm.dispatcher.SearchResultStatus;
import com.ibm.idm.dispatcher.ServiceType;
import com.ibm.idm.dispatcher.ServiceTypeFactory;
import com.ibm.idm.dispatcher.StatusCommand;
import com.ibm.idm.dispatcher.StatusResultStatus;
import com.ibm.idm.dispatcher.tdi.TdiFileSystemServiceTypeFactory;
import com.ibm.idm.dispatcher.tdi.TdiSearchContextFactory;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProvisioningHost {

	/**
	 * Lines are joined with '\n'. The text is printed for unknown jobs or too few arguments, and
	 * is appended to addValue's error.
	 */
	static final String USAGE = String.join("\n",
			"usage: ProvisioningHost <job> ...   (system properties ADAPTER_SOLDIR, ITDI_HOME)",
			"  types [<profile>...]",
			"  schema <profile>",
			"  test <profile> [-s name=value]...",
			"  add|modify|delete|suspend|restore|changePassword <profile> <id> [-c class] [-s name=value]...",
			"      [attr=value | attr+=value | attr-=value]...   (replace, add, delete a value; attr= clears)",
			"  getObject <profile> <id> [-c class] [-s name=value]...",
			"  search <profile> <filter> <pageSize> [-s name=value]...",
			"  filter <profile> <id> [-c class]",
			"  next|close <handle>");

	/**
	 * Shared by every command in the process. Each HostCommand takes the next value, so request
	 * ids run host-1, host-2 and so on, unique even across threads.
	 */
	private static final AtomicInteger REQUESTS = new AtomicInteger();

	public static void main(String[] args) {
		// the dispatcher's cache and search threads run until the process ends
		try {
			// run's result is the exit code: 0 after a printed result, 1 for a refused profile or
			// handle, 2 for usage.
			System.exit(run(args, System.out));
		} catch (Exception x) {
			x.printStackTrace();
			// Any exception that escapes run exits with 1 after its stack trace. This includes
			// addValue's IllegalArgumentException and a page size that is not a number.
			System.exit(1);
		}
	}

	static int run(String[] args, PrintStream out) throws Exception {
		// With no arguments the job is empty, matches nothing and reaches the usage message.
		String job = args.length > 0 ? args[0] : "";
		ServiceTypeFactory factory = new TdiFileSystemServiceTypeFactory();
		SearchContextFactory contexts = new TdiSearchContextFactory();
		// types needs no profile. Each name after it is tried on its own, a refusal is printed and
		// the loop goes on, and the result is always 0.
		if (job.equals("types")) {
			out.println("available: " + factory.getAvailableTypes());
			for (int i = 1; i < args.length; i++) {
				try {
					out.println(args[i] + ": service type " + factory.createServiceType(args[i]).getName());
				} catch (NoSuchServiceTypeException x) {
					out.println(args[i] + ": refused, " + x);
				}
			}
			return 0;
		}
		// A handle the context factory rejects with IllegalArgumentException is reported as a
		// refusal with exit 1 instead of a stack trace.
		if ((job.equals("next") || job.equals("close")) && args.length == 2) {
			try {
				if (job.equals("next")) {
					SearchNextContext next = contexts.createSearchNextContext(args[1]);
					print(out, next.getServiceInstance().execute(new SearchNext(next)));
				} else {
					SearchCloseContext close = contexts.createSearchCloseContext(args[1]);
					print(out, close.getServiceInstance().execute(new SearchClose(close)));
				}
			} catch (IllegalArgumentException x) {
				out.println("refused, handle '" + args[1] + "': " + x);
				return 1;
			}
			return 0;
		}
		Command.OpType op = null;
		// The ternary keeps the earlier value, so op ends as the last OpType whose id equals the
		// job, or null if none does.
		for (Command.OpType o : Command.OpType.values()) {
			op = o.getId().equals(job) ? o : op;
		}
		// Index of the first option argument, which is also the minimum argument count. search has
		// profile, filter and page size, so options start at 4. schema and test have only a
		// profile, giving 2. The rest have profile and id, giving 3: "add p jdoe" has 3 arguments.
		int first = job.equals("search") ? 4 : job.equals("schema") || job.equals("test") ? 2 : 3;
		// && binds tighter than ||, so the null, GENERIC and STATUS checks apply only to the
		// OpType branch. schema and filter are accepted without an OpType.
		boolean known = job.equals("schema") || job.equals("filter") || op != null && op != Command.OpType.GENERIC && op != Command.OpType.STATUS;
		if (!known || args.length < first) {
			out.println(USAGE);
			return 2;
		}
		ServiceType type;
		try {
			// Runs before any options are parsed, so an unknown profile is refused with exit 1
			// whatever else is given.
			type = factory.createServiceType(args[1]);
		} catch (NoSuchServiceTypeException x) {
			out.println(args[1] + ": refused, " + x);
			return 1;
		}
		String objectClass = "";
		Map<String, FList<AttributeValue<String>>> service = new LinkedHashMap<String, FList<AttributeValue<String>>>();
		Map<String, FList<AttributeValue<String>>> object = new LinkedHashMap<String, FList<AttributeValue<String>>>();
		for (int i = first; i < args.length; i++) {
			// -c and -s take the next argument. A trailing -c or -s with nothing after it falls to
			// the else branch, where addValue rejects it for lacking '='.
			if (args[i].equals("-c") && i + 1 < args.length) {
				// A later -c replaces an earlier one, and an empty class stands for the profile's
				// account class.
				objectClass = args[++i];
			} else if (args[i].equals("-s") && i + 1 < args.length) {
				addValue(service, args[++i]);
			} else {
				addValue(object, args[i]);
			}
		}
		// One context, with all the -s attributes, is shared by whichever command the job builds.
		ServiceContext ctx = new ServiceContext(type, attributes(service));
		// Only jobs with first == 3 have an id at args[2]. Others get an empty identifier.
		TargetObject target = new TargetObject(first == 3 ? args[2] : "", objectClass, attributes(object));
		switch (job) {
		case "schema":
			print(out, type.getSchema());
			return 0;
		case "test":
			print(out, type.createServiceInstance(ctx).execute(new Status(ctx)));
			return 0;
		case "getObject":
			print(out, type.createSearchServiceInstance(null).execute(new GetObject(ctx, target)));
			return 0;
		case "filter":
			out.println("search filter: " + type.createSearchServiceInstance(null).createSearchFilter(target, type));
			return 0;
		case "search":
			ProvisioningSearchService searches = type.createSearchServiceInstance(null);
			// args[2] is the filter and args[3] the page size. parseInt throws on a non-number,
			// which main turns into exit 1.
			SearchResultStatus page = searches.execute(new Search(ctx, args[2], Integer.parseInt(args[3])));
			print(out, page);
			String handle = page.getSearchHandle();
			// An empty handle means no further pages and no close. Otherwise pages are fetched
			// while the code is MORE_DATA, and the search is closed through the service that
			// started it.
			if (handle.length() > 0) {
				while (page.getStatusCode() == ResultStatus.Code.MORE_DATA) {
					SearchNextContext next = contexts.createSearchNextContext(handle);
					page = next.getServiceInstance().execute(new SearchNext(next));
					print(out, page);
				}
				print(out, searches.execute(new SearchClose(contexts.createSearchCloseContext(handle))));
			}
			return 0;
		default:
			print(out, type.createServiceInstance(ctx).execute(new Provision(op, ctx, target)));
			return 0;
		}
	}

	/** name=value replaces, name+=value adds, name-=value deletes a value; name= gives no value. */
	static void addValue(Map<String, FList<AttributeValue<String>>> attributes, String arg) {
		// The operator is read from the character just before the first '='. eq < 1 rejects a
		// missing '=' and a leading '='.
		int eq = arg.indexOf('=');
		if (eq < 1) {
			throw new IllegalArgumentException("not name=value: " + arg + "\n" + USAGE);
		}
		char mark = arg.charAt(eq - 1);
		AttributeValue.OpType op = mark == '+' ? AttributeValue.OpType.ADD
				: mark == '-' ? AttributeValue.OpType.DELETE : AttributeValue.OpType.REPLACE;
		// For ADD and DELETE the operator character is dropped from the name. For example,
		// "mail+=a@b" has eq 5 and gives name "mail", op ADD, value "a@b".
		String name = arg.substring(0, op == AttributeValue.OpType.REPLACE ? eq : eq - 1);
		// Repeated names collect their values in one list, in argument order.
		FList<AttributeValue<String>> values = attributes.computeIfAbsent(name, n -> new FListImpl<AttributeValue<String>>());
		// "mail=" creates the list but adds no value, which gives an attribute with no values (a
		// clear).
		if (eq + 1 < arg.length()) {
			values.add(new GenericAttributeValue<String>(arg.substring(eq + 1), op));
		}
	}

	/**
	 * The LinkedHashMap keeps attributes in the order their names first appeared.
	 */
	static FList<Attribute<String>> attributes(Map<String, FList<AttributeValue<String>>> values) {
		FList<Attribute<String>> result = new FListImpl<Attribute<String>>();
		for (Map.Entry<String, FList<AttributeValue<String>>> e : values.entrySet()) {
			result.add(new GenericAttribute<String>(e.getKey(), e.getValue()));
		}
		return result;
	}

	/**
	 * A status can match several of the type checks below, so more than one block may print. Each
	 * block prints only what is non-null.
	 */
	static void print(PrintStream out, ResultStatus status) {
		out.println("status " + status.getStatusCode().name() + " (" + status.getStatusCode() + "), reason "
				+ status.getReasonCode() + ", message " + status.getReasonMessage() + " " + status.getReasonMessageArgs());
		if (status.getException() != null) {
			out.println("  exception " + status.getException());
		}
		if (status instanceof SchemaResultStatus && ((SchemaResultStatus) status).getSchemaValue() != null) {
			// print, not println, since the schema text is output as it stands.
			out.print(((SchemaResultStatus) status).getSchemaValue());
		}
		if (status instanceof ProvisionResultStatus && ((ProvisionResultStatus) status).getObjectState() != null) {
			out.println("  object " + describe(((ProvisionResultStatus) status).getObjectState()));
		}
		if (status instanceof StatusResultStatus) {
			// The status attributes are copied into a TreeMap so they print sorted by key.
			for (Attribute<String> a : new TreeMap<String, Attribute<String>>(((StatusResultStatus) status).getStatusAttributes()).values()) {
				out.println("  " + a.getName() + " = " + values(a));
			}
		}
		if (status instanceof SearchResultStatus) {
			SearchResultStatus page = (SearchResultStatus) status;
			for (ProvisioningObject po : page.getResultSet()) {
				out.println("  object " + describe(po));
			}
			out.println("  handle '" + page.getSearchHandle() + "', finished " + page.isFinished());
		}
	}

	private static String describe(ProvisioningObject po) {
		// Gives the identifier, class in parentheses, then name=[values] for each attribute.
		StringBuilder sb = new StringBuilder(po.getIdentifier() + " (" + po.getObjectClassname() + ")");
		for (Attribute<String> a : po.attributes()) {
			sb.append(' ').append(a.getName()).append('=').append(values(a));
		}
		return sb.toString();
	}

	private static List<String> values(Attribute<String> a) {
		List<String> result = new ArrayList<String>();
		for (AttributeValue<String> v : a.getValue()) {
			result.add(v.getValue());
		}
		return result;
	}

	/** The service a command is for: its service type and the service's attributes. */
	static final class ServiceContext implements ProvisioningServiceContext {
		private final ServiceType type;
		private final FList<Attribute<String>> attributes;

		ServiceContext(ServiceType type, FList<Attribute<String>> attributes) {
			this.type = type;
			this.attributes = attributes;
		}

		public ServiceType getServiceType() {
			return type;
		}

		public FList<Attribute<String>> attributes() {
			return attributes;
		}
	}

	/** The object of a command: identifier, object class (empty: the profile's account class), attributes. */
	static final class TargetObject implements ProvisioningObject {
		private final String id;
		private final String objectClass;
		private final FList<Attribute<String>> attributes;

		TargetObject(String id, String objectClass, FList<Attribute<String>> attributes) {
			this.id = id;
			this.objectClass = objectClass;
			this.attributes = attributes;
		}

		public String getIdentifier() {
			return id;
		}

		public String getObjectClassname() {
			return objectClass;
		}

		public FList<Attribute<String>> attributes() {
			return attributes;
		}

		public FList<String> getNames() {
			FList<String> names = new FListImpl<String>();
			for (Attribute<String> a : attributes) {
				names.add(a.getName());
			}
			return names;
		}

		/**
		 * Returns the first attribute whose name matches exactly, case-sensitive, or null.
		 */
		public Attribute<String> getValue(String name) {
			for (Attribute<String> a : attributes) {
				if (a.getName().equals(name)) {
					return a;
				}
			}
			return null;
		}

		public boolean hasValue(String name) {
			// True only when the attribute exists and its own hasValue is true. A "name="
			// attribute exists but carries no values.
			return getValue(name) != null && getValue(name).hasValue();
		}

		public boolean nameExists(String name) {
			return getValue(name) != null;
		}
	}

	/** What every command carries: its operation, a request id of its own and the preferences. */
	static class HostCommand implements Command {
		private final OpType op;
		/**
		 * Assigned when the command is built. setRequestId can replace it.
		 */
		private String requestId = "host-" + REQUESTS.incrementAndGet();
		private ErrorFormatPreference errorPreference = ErrorFormatPreference.UNDEFINED;
		/**
		 * Taken from the JVM default when the command is built.
		 */
		private Locale locale = Locale.getDefault();

		HostCommand(OpType op) {
			this.op = op;
		}

		public OpType getOperation() {
			return op;
		}

		public ErrorFormatPreference getErrorPreference() {
			return errorPreference;
		}

		public void setErrorPreference(ErrorFormatPreference errorPreference) {
			this.errorPreference = errorPreference;
		}

		public Locale getLocalePreference() {
			return locale;
		}

		public void setLocalePreference(Locale localePreference) {
			locale = localePreference;
		}

		public String getRequestId() {
			return requestId;
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}
	}

	/** A command for a service, on an object. */
	static class ServiceCommand extends HostCommand {
		final ProvisioningServiceContext ctx;
		final ProvisioningObject object;

		ServiceCommand(OpType op, ProvisioningServiceContext ctx, ProvisioningObject object) {
			super(op);
			this.ctx = ctx;
			this.object = object;
		}

		public ProvisioningServiceContext getServiceContext() {
			return ctx;
		}
	}

	static final class Provision extends ServiceCommand implements ProvisionCommand {
		Provision(OpType op, ProvisioningServiceContext ctx, ProvisioningObject target) {
			super(op, ctx, target);
		}

		public ProvisioningObject getTargetObject() {
			return object;
		}
	}

	static final class Status extends ServiceCommand implements StatusCommand {
		Status(ProvisioningServiceContext ctx) {
			// A test command has no object, so the object field is null.
			super(OpType.TEST, ctx, null);
		}
	}

	static final class GetObject extends ServiceCommand implements GetObjectCommand {
		GetObject(ProvisioningServiceContext ctx, ProvisioningObject object) {
			super(OpType.GETOBJECT, ctx, object);
		}

		public ProvisioningObject getRequestObject() {
			return object;
		}
	}

	static final class Search extends ServiceCommand implements SearchCommand {
		private final String filter;
		private final int size;

		Search(ProvisioningServiceContext ctx, String filter, int size) {
			// A search names no single object, so null is passed as its object.
			super(OpType.SEARCH, ctx, null);
			this.filter = filter;
			this.size = size;
		}

		public String getFilter() {
			return filter;
		}

		public int getMaxResultSetSize() {
			return size;
		}
	}

	/** A command on a search in progress, through the context of its handle. */
	static class SearchHandleCommand<C extends SearchContext> extends HostCommand {
		private final C ctx;

		SearchHandleCommand(C ctx) {
			// Both next and close commands carry OpType.SEARCH. What tells them apart is their
			// context type.
			super(OpType.SEARCH);
			this.ctx = ctx;
		}

		public C getSearchContext() {
			return ctx;
		}
	}

	static final class SearchNext extends SearchHandleCommand<SearchNextContext> implements SearchNextCommand {
		SearchNext(SearchNextContext ctx) {
			super(ctx);
		}
	}

	static final class SearchClose extends SearchHandleCommand<SearchCloseContext> implements SearchCloseCommand {
		SearchClose(SearchCloseContext ctx) {
			super(ctx);
		}
	}
}
