package com.ibm.di.utils;

import com.ibm.di.entry.Entry;

import java.util.Vector;

public class PeopleToolsAdapterUtils {

	PeopleToolsAdapterUtils() {

	}

	/**
	 * static method DefaultOnErrorHandler
	 *
	 * This method handles the default "on error" actions. Actions are to create
	 * a "failed operation" in the work entry.
	 *
	 * @param defaultOnErrorFlag - error handling action.
	 * @param work - work entry for update.
	 * @param errorCode - reason message set on the work entry.
	 * @param error - error entry; its message is used as an argument to the reason message.
	 *
	 * @return - This is a void method.
	 */
	public static void DefaultOnErrorHandler(int defaultOnErrorFlag, Entry work, String errorCode, Entry error)
	{
		String errArg;

		// Flag 1 leaves work untouched. Every other value replaces the content of work with the
		// failure details below, and error must then be non-null.
		if(defaultOnErrorFlag==1)
		{
			//USE_MESSAGE not implemented.
		}
		else
		{
			// Remove all other attributes from work. Generally error message and error code is enough.
			//removeAllAttributes would remove status attribute.
			work.removeAllAttributes();

			// Set attributes for generating CM
			work.setProperty("STATUSCODE",new Integer(2));
			// STATUSCODE 2 and REASONCODE 100 are fixed for every failure. Only the message and
			// its single argument vary.
			work.setProperty("REASONCODE",new Integer(100));
			work.setProperty("REASON_MESSAGE",errorCode);

			Vector<String> v = new Vector<String> ();
			errArg = "Error while adding user: " + error.getString("message");
			v.add(errArg);

			work.setProperty("REASON_MESSAGE_ARGS",v);
		}
	}

}
