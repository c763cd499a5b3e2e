/*
 * Checks that each remote call the stub makes passes RemoteRef.invoke the hash java.rmi derives
 * from the called method. A dynamic proxy stands in for the RemoteRef and records the Method and
 * hash of every invoke. Each stub method is called once, and every recorded hash is compared with
 * one recomputed here.
 */
package com.ibm.di.dispatcher.rmi;

import static org.junit.Assert.assertEquals;

import com.ibm.di.dispatcher.remote.RMIShutdownRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.rmi.server.RemoteRef;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The stub's hard-coded method hashes are the RMI hashes of the DispatcherInt methods it calls.
 */
public class RMIDispatcherStubTest {

	/** As java.rmi computes it: the first 8 bytes of SHA-1 over the UTF name and descriptor. */
	private static long rmiHash(Method m) throws Exception {
		// writeUTF adds a two-byte length before the modified-UTF text of name plus descriptor,
		// and that prefix is part of the hashed bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(m.getName() + MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString());
		out.flush();
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(bytes.toByteArray());
		// The first eight digest bytes are read as a little-endian long.
		return ByteBuffer.wrap(sha, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
	}

	@Test
	public void everyCallCarriesItsMethodsHash() throws Exception {
		final List<Object[]> calls = new ArrayList<Object[]>();
		RemoteRef ref = (RemoteRef) Proxy.newProxyInstance(RemoteRef.class.getClassLoader(),
				new Class[] { RemoteRef.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// For invoke(Remote, Method, Object[], long), args[1] is the Method and
						// args[3] is the boxed hash.
						calls.add(new Object[] { args[1], args[3] });
						// Boolean-returning methods get TRUE because unboxing a null result would
						// throw; all other methods get null.
						return ((Method) args[1]).getReturnType() == boolean.class ? Boolean.TRUE : null;
					}
				});
		RMIDispatcherImpl_Stub stub = new RMIDispatcherImpl_Stub(ref);
		stub.executeALRequest(null);
		stub.executeALSearchStart(null);
		stub.executeALSearchNext("h");
		stub.executeALSearchClose("h");
		stub.initializeALDispatcher();
		stub.loadAL(null);
		stub.shutdownDispatcher(new RMIShutdownRequest(RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER));
		// Seven calls are expected, one for each stub method called above.
		assertEquals(7, calls.size());
		for (Object[] call : calls) {
			assertEquals(((Method) call[0]).getName(), rmiHash((Method) call[0]), call[1]);
		}
	}
}
