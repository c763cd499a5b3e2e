/*
 * Extracts assembly lines from a configuration XML file and writes each one to its own XML file.
 * The constructor loads the whole configuration through MetamergeConfigXML. listAssemblyLines
 * returns the names bound under "AssemblyLines", and getAssemblyLine exports one of those names.
 * The shared field dir is a prefix joined directly to the file name, so it must be set before
 * export. It starts empty, which places the output files in the working directory.
 */
package com.ibm.di.utils;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;

public class IDIConfigHelper {
	

	public static final String version =  "IDIConfigHelper.java,v 1.2 2012/04/30 07:40:59 devuser Exp";
	public  String dir;
	protected MetamergeConfigXML metamergeConfigXML = null;
	
	protected String metamergeConfigXMLFileName = null;
    public IDIConfigHelper(String metamergeConfigXMLFileName) throws Exception {
        this.metamergeConfigXMLFileName = metamergeConfigXMLFileName;
        FileInputStream fis = new FileInputStream(this.metamergeConfigXMLFileName);

        Hashtable<String, Object> env = new Hashtable<String, Object>();
        // The open input stream itself, not a path or URL string, is passed as the provider value
        // in the environment.
        env.put(Context.PROVIDER_URL,fis);

        metamergeConfigXML = new MetamergeConfigXML(env);
        dir =new String("");
    }
    public void getAssemblyLine(String alName)
    {
    	try (FileOutputStream fos = new FileOutputStream(dir+alName+ ".xml")) {
    		System.out.println("Writing Assembly line " + alName + " to file " +  dir+alName+ ".xml" );
    		AssemblyLineConfig alConfig= metamergeConfigXML.getAssemblyLine(alName);
    		// A config created with a null environment acts as an empty container, so committing
    		// it writes out only the one bound assembly line.
    		MetamergeConfigXML mc = new MetamergeConfigXML(null);
			mc.bind(alConfig.getName(),alConfig);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			mc.commitChanges(bos);
			fos.write(bos.toByteArray());
    	}
    	catch(Exception ex)
    	{
    		// Errors are printed and swallowed, so main goes on with the next assembly line; the
    		// output file is created before the lookup and may be left empty.
    		ex.printStackTrace();
    	}
    }
    
	public String[] listAssemblyLines() throws Exception{
    	Enumeration<?> en = null;
    	Vector<String> names = new Vector<String>();
    	en = metamergeConfigXML.list("AssemblyLines");
    	while (en.hasMoreElements()) {
			// Each listed element is cast to Binding, and its name is the assembly line name used
			// for export.
			Binding binding = (Binding) en.nextElement();        
			names.add(binding.getName());
    	}
		String[] strNames = new String[names.size()];
		names.copyInto(strNames);
    	return strNames;
    }
    
    /*
	 * Method main()
	 * 
	 * This main method writes every Assembly line of the given config
	 * to its own file in the destination directory.
	 */
	public static void main(String[] args) throws Exception 
	{
		// Both the config file path and the destination directory are required.
		if(args.length<2)
		{
			System.out.println("PROG IDIConfig.xml <Destination Directory>");
			return;
		}
		IDIConfigHelper ich;
		ich = new IDIConfigHelper(args[0]);
		String	als[] = ich.listAssemblyLines();
		if(args[1]!=null)
		{
			ich.dir = args[1];
			// The platform's separator is appended so the path can be built by plain
			// concatenation, e.g. "out" gives "out/AL1.xml" on Unix.
			if(!ich.dir.endsWith("\\"))
			{
				ich.dir=ich.dir+File.separator;
			}
		}
		
		
		for(int i = 0;i<als.length;i++)
		{
			ich.getAssemblyLine(als[i]);
		}
		return;
	}
}
