// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.config.xml;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A configuration read from the XML stream under Context.PROVIDER_URL of the environment (none:
 * an empty configuration), and written back in the same form by commitChanges:
 *
 * <pre>
 * &lt;config&gt;
 *   &lt;assemblyline name="AL1"&gt;
 *     &lt;connector name="c1"&gt;&lt;parameter name="p"&gt;value&lt;/parameter&gt;&lt;/connector&gt;
 *     &lt;script&gt;JavaScript run once per cycle&lt;/script&gt;
 *   &lt;/assemblyline&gt;
 *   &lt;connector name="c2"&gt;&lt;parameter name="p"&gt;value&lt;/parameter&gt;&lt;/connector&gt;
 * &lt;/config&gt;
 * </pre>
 *
 * Assembly lines are bound as AssemblyLines/name, top-level connectors as Connectors/name. A
 * binding is found by the current last component of the Name it was bound under.
 */
public class MetamergeConfigXML implements MetamergeConfig {

	public static final String ASSEMBLY_LINES = "AssemblyLines";

	public static final String CONNECTORS = "Connectors";

	private final List<Map.Entry<Name, Object>> bindings = new ArrayList<Map.Entry<Name, Object>>();

	public MetamergeConfigXML(Hashtable<?, ?> env) throws DIException {
		Object source = env == null ? null : env.get(Context.PROVIDER_URL);
		if (source == null) {
			return;
		}
		try (InputStream in = (InputStream) source) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			for (Element e : children(root, "assemblyline")) {
				List<Element> script = children(e, "script");
				AssemblyLineConfig al = new AssemblyLineConfig(name(ASSEMBLY_LINES, e),
						script.isEmpty() ? null : script.get(0).getTextContent());
				for (Element c : children(e, "connector")) {
					al.addConnector(readConnector(c));
				}
				bind(al.getName(), al);
			}
			for (Element c : children(root, "connector")) {
				ConnectorConfig connector = readConnector(c);
				bind(connector.getName(), connector);
			}
		} catch (Exception e) {
			throw new DIException("Cannot read the configuration: " + e.getMessage(), e);
		}
	}

	private static ConnectorConfig readConnector(Element c) throws InvalidNameException {
		ConnectorConfig connector = new ConnectorConfig(name(CONNECTORS, c));
		for (Element p : children(c, "parameter")) {
			connector.getConnectionConfig().setParameter(p.getAttribute("name"), p.getTextContent());
		}
		return connector;
	}

	private static Name name(String folder, Element e) throws InvalidNameException {
		Name name = new CompositeName();
		name.add(folder);
		name.add(e.getAttribute("name"));
		return name;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private Map.Entry<Name, Object> find(String folder, String shortName) {
		for (Map.Entry<Name, Object> b : bindings) {
			Name n = b.getKey();
			if (n.size() == 2 && n.get(0).equals(folder) && n.get(1).equals(shortName)) {
				return b;
			}
		}
		return null;
	}

	private Object lookup(String folder, String shortName) {
		Map.Entry<Name, Object> b = find(folder, shortName);
		return b == null ? null : b.getValue();
	}

	public synchronized AssemblyLineConfig getAssemblyLine(String shortName) {
		return (AssemblyLineConfig) lookup(ASSEMBLY_LINES, shortName);
	}

	public synchronized ConnectorConfig getConnector(String shortName) {
		return (ConnectorConfig) lookup(CONNECTORS, shortName);
	}

	public synchronized void bind(Name name, Object config) throws NamingException {
		if (find(name.get(0), name.get(name.size() - 1)) != null) {
			throw new NameAlreadyBoundException(name.toString());
		}
		bindings.add(new SimpleEntry<Name, Object>(name, config));
	}

	public synchronized void rebind(Name name, Object config) throws NamingException {
		Map.Entry<Name, Object> b = find(name.get(0), name.get(name.size() - 1));
		if (b != null) {
			bindings.remove(b);
		}
		bindings.add(new SimpleEntry<Name, Object>(name, config));
	}

	public synchronized void unbind(Name name) throws NamingException {
		Map.Entry<Name, Object> b = find(name.get(0), name.get(name.size() - 1));
		if (b == null) {
			throw new NameNotFoundException(name.toString());
		}
		bindings.remove(b);
	}

	public synchronized NamingEnumeration<Binding> list(String folder) throws NamingException {
		final List<Binding> result = new ArrayList<Binding>();
		for (Map.Entry<Name, Object> b : bindings) {
			Name n = b.getKey();
			if (n.get(0).equals(folder)) {
				result.add(new Binding(n.get(n.size() - 1), b.getValue()));
			}
		}
		final Iterator<Binding> it = result.iterator();
		return new NamingEnumeration<Binding>() {
			public boolean hasMore() {
				return it.hasNext();
			}

			public Binding next() {
				return it.next();
			}

			public boolean hasMoreElements() {
				return it.hasNext();
			}

			public Binding nextElement() {
				return it.next();
			}

			public void close() {
			}
		};
	}

	/** Writes the bound assembly lines, then the bound connectors, in the XML form above. */
	public synchronized void commitChanges(OutputStream out) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("config");
			doc.appendChild(root);
			for (Map.Entry<Name, Object> b : bindings) {
				if (b.getValue() instanceof AssemblyLineConfig) {
					AssemblyLineConfig al = (AssemblyLineConfig) b.getValue();
					Element e = named(doc, root, "assemblyline", al.getShortName());
					for (int i = 0; i < al.getConnectorCount(); i++) {
						writeConnector(doc, e, al.getConnector(i));
					}
					if (al.getScript() != null) {
						e.appendChild(doc.createElement("script")).setTextContent(al.getScript());
					}
				}
			}
			for (Map.Entry<Name, Object> b : bindings) {
				if (b.getValue() instanceof ConnectorConfig) {
					writeConnector(doc, root, (ConnectorConfig) b.getValue());
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IOException("Cannot write the configuration: " + e.getMessage(), e);
		}
	}

	private static Element named(Document doc, Element parent, String tag, String name) {
		Element e = doc.createElement(tag);
		e.setAttribute("name", name);
		parent.appendChild(e);
		return e;
	}

	private static void writeConnector(Document doc, Element parent, ConnectorConfig connector) {
		Element c = named(doc, parent, "connector", connector.getShortName());
		for (Map.Entry<String, String> p : connector.getConnectionConfig().getParameters().entrySet()) {
			named(doc, c, "parameter", p.getKey()).setTextContent(p.getValue());
		}
	}

	/** The stand-in has nothing to prepare. */
	public void initializeConfig() {
	}

	/** The stand-in has nothing to prepare. */
	public void instantiateAllObjects() {
	}
}
