/*
 * Tests that RMIExecRequest.main reads a request that serialize wrote to a file and prints its
 * fields, with values whose names look like passwords replaced by asterisks. A helper runs main
 * with System.out captured in memory and System.err discarded, then restores both streams. The
 * main test fills a TaskCallBlock with properties, a work entry, connector parameters and an
 * assembly-line setting, serializes it, prints it back and deletes the file. A second test prints
 * a file that does not exist.
 */
package com.ibm.di.dispatcher.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/**
 * main prints a request that serialize saved, with password-like values masked.
 */
public class RMIExecRequestTest {

	/**
	 * Both streams are restored in the finally block, so an exception from main cannot leave later
	 * tests writing into the captured buffers.
	 */
	private static String main(String file) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			RMIExecRequest.main(new String[] { file });
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	@Test
	public void mainPrintsSavedRequestWithSecretsMasked() {
		TaskCallBlock tcb = new TaskCallBlock();
		tcb.setAssemblyLineName("addAccount");
		tcb.setProperty("requestID", "req-1");
		tcb.setProperty("userPwdHint", "hint");
		Entry work = new Entry();
		work.setAttribute("eruid", "jdoe");
		work.setAttribute("erPassword", "secret");
		tcb.setInitialWorkEntry(work);
		tcb.setConnectorParameter("ldap", "ldapUrl", "ldap://localhost:389");
		tcb.setConnectorParameter("ldap", "ldapPassword", "s3cret");
		tcb.setALSetting("adminPwd", "pw");
		RMIExecRequest request = new RMIExecRequest(tcb, "addAccount");
		request.setAgentID("agent-1");
		request.serialize();
		// Rebuilds the file name from CLASS_NAME, the request's hashCode and ".txt", relative to
		// the working directory; this is the file read back below.
		File saved = new File(RMIExecRequest.CLASS_NAME + request.hashCode() + ".txt");
		String printed;
		try {
			printed = main(saved.getPath());
		} finally {
			saved.delete();
		}
		assertTrue(printed, printed.contains("agentID: agent-1\nassemblylineName: addAccount\n"));
		assertTrue(printed, printed.contains("S_ATT:requestID:S_VALUE:req-1"));
		assertTrue(printed, printed.contains("jdoe:S_OPCODE:UNDEFINED"));
		assertTrue(printed, printed.contains("erPassword:replace:****:"));
		assertTrue(printed, printed.contains("S_CONN:ldap:S_ATT[0]: ldapUrl = ldap://localhost:389"));
		assertTrue(printed, printed.contains("ldapPassword = *****"));
		assertTrue(printed, printed.contains("adminPwd:*****"));
		// The raw secrets must not appear anywhere, nor the userPwdHint property's value.
		assertFalse(printed, printed.contains("hint") || printed.contains("secret") || printed.contains("s3cret"));
	}

	@Test
	public void missingFilePrintsNull() {
		// A missing file makes main print "null" as its last line, so the check uses the platform
		// line separator that println writes.
		assertTrue(main(new File("no-such-request.txt").getPath()).endsWith("null" + System.lineSeparator()));
	}
}
