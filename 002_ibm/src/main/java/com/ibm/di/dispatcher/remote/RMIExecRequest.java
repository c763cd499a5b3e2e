/*
 * Describes a request to run an assembly line on a remote agent: the task call block, the assembly
 * line name, an agent ID and a table from connector short names to pool IDs. serialize and
 * deSerialize write and read the whole object to a file through Java serialization, and main
 * prints such a file through toString. dumpTCB renders the task call block as labelled sections.
 * It replaces the value of any name containing "pass" or "pwd" with asterisks.
 */
package com.ibm.di.dispatcher.remote;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class RMIExecRequest implements  DispatcherRequestInt {
	private static final long serialVersionUID = -4895664598850943432L;
	/**
	 * Doubles as the request type that getRequestType returns and as the file name prefix used by
	 * serialize.
	 */
	public static final String CLASS_NAME = RMIExecRequest.class.getName(); 
	public static final String RMI_EXEC_REQUEST = RMIExecRequest.CLASS_NAME; 
	private TaskCallBlock tcb;
	private String assemblyLineName;
	public void serialize() {
		// Writes to the working directory under the class name followed by the hash code and
		// ".txt", for example the class name then "12345.txt"; IO errors are printed, not thrown.
		try(FileOutputStream fos = new FileOutputStream(CLASS_NAME + this.hashCode() + ".txt");
	        ObjectOutputStream oos = new ObjectOutputStream(fos)){
	        oos.writeObject(this);
	        oos.flush();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null if the file cannot be opened or read or its class cannot be resolved, so
	 * callers must check for null.
	 */
	public static RMIExecRequest deSerialize(String filename) {
		RMIExecRequest request=null;
		try(FileInputStream fis = new FileInputStream(filename);
	        ObjectInputStream ois = new ObjectInputStream(fis)){
	        request = (RMIExecRequest) ois.readObject();
		}catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}catch(ClassNotFoundException e) {
			e.printStackTrace();
		}
		return(request);
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("agentID: " + getAgentID() + "\n");
		sb.append("assemblylineName: " + getAssemblyLineName() + "\n");		
		sb.append(dumpTCB(tcb));
		return(sb.toString());
	}
	  public static String dumpTCB(TaskCallBlock tcb) {
		    if (tcb == null) {
		      return "";
		    }
		    String newline = System.getProperty("line.separator", "\n");
		    String out = newline + "S_TCB" + newline;
		    int userpwd = 0;
		    int pwd = 0;
		    int pass = 0;

		    out = out + "S_ALNAME:" + tcb.getAssemblyLineName() + newline;
		    out = out + newline + "S_TCBPROPERTIES" + newline;

		    String[] name = tcb.getPropertyNames();
		    for (int i = 0; i < name.length; ++i) {
		      userpwd = name[i].toLowerCase().indexOf("userpwd");
		      pass = name[i].toLowerCase().indexOf("pass");
		      pwd = name[i].toLowerCase().indexOf("pwd");
		      boolean printable = true;
		      // Names containing "userpwd", "pwd" or "pass" in any letter case are left out of
		      // this section entirely.
		      if ((userpwd != -1) || (pwd != -1) || (pass != -1)) {
		        printable = false;
		      }
		      
		      // Connector parameters, AL settings and the initial work entry are skipped here
		      // because the later sections print them in detail.
		      if ((name[i].toLowerCase().indexOf("connectorparameters") == -1) && 
		    	        (name[i].toLowerCase().indexOf("alsettings") == -1) &&  
		    	        (name[i].toLowerCase().indexOf("initialworkentry") == -1) &&
		    	        printable)
		      {
		    	        out = out + "S_ATT:" + name[i] + ":S_VALUE:" + tcb.getProperty(name[i]) + newline;
		      }
		 
		    }
		   

		    out = out + newline + "S_WORKENTRY_ATTR" + newline;
		  
		    Entry entry = tcb.getInitialWorkEntry();
		    name = entry.getAttributeNames();

		    for (int i = 0; i < name.length; ++i) {
		      Attribute att = entry.getAttribute(name[i]);
		      out = out + name[i] + ":" + att.getOperation() + ":";

		      Object[] values = att.getValuesAV();

		      // Each value yields the value, ":S_OPCODE", a label and ", ", for example
		      // "bob:S_OPCODE:ADD, " for value bob with value operation 1; an unknown code adds
		      // "?" with no colon.
		      for (int j = 0; j < values.length; ++j) {
		        userpwd = name[i].toLowerCase().indexOf("userpwd");
		        pass = name[i].toLowerCase().indexOf("pass");
		        pwd = name[i].toLowerCase().indexOf("pwd");
		        if ((userpwd == -1) && (pwd == -1) && (pass == -1))
		          out = new StringBuilder().append(out).append(att.getValue(j)).append(":").append("S_OPCODE").toString();
		        else {
		          out = new StringBuilder().append(out).append("****").append(":").append("S_OPCODE").toString();
		        }
		        switch (att.getValueOper(j)) {
		        case -1:
		          out = out + ":UNDEFINED";
		          break;
		        case 0:
		          out = out + ":UNCHANGED";
		          break;
		        case 1:
		          out = out + ":ADD";
		          break;
		        case 2:
		          out = out + ":DELETE";
		          break;
		        default:
		          out = out + "?";
		        }

		        out = out + ", ";
		      }

		      out = out + newline;
		    }

		    out = out + newline + "S_CONNPAR" + newline;
		    Entry centry = tcb.getConnectorParameters();

		    // With no connector parameters the section holds only its heading.
		    if (centry != null) {
		      name = centry.getAttributeNames();

		      for (int i = 0; i < name.length; ++i) {
		        // Each attribute name of the parameters entry names a connector. That connector's
		        // own parameter entry is listed, its attributes numbered by position and
		        // password-like keys masked.
		        Entry pe = tcb.getConnectorParameters(name[i]);
		        String[] pname = pe.getAttributeNames();
		        for (int j = 0; j < pname.length; ++j) {
		          String key = pname[j];
		          String value = pe.getAttribute(key).getValue();
		          StringBuffer sb = new StringBuffer();
		          sb.append("S_CONN:").append(name[i]).append(":S_ATT");
		          sb.append("[").append(j).append("]: ");
		          userpwd = key.toLowerCase().indexOf("userpwd");
		          pass = key.toLowerCase().indexOf("pass");
		          pwd = key.toLowerCase().indexOf("pwd");
		          if ((userpwd == -1) && (pwd == -1) && (pass == -1))
		            sb.append(key).append(" = ").append(value);
		          else {
		            sb.append(key).append(" = ").append("*****");
		          }
		          out = out + sb.toString() + newline;
		        }
		        
		        // The properties of the connector entry follow its attributes, one per line.
		        pname = pe.getPropertyNames();
		        for (int j = 0; j < pname.length; ++j) {
		            out = out + "S_CONN" + name[i] + ":" + "S_PROP" + pname[j] + ":" + pe.getProperty(pname[j]) + newline;
		        }
		      }      
		    }
		    
		    out = out + newline + "S_ALSETTINGS" + newline;
		    entry = tcb.getALSettings();
		    name = entry.getAttributeNames();
		    // Each AL setting prints as key:value on its own line, and password-like keys show
		    // five asterisks instead of the value.
		    for (int k = 0; k < name.length; ++k) {
		      String key = name[k];
		      String value = entry.getAttribute(key).getValue();
		      userpwd = name[k].toLowerCase().indexOf("userpwd");
		      pass = name[k].toLowerCase().indexOf("pass");
		      pwd = name[k].toLowerCase().indexOf("pwd");
		      if ((userpwd == -1) && (pwd == -1) && (pass == -1))
		        out = out + key + ":" + value;
		      else {
		        out = new StringBuilder().append(out).append(key).append(":").append("*****").toString();
		      }
		      
		      out = out + newline;
		    }
		 
		    return out;
		  }	
	private String agentID ="";
	private Hashtable connectorPoolIDX;	// Hashtable matching connector shortname with
										// Remote Agent's ConnectorPools

	public String getAgentID() {
		return agentID;
	}

	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}

	/**
	 * The pool table starts empty; addNewConnector fills it, or setConnectorPoolNames replaces it.
	 */
	public RMIExecRequest(TaskCallBlock tcb, String assemblyLineName) {
		this.tcb = tcb;
		this.assemblyLineName = assemblyLineName;
		connectorPoolIDX = new Hashtable();
	}
	/**
	 * Returns the live table, so changes made by the caller show up in this request.
	 */
	public Hashtable getConnectorPoolNames() {
		return connectorPoolIDX;
	}
	/**
	 * A second call with the same short name overwrites the earlier pool ID.
	 */
	public void addNewConnector(String connectorShortName, String connectorPoolID) {
		connectorPoolIDX.put(connectorShortName, connectorPoolID);
	}
	public TaskCallBlock getTaskCallBlock() {
		return tcb;
	}
	public String getRequestType() {
		return RMI_EXEC_REQUEST;
	}
	public String getAssemblyLineName() {
		return assemblyLineName;
	}
	public void setAssemblyLineName(String assemblyLineName) {
		this.assemblyLineName = assemblyLineName;
	}
	public void setConnectorPoolNames(Hashtable connectorPoolIDX) {
		this.connectorPoolIDX = connectorPoolIDX;
	}
	/**
	 * Takes the path of a file written by serialize and prints the request. With no arguments
	 * nothing happens, and a failed read prints null.
	 */
	public static void main(String [] args) {
		if(args.length != 0) {
			RMIExecRequest request = deSerialize(args[0]);
			System.out.println("RMI EXECREQUSET: \n" + request);
		}
	}
}
